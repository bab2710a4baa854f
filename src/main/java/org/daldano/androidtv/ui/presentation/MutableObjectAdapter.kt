package org.daldano.androidtv.ui.presentation

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter

/** A leanback adapter over a list of T that grows as items are added. */
class MutableObjectAdapter<T : Any>(presenter: Presenter) : ObjectAdapter(presenter) {
	private val items = mutableListOf<T>()

	override fun size(): Int = items.size

	override fun get(position: Int): Any = items[position]

	fun add(item: T) {
		items.add(item)
		notifyItemRangeInserted(items.size - 1, 1)
	}
}
