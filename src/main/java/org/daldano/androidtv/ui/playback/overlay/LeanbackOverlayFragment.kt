/*
 * Builds the playback overlay for the PlaybackActivity that hosts it, wiring one
 * PlaybackOverlayKeyHandler to the controls row, its two action rows, the description and the
 * player's state changes. Clicks go to onActionClicked, keys and focus changes go through the key
 * adapter, and the handler's update task runs only between resume and pause. It needs the
 * activity's playback controller to exist already, which PlaybackActivity sets before adding this
 * fragment.
 */
package org.daldano.androidtv.ui.playback.overlay

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.leanback.app.PlaybackSupportFragment
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ControlButtonPresenterSelector
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.PlaybackTransportRowPresenter
import org.daldano.androidtv.ui.playback.PlaybackActivity
import org.koin.android.ext.android.get
import unnamed.OverlayAction
import unnamed.OverlayHolder
import unnamed.OverlayKeyAdapter
import unnamed.PlaybackOverlayHolder
import unnamed.PlaybackOverlayKeyHandler
import unnamed.PlaybackStateHolder
import unnamed.PlayerStateListener
import unnamed.SettingSelectAction

/**
 * The overlay over the video: leanback's transport row with the current item's name, its end time,
 * the progress, and the key handler's primary and secondary actions. Keys reach the handler through
 * the key adapter.
 */
class LeanbackOverlayFragment : PlaybackSupportFragment() {
	lateinit var keyHandler: PlaybackOverlayKeyHandler
	private val overlay = PlaybackOverlayHolder(null)
	private val keys = OverlayKeyAdapter(overlay)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val controller = (requireActivity() as PlaybackActivity).playbackController
		val handler = PlaybackOverlayKeyHandler(requireContext(), PlaybackStateHolder(controller), controller)
		keyHandler = handler
		// The overlay holder and this fragment share this handler, so the key adapter reaches the
		// same one.
		overlay.keyHandler = handler
		val row = PlaybackControlsRow(controller.currentItem)
		handler.primaryRow = ArrayObjectAdapter(ControlButtonPresenterSelector()).also { row.primaryActionsAdapter = it }
		handler.secondaryRow = ArrayObjectAdapter(ControlButtonPresenterSelector()).also { row.secondaryActionsAdapter = it }
		handler.controlsRow = row
		handler.overlayHolder = OverlayHolder(this)
		handler.rebuildRows()
		val presenter = PlaybackTransportRowPresenter()
		presenter.setDescriptionPresenter(object : AbstractDetailsDescriptionPresenter() {
			override fun onBindDescription(vh: ViewHolder, item: Any?) {
				vh.title.text = controller.currentItem?.name
				// The subtitle view exists only once the row is bound, so the handler gets it here
				// and refreshes the end time on each bind.
				handler.endsAtView = vh.subtitle
				handler.updateEndsAt()
			}
		})
		adapter = ArrayObjectAdapter(ClassPresenterSelector().addClassPresenter(PlaybackControlsRow::class.java, presenter)).apply { add(row) }
		setOnPlaybackItemViewClickedListener { itemViewHolder, item, _, _ -> onActionClicked(item as Action, itemViewHolder?.view) }
		setOnKeyInterceptListener { _, _, event -> keys.onKeyEvent(event) }
		setPlaybackSeekUiClient(handler.seekClient)
		// Without a video manager the overlay gets no player state updates and no quality setting.
		controller.videoManager?.player?.let { player ->
			player.addListener(handler.stateHolder.callback as PlayerStateListener)
			SettingSelectAction.applyQuality(get(), player)
		}
		handler.refreshPlayingState()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		overlay.view = view
		view.viewTreeObserver.addOnGlobalFocusChangeListener { _, focused -> if (focused != null) keys.onFocusChanged(focused) }
	}

	override fun onResume() {
		super.onResume()
		// Posted on resume and removed on pause, so the update does not run while the overlay is
		// hidden or gone.
		keyHandler.handler.post(keyHandler.updateTask)
	}

	override fun onPause() {
		keyHandler.handler.removeCallbacks(keyHandler.updateTask)
		super.onPause()
	}

	/** A click on an action: the pickers and buttons do their own; the others do as their media key. */
	private fun onActionClicked(action: Action, view: View?) {
		val handler = keyHandler
		val controller = handler.controller
		// OverlayAction subclasses handle themselves; rewind and fast forward use the player's own
		// seek increments; play/pause is sent as a key-down so it takes the same path as the
		// remote's key; skip moves through the queue and does nothing at either end; other actions
		// do nothing.
		when (action) {
			is OverlayAction -> action.onActionClicked(controller, handler.stateHolder, requireContext(), view)
			is PlaybackControlsRow.RewindAction -> controller.videoManager?.player?.seekBack()
			is PlaybackControlsRow.FastForwardAction -> controller.videoManager?.player?.seekForward()
			is PlaybackControlsRow.PlayPauseAction ->
				handler.handleKeyEvent(view, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
			is PlaybackControlsRow.SkipNextAction -> controller.next()
			is PlaybackControlsRow.SkipPreviousAction -> controller.previous()
		}
	}
}
