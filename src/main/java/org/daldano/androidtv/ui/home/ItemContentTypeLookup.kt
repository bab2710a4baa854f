/*
 * Turns a list index into the content type that the supplied function returns for the item at that
 * index.
 */
package org.daldano.androidtv.ui.home

import org.daldano.sdk.model.api.BaseItemDto

internal class ItemContentTypeLookup(
	private val contentType: (BaseItemDto) -> Any?,
	private val items: List<BaseItemDto>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType(items[index])
}
