/*
 * Turns an item into a list of playable items, fills the shared media queue with them and starts
 * the player activity. A playable item plays alone; any other item is fetched, and everything of
 * the playable kinds under it, sorted by name, is played.
 */
package org.daldano.androidtv.ui.playback

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.ItemSortBy
import timber.log.Timber
import java.util.UUID

interface PlaybackLauncher {
	/** Plays the item's playable items (its own, or those under it), shuffled when asked. */
	fun launch(itemId: UUID, shuffle: Boolean, context: Context)

	/** Plays the item if it is playable, else what is under it. */
	fun launchItem(context: Context, item: BaseItemDto)
}

class PlaybackLauncherImpl(
	private val api: ApiClient,
	private val mediaQueue: MediaQueue,
) : PlaybackLauncher {
	private val scope = MainScope()

	override fun launch(itemId: UUID, shuffle: Boolean, context: Context) {
		// Runs on the main scope; a failure of either request is logged and nothing plays.
		scope.launch {
			runCatching { playableItems(api.itemsApi.getItem(itemId).content) }
				.onSuccess { items -> play(context, if (shuffle) items.shuffled() else items) }
				.onFailure { Timber.e(it, "Failed to load the items of $itemId") }
		}
	}

	override fun launchItem(context: Context, item: BaseItemDto) {
		if (item.type in PLAYABLE) play(context, listOf(item)) else launch(item.id, false, context)
	}

	suspend fun playableItems(item: BaseItemDto): List<BaseItemDto> =
		if (item.type in PLAYABLE) listOf(item)
		else api.itemsApi.getItems(
			parentId = item.id, includeItemTypes = PLAYABLE, recursive = true, sortBy = setOf(ItemSortBy.SORT_NAME),
		).content.items

	private fun play(context: Context, items: List<BaseItemDto>) {
		// An empty list leaves the queue and the screen as they were.
		if (items.isEmpty()) return
		mediaQueue.setItems(items)
		// NEW_TASK lets a context that is not an activity start the player.
		context.startActivity(Intent(context, PlaybackActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
	}

	companion object {
		/**
		 * Movies, episodes and audio play directly; every other kind is expanded into the items
		 * under it.
		 */
		val PLAYABLE = setOf(BaseItemKind.MOVIE, BaseItemKind.EPISODE, BaseItemKind.AUDIO)
	}
}
