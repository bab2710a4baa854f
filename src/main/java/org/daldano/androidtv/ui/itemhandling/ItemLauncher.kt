package org.daldano.androidtv.ui.itemhandling

import android.content.Context
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.playback.MediaQueue
import org.daldano.androidtv.ui.playback.PlaybackLauncher
import org.daldano.sdk.model.api.BaseItemDto

/** What selecting an item in a row does. */
enum class BaseRowItemSelectAction { ShowDetails, Play }

class ItemLauncher(
	private val navigationRepository: NavigationRepository,
	private val playbackLauncher: PlaybackLauncher,
	private val mediaQueue: MediaQueue,
) {
	/** Opens the item, or plays it; the items of queue, when given, are queued after it. */
	fun launch(item: BaseItemDto, action: BaseRowItemSelectAction, queue: List<BaseItemDto>?, context: Context) {
		when (action) {
			BaseRowItemSelectAction.ShowDetails -> navigationRepository.navigate(Destinations.itemDetails(item.id))
			BaseRowItemSelectAction.Play -> {
				playbackLauncher.launchItem(context, item)
				queue?.let { mediaQueue.addItems(it - item) }
			}
		}
	}
}
