package org.daldano.androidtv.ui.home

import android.content.Context
import androidx.leanback.widget.Row
import org.daldano.androidtv.ui.presentation.CardPresenter
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter

/** A row of a leanback home screen, which adds itself to the screen's rows. */
interface HomeFragmentRow {
	fun addToRowsAdapter(context: Context, cardPresenter: CardPresenter, rowsAdapter: MutableObjectAdapter<Row>)
}
