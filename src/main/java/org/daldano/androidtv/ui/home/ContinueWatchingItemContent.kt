/*
 * Renders one continue-watching card for a given list index in a lazy row. Clicking the card wraps
 * the item in a one-entry adapter and passes both to the item launcher.
 */
package org.daldano.androidtv.ui.home

import android.content.Context

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import org.daldano.androidtv.ui.itemhandling.BaseItemDtoBaseRowItem
import org.daldano.androidtv.ui.itemhandling.ItemLauncher
import org.daldano.androidtv.ui.presentation.CardPresenter
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter
import org.daldano.sdk.model.api.BaseItemDto

internal class ContinueWatchingItemContent(
	private val items: List<BaseItemDto>,
	private val itemLauncher: ItemLauncher,
	private val context: Context,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		// An index outside items throws IndexOutOfBoundsException.
		val dto = items[index]
		// Each click builds a new row item and a new adapter, so the launcher gets a collection
		// that holds only this item.
		ContinueWatchingCard(
			baseItem = dto,
			modifier = Modifier.width(220.dp),
			onClick = {
				val rowItem = BaseItemDtoBaseRowItem(dto, false, true)
				val adapter = MutableObjectAdapter<Any>(CardPresenter())
				adapter.add(rowItem)
				itemLauncher.launch(
					rowItem,
					adapter,
					context,
				)
			},
		)
	}
}
