/*
 * Adds a home-screen row with one Live TV grid button and, as a Leanback click listener, opens the
 * IPTV browse activity when that button is clicked. The two methods are linked only by the shared
 * LIVE_TV_ID constant. Clicks reach onItemClicked only if this object is set as the item-click
 * listener of the row host.
 */
package org.daldano.androidtv.ui.home

import android.content.Context
import android.content.Intent

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import org.daldano.androidtv.ui.GridButton
import org.daldano.androidtv.ui.iptv.IptvBrowseActivity
import org.daldano.androidtv.ui.presentation.CardPresenter
import org.daldano.androidtv.ui.presentation.GridButtonPresenter
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter

class HomeFragmentIptvRow : HomeFragmentRow, OnItemViewClickedListener {
	override fun addToRowsAdapter(
		context: Context,
		cardPresenter: CardPresenter,
		rowsAdapter: MutableObjectAdapter<Row>,
	) {
		val gridItem = ArrayObjectAdapter(GridButtonPresenter())

		gridItem.add(GridButton(LIVE_TV_ID, "Live TV"))

		// The ListRow is built without a header item.
		rowsAdapter.add(ListRow(null, gridItem))
	}

	override fun onItemClicked(
		itemViewHolder: Presenter.ViewHolder?,
		item: Any?,
		rowViewHolder: RowPresenter.ViewHolder?,
		row: Row?,
	) {
		// Other items, other button ids and a null item all fall through, so nothing happens for
		// them.
		if (item is GridButton && item.id == LIVE_TV_ID) {
			// If the view holder or its view is null, the safe calls skip startActivity.
			itemViewHolder?.view?.context?.startActivity(
				Intent(itemViewHolder.view.context, IptvBrowseActivity::class.java),
			)
		}
	}

	companion object {
		/**
		 * Tags the button built in addToRowsAdapter so onItemClicked can tell it apart.
		 */
		private const val LIVE_TV_ID = 9001
	}
}
