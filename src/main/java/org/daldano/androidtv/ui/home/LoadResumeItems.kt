/*
 * Fetches up to 20 resumable video items, leaving out audiobooks, and writes them into a Compose
 * state on the main dispatcher.
 */
package org.daldano.androidtv.ui.home

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.daldano.androidtv.data.repository.ItemRepository
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.MediaType
import org.daldano.sdk.model.api.request.GetResumeItemsRequest

internal suspend fun loadResumeItems(
	apiClient: ApiClient,
	state: MutableState<List<BaseItemDto>>,
) {
	// If anything in this block throws, onSuccess is skipped and the state keeps its previous
	// list.
	runCatching {
		val request = GetResumeItemsRequest(
			limit = 20,
			fields = ItemRepository.browseFields,
			mediaTypes = setOf(MediaType.VIDEO),
			imageTypeLimit = 1,
			excludeItemTypes = setOf(BaseItemKind.AUDIO_BOOK),
			enableTotalRecordCount = false,
		)
		// This returns the items list from the response content. The total count is not requested.
		apiClient.itemsApi.getResumeItems(request).content.items
	}.onSuccess { items ->
		withContext(Dispatchers.Main) {
			// The state is updated on Dispatchers.Main, whatever dispatcher the caller is on.
			state.value = items
		}
	}
}
