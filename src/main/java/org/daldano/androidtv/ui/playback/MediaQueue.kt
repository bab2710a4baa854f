package org.daldano.androidtv.ui.playback

import org.daldano.sdk.model.api.BaseItemDto

/** The items the player plays, in order, and the one it is on. */
class MediaQueue {
	private val _items = mutableListOf<BaseItemDto>()
	val items: List<BaseItemDto> get() = _items
	var currentIndex = 0

	fun setItems(items: List<BaseItemDto>) {
		_items.clear()
		_items.addAll(items)
		currentIndex = 0
	}

	fun addItems(items: List<BaseItemDto>) {
		_items.addAll(items)
	}
}
