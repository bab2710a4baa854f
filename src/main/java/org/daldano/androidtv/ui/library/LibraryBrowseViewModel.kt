/*
 * Pages through one library's items from the server, filtered by search text, year and genre, and
 * exposes the list, genres, filter, selection and loading flag as StateFlows. setLibrary picks the
 * library and starts both the first page and the genre list. Each filter setter replaces the
 * filter, moves the selection to 0 and reloads from the start. resetAndLoad and loadMoreIfNeeded
 * share nextStartIndex, hasMoreItems and loadJob, so a reload cancels any page still loading.
 * Network calls run on the IO dispatcher and report failure as null or an empty list instead of
 * throwing.
 */
package org.daldano.androidtv.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.genresApi
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.CollectionType
import org.daldano.sdk.model.api.ItemSortBy
import org.daldano.sdk.model.api.SortOrder
import timber.log.Timber
import java.util.UUID

class LibraryBrowseViewModel(
	private val api: ApiClient,
	private val userRepository: UserRepository,
) : ViewModel() {

	companion object {
		/**
		 * Items asked for per request; a shorter page ends paging, so 37 items back means no
		 * further request.
		 */
		private const val PAGE_SIZE = 50
	}

	private val _library = MutableStateFlow<BaseItemDto?>(null)
	val library: StateFlow<BaseItemDto?> = _library.asStateFlow()

	private val _filter = MutableStateFlow(LibraryFilter())
	val filter: StateFlow<LibraryFilter> = _filter.asStateFlow()

	private val _items = MutableStateFlow<List<BaseItemDto>>(emptyList())
	val items: StateFlow<List<BaseItemDto>> = _items.asStateFlow()

	private val _genres = MutableStateFlow<List<BaseItemDto>>(emptyList())
	val genres: StateFlow<List<BaseItemDto>> = _genres.asStateFlow()

	private val _selectedIndex = MutableStateFlow(0)
	val selectedIndex: StateFlow<Int> = _selectedIndex.asStateFlow()

	private val _isLoadingMore = MutableStateFlow(false)
	val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

	/**
	 * Offset for the next page, equal to the count of items already loaded: after two full pages
	 * it is 100.
	 */
	private var nextStartIndex = 0
	private var hasMoreItems = true
	// The page load in flight; a reload cancels it, so no older reply reaches the new list.
	private var loadJob: Job? = null

	fun setLibrary(lib: BaseItemDto) {
		// Selecting the same library keeps its list, reloading only when the list is empty, as
		// after a failed first page.
		if (_library.value?.id == lib.id) {
			if (_items.value.isEmpty()) resetAndLoad()
			return
		}
		_library.value = lib
		resetAndLoad()
		loadGenres()
	}

	fun setSelectedIndex(index: Int) {
		_selectedIndex.value = index
	}

	fun setSearch(query: String) {
		_filter.value = _filter.value.copy(searchQuery = query)
		// The list is about to be replaced, so an old position could point past its end.
		_selectedIndex.value = 0
		resetAndLoad()
	}

	fun setYear(year: Int?) {
		_filter.value = _filter.value.copy(selectedYear = year)
		_selectedIndex.value = 0
		resetAndLoad()
	}

	fun setGenre(id: UUID?, name: String?) {
		_filter.value = _filter.value.copy(selectedGenreId = id, selectedGenreName = name)
		_selectedIndex.value = 0
		resetAndLoad()
	}

	fun clearFilters() {
		_filter.value = LibraryFilter()
		_selectedIndex.value = 0
		resetAndLoad()
	}

	/**
	 * Loads the next page when more items are available and no page is currently loading.
	 */
	fun loadMoreIfNeeded() {
		// Skips the request when paging has ended or a page or reload is already in progress.
		if (!hasMoreItems || _isLoadingMore.value || loadJob?.isActive == true) return
		// With no library chosen there is nothing to page.
		val lib = _library.value ?: return
		loadJob = viewModelScope.launch {
			_isLoadingMore.value = true
			val result = fetchPage(lib, _filter.value, nextStartIndex)
			// A failed page leaves paging open; an empty page ends it, so later calls return
			// without a request.
			if (result == null) {
			} else if (result.isEmpty()) {
				hasMoreItems = false
			} else {
				nextStartIndex += result.size
				_items.value = _items.value + result
				if (result.size < PAGE_SIZE) hasMoreItems = false
			}
			_isLoadingMore.value = false
		}
	}

	private fun resetAndLoad() {
		// A cancelled page load never reaches the line that clears isLoadingMore, so it is cleared
		// here or later page loads would stay blocked.
		loadJob?.cancel()
		_isLoadingMore.value = false
		nextStartIndex = 0
		hasMoreItems = true
		_items.value = emptyList()
		// With no library the list is cleared but nothing is fetched.
		val lib = _library.value ?: return
		loadJob = viewModelScope.launch {
			// A failed first page leaves the list empty.
			val result = fetchPage(lib, _filter.value, 0) ?: return@launch
			_items.value = result
			nextStartIndex = result.size
			// A full first page of 50 leaves paging open with the next request starting at 50.
			if (result.size < PAGE_SIZE) hasMoreItems = false
			Timber.i("Library '${lib.name}': loaded ${result.size} items (page 1)")
		}
	}

	private fun loadGenres() {
		val lib = _library.value ?: return
		// Genres load only when the library changes, not when the filter changes; a failed request
		// shows no genres.
		viewModelScope.launch { _genres.value = fetchGenres(lib.id) }
	}

	private suspend fun fetchPage(
		lib: BaseItemDto, filter: LibraryFilter, startIndex: Int,
	): List<BaseItemDto>? = withContext(Dispatchers.IO) {
		// Movie, show and box-set libraries limit results to one item kind; other collection types
		// send null, leaving the type filter unset.
		val basicTypes = when (lib.collectionType) {
			CollectionType.MOVIES -> setOf(BaseItemKind.MOVIE)
			CollectionType.TVSHOWS -> setOf(BaseItemKind.SERIES)
			CollectionType.BOXSETS -> setOf(BaseItemKind.BOX_SET)
			else -> null
		}

		// A failed request gives null.
		runCatching {
			api.itemsApi.getItems(
				parentId = lib.id,
				includeItemTypes = basicTypes,
				recursive = true,
				searchTerm = filter.searchQuery.takeIf { it.isNotBlank() },
				years = filter.selectedYear?.let { setOf(it) },
				genreIds = filter.selectedGenreId?.let { setOf(it) },
				sortBy = setOf(ItemSortBy.SORT_NAME),
				sortOrder = setOf(SortOrder.ASCENDING),
				startIndex = startIndex,
				limit = PAGE_SIZE,
			).content.items
		}.getOrNull()
	}

	private suspend fun fetchGenres(parentId: UUID): List<BaseItemDto> = withContext(Dispatchers.IO) {
		runCatching {
			// A failed request gives an empty list.
			api.genresApi.getGenres(parentId = parentId, sortBy = setOf(ItemSortBy.SORT_NAME)).content.items
		}.getOrElse { emptyList() }
	}
}
