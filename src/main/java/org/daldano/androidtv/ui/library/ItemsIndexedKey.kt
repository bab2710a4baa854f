/*
 * Maps a grid index to a key by calling key with the index and items[index].
 */
package org.daldano.androidtv.ui.library

import org.daldano.sdk.model.api.BaseItemDto

internal class ItemsIndexedKey(
	private val key: (Int, BaseItemDto) -> Any,
	private val items: List<BaseItemDto>,
) : Function1<Int, Any> {
	override fun invoke(index: Int): Any = key(index, items[index])
}
