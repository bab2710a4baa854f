/*
 * Builds the screens MainActivity navigates to: the library browser gets its folder as JSON under
 * "folder", and item details gets the id as text under "ItemId".
 */
package org.daldano.androidtv.ui.navigation

import androidx.core.os.bundleOf
import kotlinx.serialization.json.Json
import org.daldano.androidtv.ui.home.HomeFragment
import org.daldano.androidtv.ui.library.LibraryBrowseFragment
import org.daldano.sdk.model.api.BaseItemDto
import unnamed.ItemListFragment
import java.util.UUID

object Destinations {
	@JvmStatic
	val home = Destination(HomeFragment::class.java)

	@JvmStatic
	fun libraryBrowse(item: BaseItemDto) =
		Destination(LibraryBrowseFragment::class.java, bundleOf("folder" to Json.encodeToString(item)))

	@JvmStatic
	fun itemDetails(item: UUID) = Destination(ItemListFragment::class.java, bundleOf("ItemId" to item.toString()))
}
