/*
 * Clears the navigating flag, then, if scroll restoration is enabled and items exist, scrolls the
 * grid to the saved index and focuses that cell.
 */
package org.daldano.androidtv.ui.library

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay
import org.daldano.sdk.model.api.BaseItemDto

internal suspend fun restoreGridScrollAndFocus(
    gridState: LazyGridState,
    isNavigating: MutableState<Boolean>,
    hasRestoredScroll: MutableState<Boolean>,
    items: State<List<BaseItemDto>>,
    savedIndex: State<Int>,
    selectedFocusRequester: FocusRequester,
) {
    isNavigating.value = false
    if (!hasRestoredScroll.value || items.value.isEmpty()) return
    gridState.scrollToItem(savedIndex.value, 0)
    // Waits so the scrolled-to cell can compose and attach its focus requester.
    delay(80)
    runCatching { selectedFocusRequester.requestFocus() }
}
