package org.daldano.androidtv.ui.library

import org.daldano.sdk.model.api.BaseItemDto

internal class ItemsIndexedContentType(
	private val items: List<BaseItemDto>,
) : Function1<Int, Any?> {
	// No content type is assigned; the lookup only checks the index.
	override fun invoke(index: Int): Any? {
		items[index]
		// Every index gets the same null content type.
		return null
	}
}
