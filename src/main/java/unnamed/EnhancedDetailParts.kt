package unnamed

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SinglePresenterSelector
import kotlinx.coroutines.launch
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.ui.GridButton
import org.daldano.androidtv.ui.itemhandling.BaseRowItemSelectAction
import org.daldano.androidtv.ui.itemhandling.ItemLauncher
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.playback.PlaybackController
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemDtoQueryResult
import org.daldano.sdk.model.api.UserDto
import org.koin.java.KoinJavaComponent

/** Told when a screen's row configurations are loaded. */
interface RowsLoadListener {
	fun onRowsLoaded(rows: List<*>)
}

/** Services the folder screen asks for; nothing reads them. */
class EventBus

class ItemsRepository

class LibraryService

class PlaybackService

/** The current playback controller, and the item it marked to leave the rows it came from. */
class PlaybackControllerContainer {
	@JvmField var playbackController: PlaybackController? = null
	@JvmField var removedItemId: java.util.UUID? = null
}

/** An item in a row. */
class RowItem(@JvmField val baseItem: BaseItemDto) {
	val itemId get() = baseItem.id
}

/** The kinds of rows a row configuration can ask for; the folder screen picks each row's form by position. */
enum class RowType {
	Items, NextUp, Premieres, Resume, ContinueWatching, SimilarSeries, SimilarMovies, Specials, Extras, People,
	Thumbs, Chapters, Search, LiveTvChannels, LiveTvPrograms, LiveTvRecordings, Genres, Years, Letters, Views,
	LatestItems, Favorites, Collections,
}

/** One row of a screen: its header, kind, query (the items query's parameters) and paging. */
class RowConfig(@JvmField val headerText: String, @JvmField val rowType: RowType) {
	@JvmField var nextUpQuery: Map<String, Any?>? = null
	@JvmField var similarQuery: Map<String, Any?>? = null
	@JvmField var thumbQuery: Map<String, Any?>? = null
	@JvmField var liveTvChannelsQuery: Map<String, Any?>? = null
	@JvmField var recommendedProgramsQuery: Map<String, Any?>? = null
	@JvmField var recordingsQuery: Map<String, Any?>? = null
	@JvmField var latestQuery: Map<String, Any?>? = null
	@JvmField var itemsQuery: Map<String, Any?>? = null
	@JvmField var chunkSize = 50
	@JvmField var preferParentThumb = false
	@JvmField var reloadTriggers: List<String>? = null
}

/** A row's items, loaded from the server with the row's query, chunkSize at a time. */
class ItemsRow(
	private val context: Context,
	private val query: Map<String, Any?>?,
	private val chunkSize: Int,
	preferParentThumb: Boolean,
	selector: PresenterSelector,
	rowsAdapter: MutableObjectAdapter<*>,
	rowType: RowType?,
) : ObjectAdapter(selector) {
	constructor(context: Context, query: Map<String, Any?>?, preferParentThumb: Boolean, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>) :
		this(context, query, 0, preferParentThumb, SinglePresenterSelector(presenter), rowsAdapter, null)
	constructor(context: Context, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>, chunkSize: Int) :
		this(context, null, chunkSize, false, SinglePresenterSelector(presenter), rowsAdapter, null)
	constructor(context: Context, query: Map<String, Any?>?, rowType: RowType, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>) :
		this(context, query, 0, false, SinglePresenterSelector(presenter), rowsAdapter, rowType)
	constructor(context: Context, query: Map<String, Any?>?, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>) :
		this(context, query, 0, false, SinglePresenterSelector(presenter), rowsAdapter, null)
	constructor(context: Context, query: Map<String, Any?>?, chunkSize: Int, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>) :
		this(context, query, chunkSize, false, SinglePresenterSelector(presenter), rowsAdapter, null)
	constructor(context: Context, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>) :
		this(context, null, 0, false, SinglePresenterSelector(presenter), rowsAdapter, null)
	constructor(context: Context, query: Map<String, Any?>?, chunkSize: Int, preferParentThumb: Boolean, presenter: Presenter, rowsAdapter: MutableObjectAdapter<*>, rowType: RowType) :
		this(context, query, chunkSize, preferParentThumb, SinglePresenterSelector(presenter), rowsAdapter, rowType)

	@JvmField var reloadTriggers: List<String>? = null
	@JvmField var parentRow: ListRow? = null
	private val items = mutableListOf<RowItem>()

	override fun size() = items.size

	override fun get(position: Int): Any = items[position]

	/** Loads the first chunk of the query's items; a row without a query stays empty. */
	fun load() {
		val params = query ?: return
		(context as LifecycleOwner).lifecycleScope.launch {
			val api = KoinJavaComponent.get<ApiClient>(ApiClient::class.java)
			val result = api.get<BaseItemDtoQueryResult>("Items", if (chunkSize > 0) params + ("limit" to chunkSize) else params).content
			items.addAll(result.items.map(::RowItem))
			notifyItemRangeInserted(0, items.size)
		}
	}

	fun remove(item: RowItem) {
		val index = items.indexOf(item).takeIf { it >= 0 } ?: return
		items.removeAt(index)
		notifyItemRangeRemoved(index, 1)
	}

	fun replace(old: RowItem, new: RowItem) {
		val index = items.indexOf(old).takeIf { it >= 0 } ?: return
		items[index] = new
		notifyItemRangeChanged(index, 1)
	}
}

/** Passes a selection in the rows to each of its listeners. */
class ListenerList : OnItemViewSelectedListener {
	@JvmField val listeners = mutableListOf<OnItemViewSelectedListener>()

	override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) =
		listeners.forEach { it.onItemSelected(itemViewHolder, item, rowViewHolder, row) }
}

/**
 * Without a fragment, passes a click in the rows to each of its listeners; with the folder screen,
 * opens what was clicked: an item's screen, or the folder's items for All items.
 */
class ClickListenerList(private val fragment: EnhancedDetailFragment?) : OnItemViewClickedListener {
	constructor() : this(null)

	@JvmField val listeners = mutableListOf<OnItemViewClickedListener>()

	override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
		if (fragment == null) return listeners.forEach { it.onItemClicked(itemViewHolder, item, rowViewHolder, row) }
		val navigation = KoinJavaComponent.get<NavigationRepository>(NavigationRepository::class.java)
		when {
			item is RowItem -> navigation.navigate(Destinations.itemDetails(item.itemId))
			item is GridButton && item.id == 6 -> fragment.folderItem?.let { navigation.navigate(Destinations.libraryBrowse(it)) }
		}
	}
}

/** The focused item's name and overview (0), or the focused view button's name (1), over the rows. */
class ItemSelectedListener(private val fragment: EnhancedDetailFragment, private val kind: Byte) : OnItemViewSelectedListener {
	override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
		if (kind.toInt() == 0 && item is RowItem) {
			fragment.currentItem = item
			fragment.currentRow = row as ListRow
			fragment.titleView.text = item.baseItem.name
			fragment.summaryView.text = item.baseItem.overview
		} else if (kind.toInt() == 1 && item is GridButton) {
			fragment.currentItem = null
			fragment.titleView.text = item.text
			fragment.summaryView.text = null
		}
	}
}

/** Keys on the folder screen: the play keys play the focused item. */
class KeyHandler(private val itemLauncher: ItemLauncher) {
	fun handleKey(keyCode: Int, item: RowItem?, activity: Activity): Boolean {
		if (item == null || (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) return false
		itemLauncher.launch(item.baseItem, BaseRowItemSelectAction.Play, null, activity)
		return true
	}
}

object LifecycleCollectors {
	/** Hands the signed-in user to the callback while the owner is started, and each change of it. */
	@JvmStatic
	fun collect(owner: LifecycleOwner, userRepository: UserRepository, callback: UserChangeCallback) {
		owner.lifecycleScope.launch {
			owner.repeatOnLifecycle(Lifecycle.State.STARTED) { userRepository.currentUser.collect { callback(it) } }
		}
	}
}

/** The folder screen's answer to the signed-in user: the selected row shows the user's state of its item. */
class UserChangeCallback(private val fragment: EnhancedDetailFragment) : (UserDto?) -> Unit {
	override fun invoke(user: UserDto?) = fragment.refreshCurrentRow()
}

/** The folder screen's later step: the selected row's item once more, after the server caught up. */
class DelayedRefresh(private val fragment: EnhancedDetailFragment) : Runnable {
	override fun run() = fragment.refreshCurrentRow()
}

/** Told of an item a row has refreshed; nothing more to do. */
class RefreshCallback : (RowItem) -> Unit {
	override fun invoke(item: RowItem) = Unit
}

object RowItemRefresher {
	/** Reads the item again from the server and puts the new one in its place in the row. */
	@JvmStatic
	fun refresh(row: ItemsRow, api: ApiClient, owner: LifecycleOwner, item: RowItem, callback: RefreshCallback) {
		owner.lifecycleScope.launch {
			val fresh = RowItem(api.itemsApi.getItem(item.itemId).content)
			row.replace(item, fresh)
			callback(fresh)
		}
	}
}
