package org.daldano.androidtv.ui

/** A button in a leanback row: its id tells the row's click listener which one it is. */
data class GridButton(val id: Int, val text: String)
