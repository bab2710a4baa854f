/*
 * Builds the item screen. Once the view exists, it fetches the item by the id in its arguments,
 * fills in the name and overview, and adds a row of action buttons. It then lists the item's
 * playable items, each with a queue button. The small classes below wrap callbacks and suspend
 * work as plain objects, and CoroutineTask lets a suspend block be handed to launch from Java.
 * Playback hands items to the media queue and then opens the playback activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.playback.MediaQueue
import org.daldano.androidtv.ui.playback.PlaybackActivity
import org.daldano.androidtv.ui.playback.PlaybackLauncher
import org.daldano.androidtv.ui.playback.PlaybackLauncherImpl
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.api.client.extensions.playStateApi
import org.daldano.sdk.model.api.BaseItemDto
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** The item screen: the item's name and overview, its actions, and its playable items. */
class ItemListFragment : Fragment() {
	/**
	 * Cleared before each fill so a repeated load does not double the list.
	 */
	@JvmField val itemList = mutableListOf<BaseItemDto>()
	@JvmField var baseItem: BaseItemDto? = null
	/**
	 * Lazy handles, so each service is resolved on first use of value.
	 */
	@JvmField val mediaQueue = inject<MediaQueue>()
	@JvmField val playbackLauncher = inject<PlaybackLauncher>()
	@JvmField val navigationRepository = inject<NavigationRepository>()
	@JvmField val lifecycleOwner: LifecycleOwner = this

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragment_item_list, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val api = get<ApiClient>()
		// The ItemId argument must hold a UUID string, and a missing or malformed one throws here.
		val id = UUID.fromString(requireArguments().getString("ItemId"))
		// Tied to the view's lifecycle, so the fetch and the view updates stop when the view is
		// destroyed.
		viewLifecycleOwner.lifecycleScope.launch {
			val item = api.itemsApi.getItem(id).content
			baseItem = item
			itemList.clear()
			// playableItems belongs to the implementation class, so the injected launcher must be
			// a PlaybackLauncherImpl or the cast throws.
			itemList.addAll((playbackLauncher.value as PlaybackLauncherImpl).playableItems(item))
			view.findViewById<TextView>(R.id.item_name).text = item.name
			view.findViewById<TextView>(R.id.item_overview).text = item.overview
			val buttons = view.findViewById<LinearLayout>(R.id.item_buttons)
			val labels = listOf(R.string.lbl_play, R.string.lbl_add_to_queue, R.string.lbl_shuffle, R.string.lbl_resume, R.string.lbl_mark_played)
			// Each button's code is its index in labels: 0 play, 1 add to queue, 2 shuffle, 3
			// resume, 4 mark played. Code 5 follows only when the item has album artists.
			labels.forEachIndexed { code, label -> buttons.addView(button(label, code.toByte())) }
			if (!item.albumArtists.isNullOrEmpty()) buttons.addView(button(R.string.lbl_album_artist, 5))
			// The play button, added first, takes focus.
			buttons.getChildAt(0).requestFocus()
			val list = view.findViewById<LinearLayout>(R.id.item_list)
			val holder = ItemClickHolder(requireContext(), viewLifecycleOwner)
			for (entry in itemList) {
				val row = layoutInflater.inflate(R.layout.item_list_row, list, false)
				row.findViewById<TextView>(R.id.row_name).text = entry.name
				val queue = row.findViewById<ImageButton>(R.id.row_queue)
				queue.setOnClickListener(ItemClickListener(holder, entry, queue))
				list.addView(row)
			}
		}
	}

	/**
	 * The code tells the click listener which action this button stands for.
	 */
	private fun button(label: Int, code: Byte) = Button(requireContext()).apply {
		setText(label)
		setOnClickListener(ActionClickListener(this@ItemListFragment, code))
	}

	/** Plays items from index on. */
	fun playItems(items: List<BaseItemDto>, index: Int) {
		// For example, with five items and index 2, the queue is given items 2, 3 and 4.
		mediaQueue.value.setItems(items.drop(index))
		startActivity(Intent(requireContext(), PlaybackActivity::class.java))
	}
}

/** The context and the lifecycle of a listed item's row. */
class ItemClickHolder(@JvmField val context: Context, @JvmField val scopeHolder: LifecycleOwner)

/** A suspend block handed to launch from Java. */
abstract class CoroutineTask : Function2<CoroutineScope, Continuation<Unit>, Any?> {
	abstract suspend fun run()

	/**
	 * Starts run() as a suspend block on the given continuation without dispatching, and returns
	 * its result or the suspended marker, so launch can drive it like a suspend lambda.
	 */
	override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
		suspend { run() }.startCoroutineUninterceptedOrReturn(continuation)
}

/** The item screen's client, taken when first needed. */
class ApiClientProvider(private val fragment: ItemListFragment) : () -> ApiClient {
	/**
	 * Resolves the client from Koin through the fragment each time it is called.
	 */
	override fun invoke(): ApiClient = fragment.get()
}

/** Shows on the item screen's button whether the item is now played. */
class PlayedLabelUpdater(private val view: View) : (Boolean) -> Unit {
	override fun invoke(played: Boolean) {
		(view as Button).setText(if (played) R.string.lbl_played else R.string.lbl_mark_played)
	}
}

/** Marks the item played, or unplayed when it was played, on the server. */
class TogglePlayedTask(
	private val item: BaseItemDto?,
	private val callback: (Boolean) -> Unit,
	private val api: Lazy<ApiClient>,
) : CoroutineTask() {
	override suspend fun run() {
		val item = item ?: return
		// The new state is the opposite of the cached one, so missing user data counts as unplayed
		// and the item gets marked played.
		val played = item.userData?.played != true
		val data = if (played) api.value.playStateApi.markPlayedItem(item.id) else api.value.playStateApi.markUnplayedItem(item.id)
		// The label follows the server's answer rather than the requested state.
		callback(data.content.played)
	}
}

/** The activity's media queue, taken when first needed. */
class MediaQueueProvider(private val activity: Activity) : () -> MediaQueue {
	override fun invoke(): MediaQueue = activity.get()
}

/** Shows on a listed item's queue button that the item is queued. */
class QueueButtonDisabler(private val button: ImageButton) : () -> Unit {
	override fun invoke() {
		button.isEnabled = false
	}
}

/** Adds a listed item to the media queue. */
class AddToQueueTask(
	private val item: BaseItemDto,
	private val mediaQueue: Lazy<MediaQueue>,
	private val onQueued: () -> Unit,
) : CoroutineTask() {
	override suspend fun run() {
		mediaQueue.value.addItems(listOf(item))
		// Runs only after the queue has taken the item.
		onQueued()
	}
}
