/*
 * Turns a list index into the key that the supplied function returns for the item there.
 */
package org.daldano.androidtv.ui.home

import org.daldano.sdk.model.api.BaseItemDto

internal class ItemKeyLookup(
	private val key: (BaseItemDto) -> Any,
	private val items: List<BaseItemDto>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(items[index])
}
