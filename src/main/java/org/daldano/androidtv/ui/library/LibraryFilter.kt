/*
 * Holds the search text, year and genre chosen to filter the library.
 */
package org.daldano.androidtv.ui.library

import java.util.UUID

data class LibraryFilter(
	val searchQuery: String = "",
	val selectedYear: Int? = null,
	val selectedGenreId: UUID? = null,
	val selectedGenreName: String? = null,
)
