/*
 * Renders one grid cell as a 2:3 poster card and records focus and clicks into shared state, so
 * the grid can later scroll back to the saved index and refocus it.
 */
package org.daldano.androidtv.ui.library

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.model.api.BaseItemDto

internal class LibraryBrowseItemContent(
	private val items: List<BaseItemDto>,
	private val api: ApiClient,
	private val selectedFocusRequester: FocusRequester,
	private val viewModel: LibraryBrowseViewModel,
	private val onItemClick: (BaseItemDto) -> Unit,
	private val savedIndex: State<Int>,
	private val selectedItem: MutableState<BaseItemDto?>,
	private val isNavigating: MutableState<Boolean>,
) {

	@Composable
	operator fun invoke(
		scope: LazyGridItemScope,
		index: Int,
	) {
		val item = items[index]
		// Only the cell at the saved index gets the focus requester, so requesting focus lands on
		// the last selected poster.
		val focusModifier = if (index == savedIndex.value) {
			Modifier.focusRequester(selectedFocusRequester)
		} else {
			Modifier
		}
		PosterCard(
			item = item,
			api = api,
			modifier = Modifier.aspectRatio(2f / 3f).then(focusModifier),
			onFocus = remember(item, viewModel, index) {
				{
					selectedItem.value = item
					// While a click is navigating away, focus changes must not overwrite the
					// clicked index saved in the view model.
					if (!isNavigating.value) {
						viewModel.setSelectedIndex(index)
					}
				}
			},
			onClick = remember(viewModel, index, onItemClick, item) {
				{
					viewModel.setSelectedIndex(index)
					// Set before onItemClick and cleared again by restoreGridScrollAndFocus.
					isNavigating.value = true
					onItemClick(item)
				}
			},
		)
	}
}
