/*
 * Adapts a span callback that needs the item into the two-argument form a lazy grid span expects,
 * looking the item up in items by index.
 */
package org.daldano.androidtv.ui.library

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import org.daldano.sdk.model.api.BaseItemDto

internal class ItemsIndexedSpan(
	private val span: (LazyGridItemSpanScope, Int, BaseItemDto) -> GridItemSpan,
	private val items: List<BaseItemDto>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
	override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
		span(scope, index, items[index])
}
