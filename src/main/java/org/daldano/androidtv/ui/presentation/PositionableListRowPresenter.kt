package org.daldano.androidtv.ui.presentation

import androidx.leanback.widget.ListRowPresenter

/**
 * The row presenter of the browse screens; their fragments move the selection inside a row through
 * its ListRowPresenter.ViewHolder's grid view.
 */
open class PositionableListRowPresenter : ListRowPresenter()
