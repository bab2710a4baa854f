package org.daldano.androidtv.ui.home

/**
 * Container for the basic information about an item.
 */
data class ItemInfo(
	val title: String = "",
	val year: String = "",
	val rating: String = "",
	val duration: String = "",
	val description: String = "",
	val isMediaItem: Boolean = false,
)
