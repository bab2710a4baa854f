package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.app.AlertDialog
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.PlaybackSeekUi
import androidx.media3.common.C
import androidx.media3.common.Player
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.playback.PlaybackController
import org.daldano.androidtv.ui.playback.overlay.LeanbackOverlayFragment
import org.daldano.sdk.model.api.MediaStreamType
import java.lang.ref.WeakReference

/** What the key handler reads of the player: its controller and the length of the current item. */
class PlaybackStateHolder(@JvmField var controller: PlaybackController) {
	@JvmField var callback: PlayerStateListener? = null

	val duration: Long
		get() = controller.videoManager?.player?.duration?.takeIf { it > 0 }
			?: ((controller.currentItem?.runTimeTicks ?: 0) / 10_000)
}

/** The overlay fragment the key handler shows and hides. */
class OverlayHolder(@JvmField val fragment: LeanbackOverlayFragment)

/** The overlay's key handler and the view that has focus in it, for the key adapter. */
class PlaybackOverlayHolder(@JvmField var keyHandler: PlaybackOverlayKeyHandler?) {
	@JvmField var view: View? = null
}

/** Passes the overlay's focus on. */
class OverlayController {
	companion object {
		/** Keeps the view as the one keys move focus from, and gives it focus when asked. */
		@JvmStatic
		fun setFocus(holder: PlaybackOverlayHolder, view: View, requestFocus: Boolean) {
			holder.view = view
			if (requestFocus && !view.hasFocus()) view.requestFocus()
		}
	}
}

fun interface ViewFocusListener {
	fun onFocusChanged(view: View)
}

fun interface KeyEventListener {
	fun onKeyEvent(event: KeyEvent): Boolean
}

/** The player's changes, reflected in the overlay: the play state, and the rows of each new item. */
class PlayerStateListener(private val keyHandler: PlaybackOverlayKeyHandler) : Player.Listener {
	override fun onEvents(player: Player, events: Player.Events) {
		if (events.containsAny(Player.EVENT_PLAY_WHEN_READY_CHANGED, Player.EVENT_PLAYBACK_STATE_CHANGED)) {
			keyHandler.refreshPlayingState()
			keyHandler.playPauseAction.index = if (keyHandler.isPlaying) 1 else 0
			keyHandler.notifyActionChanged(keyHandler.playPauseAction)
		}
		if (events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION)) keyHandler.handler.post(keyHandler.refreshTask)
	}
}

/** The seek bar's client: while a seek is under way the bar keeps the chosen position. */
class SeekClient(private val keyHandler: PlaybackOverlayKeyHandler) : PlaybackSeekUi.Client() {
	@JvmField var seeking = false
	private var position = 0L

	override fun isSeekEnabled() = true

	override fun onSeekStarted() {
		seeking = true
	}

	override fun onSeekPositionChanged(pos: Long) {
		position = pos
		keyHandler.controlsRow?.currentPosition = pos
	}

	override fun onSeekFinished(cancelled: Boolean) {
		seeking = false
		if (!cancelled) keyHandler.controller.videoManager?.player?.seekTo(position)
	}
}

/** Message 100 holds a key handler weakly; it then shows the player's real play state. */
class HideHandler : Handler(Looper.getMainLooper()) {
	override fun handleMessage(msg: Message) {
		if (msg.what == 100) (msg.obj as WeakReference<*>).get()?.let { (it as PlaybackOverlayKeyHandler).refreshPlayingState() }
	}
}

/** 0: each second, the position, length and end time in the overlay; 1: the rows of a new item. */
class OverlayTask(private val keyHandler: PlaybackOverlayKeyHandler, private val kind: Byte) : Runnable {
	override fun run() {
		if (kind.toInt() == 0) {
			keyHandler.refreshSeekPosition()
			keyHandler.controlsRow?.duration = keyHandler.stateHolder.duration
			keyHandler.updateEndsAt()
			keyHandler.handler.postDelayed(this, 1000)
		} else {
			keyHandler.rebuildRows()
			keyHandler.overlayHolder?.fragment?.notifyPlaybackRowChanged()
		}
	}
}

/** Fields of the key handler that nothing reads. */
class TimerState

class PlaybackSession

class SeekHelper

/** Leanback's playback control icons, as the theme's playbackControlsActionIcons style gives them. */
object ControlIcons {
	@JvmStatic
	fun getStyledDrawable(context: Context, index: Int): Drawable? {
		val value = TypedValue()
		if (!context.theme.resolveAttribute(R.attr.playbackControlsActionIcons, value, false)) return null
		val array = context.theme.obtainStyledAttributes(value.data, R.styleable.lbPlaybackControlsActionIcons)
		return array.getDrawable(index).also { array.recycle() }
	}
}

/** An app action in the overlay's rows: an icon from a resource, the label of its index, and a list to pick from. */
abstract class OverlayAction(private val context: Context, id: Int) : PlaybackControlsRow.MultiAction(id) {
	fun setDrawableResource(resource: Int) {
		setDrawables(arrayOf(context.getDrawable(resource)))
		index = 0
	}

	override fun setLabels(labels: Array<String>) {
		super.setLabels(labels)
		index = index
	}

	abstract fun onActionClicked(controller: PlaybackController, stateHolder: PlaybackStateHolder, context: Context, view: View?)

	protected fun pick(choices: List<String>, onPick: (Int) -> Unit) {
		AlertDialog.Builder(context).setTitle(label1).setItems(choices.toTypedArray()) { _, which -> onPick(which) }.show()
	}
}

/** A picker in the overlay's rows: subtitles (0), audio track (1) or zoom (2). */
class PopupAction(context: Context, keyHandler: PlaybackOverlayKeyHandler, private val kind: Byte) : OverlayAction(context, 100 + kind) {
	override fun onActionClicked(controller: PlaybackController, stateHolder: PlaybackStateHolder, context: Context, view: View?) {
		val videoManager = controller.videoManager ?: return
		val type = if (kind.toInt() == 0) MediaStreamType.SUBTITLE else MediaStreamType.AUDIO
		val streams = MediaUtils.getStreamsOfType(controller.currentMediaSource, type)
		val names = streams.map { it.language ?: "${it.index}" }
		val choices = when (kind.toInt()) {
			0 -> listOf(context.getString(R.string.lbl_none)) + names
			1 -> names
			else -> context.resources.getStringArray(R.array.zoom_modes).toList()
		}
		pick(choices) { which ->
			when (kind.toInt()) {
				0 -> videoManager.setSubtitleLanguage(streams.getOrNull(which - 1)?.language)
				1 -> videoManager.setAudioLanguage(streams[which].language)
				else -> videoManager.player.videoScalingMode =
					if (which == 0) C.VIDEO_SCALING_MODE_SCALE_TO_FIT else C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
			}
		}
	}
}

/**
 * A button in the overlay's rows: other channels (0), chapters (1), guide (2), the previous item (3)
 * or record (4).
 */
class ButtonAction(context: Context, keyHandler: PlaybackOverlayKeyHandler, private val kind: Byte) : OverlayAction(context, 200 + kind) {
	override fun onActionClicked(controller: PlaybackController, stateHolder: PlaybackStateHolder, context: Context, view: View?) {
		when (kind.toInt()) {
			// The channels and the guide list the queued channels with what each is showing.
			0, 2 -> pick(controller.queue.map { listOfNotNull(it.name, it.currentProgram?.name).joinToString(" – ") }) {
				controller.queueIndex = it
				controller.play(0)
			}
			1 -> {
				val chapters = controller.currentItem?.chapters.orEmpty()
				pick(chapters.map { it.name.orEmpty() }) { controller.videoManager?.player?.seekTo(chapters[it].startPositionTicks / 10_000) }
			}
			3 -> controller.previous()
		}
	}
}

/** A choice in the overlay's rows: the quality profile, kept in the settings, or the playback speed. */
class SettingSelectAction private constructor(context: Context, private val settings: SharedPreferences?) :
	OverlayAction(context, if (settings != null) 300 else 301) {
	constructor(context: Context, keyHandler: PlaybackOverlayKeyHandler, settings: SharedPreferences) : this(context, settings)
	constructor(context: Context, keyHandler: PlaybackOverlayKeyHandler, controller: PlaybackController) : this(context, null)

	init {
		setDrawableResource(if (settings != null) R.drawable.ic_quality else R.drawable.ic_speed)
	}

	override fun onActionClicked(controller: PlaybackController, stateHolder: PlaybackStateHolder, context: Context, view: View?) {
		val player = controller.videoManager?.player ?: return
		val values = if (settings != null) listOf(0, 1080, 720, 480) else listOf(50, 75, 100, 125, 150, 200)
		pick(values.map { if (settings != null) (if (it == 0) context.getString(R.string.lbl_auto) else "${it}p") else "${it / 100f}x" }) { which ->
			if (settings != null) {
				settings.edit().putInt(QUALITY_KEY, values[which]).apply()
				applyQuality(settings, player)
			} else {
				controller.playbackSpeed = values[which] / 100f
				player.setPlaybackSpeed(controller.playbackSpeed)
			}
		}
	}

	companion object {
		const val QUALITY_KEY = "video_quality"

		/** The highest video the quality profile allows; 0 is any. */
		fun applyQuality(settings: SharedPreferences, player: Player) {
			val height = settings.getInt(QUALITY_KEY, 0).takeIf { it > 0 } ?: Int.MAX_VALUE
			player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setMaxVideoSize(Int.MAX_VALUE, height).build()
		}
	}
}
