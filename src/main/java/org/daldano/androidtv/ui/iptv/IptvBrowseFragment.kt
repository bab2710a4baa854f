/*
 * Loads the IPTV playlist and shows it as Leanback rows, one row per channel group, and opens the
 * player when a card is clicked. onCreate installs the rows adapter and starts loadChannels, which
 * fetches on an IO coroutine, saves the full list in IptvChannelStore and builds the rows on the
 * main thread. onResume uses the saved category order and map, plus the store's lastPlayedIndex,
 * to reselect the last played card, and does nothing until a load has filled them. Clicks look up
 * the channel's position in the full list by stream URL and pass it to IptvPlayerActivity.
 */
package org.daldano.androidtv.ui.iptv

import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter
import org.daldano.androidtv.ui.presentation.PositionableListRowPresenter
import org.daldano.androidtv.util.AppSettings
import timber.log.Timber

class IptvBrowseFragment : RowsSupportFragment(), OnItemViewClickedListener {

	/**
	 * Row order of the adapter, and each category's channels in card order; both are set only
	 * after a load succeeds.
	 */
	private var orderedCategories: List<String> = emptyList()
	private var categoryChannelMap: Map<String, List<IptvChannel>> = emptyMap()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		adapter = MutableObjectAdapter<Row>(PositionableListRowPresenter())
		onItemViewClickedListener = this

		loadChannels()
	}

	override fun onResume() {
		super.onResume()
		restoreFocusToLastPlayed()
	}

	private fun restoreFocusToLastPlayed() {
		if (orderedCategories.isEmpty()) return
		val channel = IptvChannelStore.channels.getOrNull(IptvChannelStore.lastPlayedIndex) ?: return
		// Must derive the category exactly as loadChannels groups it: " News " becomes "News",
		// while null or blank becomes "Other".
		val category = channel.groupTitle?.trim()?.takeIf { it.isNotEmpty() } ?: "Other"
		val rowIndex = orderedCategories.indexOf(category)
		if (rowIndex < 0) return
		val channels = categoryChannelMap[category] ?: return
		// Matches by stream URL, so duplicates select the first card in the row with that URL.
		val itemIndex = channels.indexOfFirst { it.streamUrl == channel.streamUrl }
		if (itemIndex < 0) return

		// Selects the row without animation, then the task runs on that row's view holder to move
		// the horizontal grid to the card.
		setSelectedPosition(rowIndex, false, object : Presenter.ViewHolderTask() {
			override fun run(holder: Presenter.ViewHolder) {
				(holder as? ListRowPresenter.ViewHolder)?.gridView?.setSelectedPosition(itemIndex)
			}
		})
	}

	private fun loadChannels() {
		lifecycleScope.launch(Dispatchers.IO) {
			val repository = IptvRepository()
			val url = AppSettings.url(requireContext(), AppSettings.IPTV_PLAYLIST_URL, "http://203.0.113.10:8889/playlist.m3u8")
			repository.fetchChannels(url)
				.onSuccess { channels ->
					IptvChannelStore.channels = channels
					// Channels without a group title end up in "Other"
					val grouped = channels.groupBy { channel ->
						channel.groupTitle?.trim()?.takeIf { it.isNotEmpty() } ?: "Other"
					}
					// Fields and adapter are changed only on the main thread.
					withContext(Dispatchers.Main) {
						// groupBy keeps keys in first-seen order, and rows are appended in that
						// same order, so an index here equals the row position.
						orderedCategories = grouped.keys.toList()
						categoryChannelMap = grouped
						@Suppress("UNCHECKED_CAST")
						val rowsAdapter = adapter as MutableObjectAdapter<Row>
						grouped.forEach { (groupTitle, groupChannels) ->
							val listRowAdapter = ArrayObjectAdapter(IptvChannelPresenter())
							groupChannels.forEach { listRowAdapter.add(it) }
							rowsAdapter.add(ListRow(HeaderItem(groupTitle), listRowAdapter))
						}
					}
				}
				.onFailure { error: Throwable ->
					Timber.e(error, "Failed to load IPTV channels")
				}
		}
	}

	override fun onItemClicked(
		itemViewHolder: Presenter.ViewHolder?,
		item: Any?,
		rowViewHolder: RowPresenter.ViewHolder?,
		row: Row?,
	) {
		val channel = item as? IptvChannel ?: return
		val context = itemViewHolder?.view?.context ?: return
		// A URL not in the list gives -1, which becomes 0, the first channel.
		val index = IptvChannelStore.channels.indexOfFirst { it.streamUrl == channel.streamUrl }
			.coerceAtLeast(0)
		val intent = Intent(context, IptvPlayerActivity::class.java)
		// Position in the full, ungrouped store list, not within the clicked row.
		intent.putExtra("iptv_channel_index", index)
		intent.putExtra("iptv_stream_url", channel.streamUrl)
		intent.putExtra("iptv_channel_name", channel.name)
		intent.putExtra("iptv_channel_group", channel.groupTitle ?: "")
		intent.putExtra("iptv_channel_logo", channel.logoUrl)
		context.startActivity(intent)
	}
}
