/*
 * Shows one library as a TV browse screen: a header with search, year and genre filters, a two-row
 * horizontally scrolling poster grid and a detail panel for the focused item.
 * LibraryBrowseFragment decodes the library folder from its arguments into LibraryBrowseViewModel.
 * LibraryBrowseScreen renders the view model's library, items, genres, filter and selected-index
 * flows, and sends filter choices, focus moves and paging requests back to it. Because the
 * selected index lives in the view model, the screen can scroll back to and refocus the same card
 * after the first load and after returning from an opened item.
 */
package org.daldano.androidtv.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import coil3.compose.rememberAsyncImagePainter
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import org.daldano.androidtv.ui.base.JellyfinTheme
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.util.apiclient.getItemBackdropImages
import org.daldano.androidtv.util.apiclient.getItemImages
import org.daldano.androidtv.util.apiclient.getUrl
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.ImageType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LibraryBrowseFragment : Fragment() {
	private val viewModel by viewModel<LibraryBrowseViewModel>()
	private val api by inject<ApiClient>()
	private val navigationRepository by inject<NavigationRepository>()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): ComposeView = content {
		JellyfinTheme {
			// remember keeps one navigation lambda across recompositions while its key is
			// unchanged, so LibraryBrowseScreen is not handed a new callback each time the theme
			// content recomposes.
			val onItemClick = remember(this) { { item: BaseItemDto -> navigationRepository.navigate(Destinations.itemDetails(item.id)) } }
			LibraryBrowseScreen(viewModel, api, onItemClick)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The fragment must be created with a "folder" argument holding a JSON-encoded
		// BaseItemDto; a missing argument throws here, and a malformed one fails in decoding.
		val folder = Json.decodeFromString<BaseItemDto>(requireArguments().getString("folder")!!)
		viewModel.setLibrary(folder)
	}
}

@Composable
fun LibraryBrowseScreen(
	viewModel: LibraryBrowseViewModel,
	api: ApiClient,
	onItemClick: (BaseItemDto) -> Unit,
) {
	val library by viewModel.library.collectAsState()
	val libraryItems by viewModel.items.collectAsState()
	val genres by viewModel.genres.collectAsState()
	val filter by viewModel.filter.collectAsState()
	val selectedIndex by viewModel.selectedIndex.collectAsState()

	var showSearch by remember { mutableStateOf(false) }
	var showYearDialog by remember { mutableStateOf(false) }
	var showGenreDialog by remember { mutableStateOf(false) }
	var selectedItem by remember { mutableStateOf<BaseItemDto?>(null) }
	// Set when a card is clicked, so the resume handler below knows that focus must be restored on
	// return.
	var isNavigating by remember { mutableStateOf(false) }
	// Guards the one-time scroll restore, and keeps the filter effect from jumping to the start
	// before that restore has happened.
	var hasRestoredScroll by remember { mutableStateOf(false) }

	val gridState = rememberLazyGridState()
	// Read from the grid layout, but it only changes, and so only restarts the effect below, when
	// it flips: with 40 items and last visible index 34, 34 >= 40 - 6 makes it true.
	val nearEnd by remember {
		derivedStateOf {
			val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
			val total = gridState.layoutInfo.totalItemsCount
			total > 0 && last >= total - 6
		}
	}

	LaunchedEffect(nearEnd) {
		// Loads once per flip to true; if a load adds no items, the flag stays true and no further
		// load starts until it goes false and back.
		if (nearEnd) viewModel.loadMoreIfNeeded()
	}

	// Attached only to the card at selectedIndex, so requestFocus targets exactly that card.
	val selectedFocusRequester = remember { FocusRequester() }
	// Restore the saved scroll position and focus once the items are available
	LaunchedEffect(libraryItems) {
		if (libraryItems.isEmpty()) return@LaunchedEffect
		if (hasRestoredScroll) return@LaunchedEffect
		// Set before the suspending calls, so a new items list arriving mid-restore restarts this
		// effect without restoring a second time.
		hasRestoredScroll = true
		gridState.scrollToItem(selectedIndex)
		// The pause gives the grid time to compose the target card and attach the requester;
		// requestFocus throws if it is not attached, and runCatching absorbs that.
		delay(120)
		runCatching { selectedFocusRequester.requestFocus() }
		// getOrNull gives null when the saved index is past the loaded items, which keeps the
		// detail panel hidden.
		selectedItem = libraryItems.getOrNull(selectedIndex)
	}

	val owner = LocalLifecycleOwner.current
	// Bring focus back to the selected item when returning from an opened item
	LaunchedEffect(owner) {
		// repeatOnLifecycle runs this block every time the owner reaches RESUMED, including the
		// first time, when isNavigating is still false and nothing happens.
		owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			if (isNavigating && libraryItems.isNotEmpty()) {
				isNavigating = false
				// Marks the restore done, so the first-load effect does not scroll a second time.
				hasRestoredScroll = true
				gridState.scrollToItem(selectedIndex)
				delay(120)
				runCatching { selectedFocusRequester.requestFocus() }
			}
		}
	}

	LaunchedEffect(filter) {
		// Also runs on the first composition, but only scrolls back to the start for filter
		// changes made after the position has been restored.
		if (hasRestoredScroll) gridState.animateScrollToItem(0)
	}

	Column(
		modifier = Modifier.fillMaxSize().background(Color(0xFF0A0A0A)),
	) {
		Row(
			modifier = Modifier.fillMaxWidth().background(Color(0xFF111111)).padding(horizontal = 24.dp, vertical = 10.dp),
			horizontalArrangement = Arrangement.SpaceBetween,
			verticalAlignment = Alignment.CenterVertically,
		) {
			Text(
				text = library?.name ?: "",
				color = Color.White,
				fontSize = 20.sp,
				fontWeight = FontWeight.Bold,
			)
			Row(
				horizontalArrangement = Arrangement.spacedBy(6.dp),
				verticalAlignment = Alignment.Top,
			) {
				FilterBtn(
					label = "🔍 Search",
					active = filter.searchQuery.isNotEmpty(),
					onClick = { showSearch = !showSearch },
				)
				FilterBtn(
					label = "📅 ${filter.selectedYear ?: "Year"}",
					active = filter.selectedYear != null,
					onClick = { showYearDialog = true },
				)
				FilterBtn(
					label = "🎭 ${filter.selectedGenreName ?: "Genre"}",
					active = filter.selectedGenreId != null,
					onClick = { showGenreDialog = true },
				)
				if (filter.searchQuery.isNotEmpty() || filter.selectedYear != null || filter.selectedGenreId != null) {
					FilterBtn(label = "✕ Clear", active = false, onClick = viewModel::clearFilters)
				}
			}
		}

		if (showSearch) {
			// Remembered inside the if, so the field starts from the current query each time the
			// row is shown, and its text is dropped when the row is hidden.
			var searchText by remember { mutableStateOf(filter.searchQuery) }
			Row(
				modifier = Modifier.fillMaxWidth().background(Color(0xFF1A1A1A)).padding(horizontal = 24.dp, vertical = 6.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically,
			) {
				Text("Search: ", color = Color.Gray, fontSize = 14.sp)
				BasicTextField(
					value = searchText,
					onValueChange = { searchText = it; viewModel.setSearch(it) },
					modifier = Modifier.weight(1f).background(Color(0xFF2A2A2A), RoundedCornerShape(4.dp)).padding(horizontal = 12.dp, vertical = 8.dp),
					textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
					singleLine = true,
					cursorBrush = SolidColor(Color(0xFFE50914)),
				)
			}
		}

		// Single horizontal scroll grid
		LazyHorizontalGrid(
			rows = GridCells.Fixed(2),
			modifier = Modifier.fillMaxWidth().height(416.dp),
			state = gridState,
			contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
			horizontalArrangement = Arrangement.spacedBy(8.dp),
			verticalArrangement = Arrangement.spacedBy(8.dp),
		) {
			itemsIndexed(libraryItems) { index, item ->
				PosterCard(
					item = item,
					api = api,
					modifier = Modifier
						.aspectRatio(2f / 3f)
						.then(if (index == selectedIndex) Modifier.focusRequester(selectedFocusRequester) else Modifier),
					onFocus = { selectedItem = item; viewModel.setSelectedIndex(index) },
					onClick = { isNavigating = true; onItemClick(item) },
				)
			}
		}

		AnimatedVisibility(
			visible = selectedItem != null,
			enter = fadeIn(animationSpec = tween(200)) + slideInVertically(initialOffsetY = { it / 4 }),
			exit = fadeOut(animationSpec = tween(150)),
		) {
			selectedItem?.let { DetailPanel(item = it, api = api) }
		}

		if (showYearDialog) {
			val currentYear = Calendar.getInstance()[Calendar.YEAR]
			// null comes first as the no-year entry, followed by every year from the current one
			// down to 1900, so the list holds currentYear - 1900 + 2 entries.
			val years = listOf<Int?>(null) + (currentYear downTo 1900).toList()
			SimpleListDialog(
				title = "Filter by Year",
				listItems = years,
				labelFor = { it?.toString() ?: "All Years" },
				selectedItem = filter.selectedYear,
				onSelect = { viewModel.setYear(it); showYearDialog = false },
				onDismiss = { showYearDialog = false },
			)
		}

		if (showGenreDialog) {
			val allGenres = listOf<BaseItemDto?>(null) + genres
			SimpleListDialog(
				title = "Filter by Genre",
				listItems = allGenres,
				labelFor = { it?.name ?: "All Genres" },
				selectedItem = genres.firstOrNull { it.id == filter.selectedGenreId },
				onSelect = { viewModel.setGenre(it?.id, it?.name); showGenreDialog = false },
				onDismiss = { showGenreDialog = false },
			)
		}
	}
}

@Composable
fun PosterCard(
	item: BaseItemDto,
	api: ApiClient,
	modifier: Modifier = Modifier,
	onFocus: () -> Unit,
	onClick: () -> Unit,
) {
	var focused by remember { mutableStateOf(false) }
	// Focused cards grow by 18% through graphicsLayer, which scales only the drawing, so
	// neighbouring cards are not pushed aside.
	val scale by animateFloatAsState(targetValue = if (focused) 1.18f else 1f, label = "scale")
	// Keyed on the item id, so the URL is rebuilt only for a different item; with no primary image
	// the card stays an empty grey box.
	val imageUrl = remember(item.id) { getItemImages(item)[ImageType.PRIMARY]?.getUrl(api) }

	Box(
		modifier = modifier
			.onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
			.focusable()
			.onKeyEvent { event ->
				if (event.key == Key.DirectionCenter && event.type == KeyEventType.KeyUp) {
					// Fires on key up of the D-pad center and consumes only that event; other keys
					// return false, so arrow navigation still moves focus.
					onClick(); true
				} else false
			}
			.graphicsLayer { scaleX = scale; scaleY = scale }
			.clip(RoundedCornerShape(6.dp))
			.background(Color(0xFF1C1C1C)),
	) {
		if (imageUrl != null) {
			Image(
				painter = rememberAsyncImagePainter(imageUrl),
				contentDescription = null,
				modifier = Modifier.fillMaxSize(),
				contentScale = ContentScale.Crop,
			)
		}
	}
}

@Composable
private fun DetailPanel(item: BaseItemDto, api: ApiClient) {
	val imageUrl = remember(item.id) {
		// Prefers the first backdrop and falls back to the primary image; remembered per item id.
		getItemBackdropImages(item).firstOrNull()?.getUrl(api)
			?: getItemImages(item)[ImageType.PRIMARY]?.getUrl(api)
	}

	Box(modifier = Modifier.fillMaxWidth().height(220.dp).background(Color(0xFF111111))) {
		if (imageUrl != null) {
			// Drawn at 15% opacity under a gradient that is darkest on the left, which keeps the
			// text readable.
			Image(
				painter = rememberAsyncImagePainter(imageUrl),
				contentDescription = null,
				modifier = Modifier.fillMaxSize(),
				contentScale = ContentScale.Crop,
				alpha = 0.15f,
			)
		}
		Box(
			modifier = Modifier
				.fillMaxSize()
				.background(Brush.horizontalGradient(colors = listOf(Color(0xEE0A0A0A), Color(0xAA0A0A0A), Color.Transparent))),
		)
		Column(
			modifier = Modifier.align(Alignment.CenterStart).padding(horizontal = 24.dp, vertical = 16.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			Text(
				text = item.name ?: "",
				color = Color.White,
				fontSize = 22.sp,
				fontWeight = FontWeight.ExtraBold,
				overflow = TextOverflow.Ellipsis,
				maxLines = 2,
			)
			Spacer(Modifier.height(6.dp))
			Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
				// Formats the rating to one decimal with the default locale, so some locales show
				// a decimal comma.
				item.communityRating?.let { Text("★ ${String.format("%.1f", it)}", color = Color(0xFFFFD700), fontSize = 14.sp, fontWeight = FontWeight.Bold) }
				item.productionYear?.let { Text("$it", color = Color(0xFFAAAAAA), fontSize = 14.sp) }
				item.officialRating?.let { Box(modifier = Modifier.clip(RoundedCornerShape(2.dp)).border(1.dp, Color(0xFF888888), RoundedCornerShape(2.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) { Text(text = it, color = Color(0xFFAAAAAA), fontSize = 11.sp) } }
				// With 100-nanosecond ticks, 600,000,000 ticks make a minute; integer division
				// truncates, e.g. 81,000,000,000 ticks shows 135m.
				item.runTimeTicks?.let { Text("${(it / 600_000_000).toInt()}m", color = Color(0xFF888888), fontSize = 12.sp) }
			}
			val genreText = item.genres?.joinToString(" · ")
			// isNullOrEmpty covers both missing genres and an empty list, which joins to an empty
			// string.
			if (!genreText.isNullOrEmpty()) {
				Spacer(Modifier.height(4.dp))
				Text(text = genreText, color = Color(0xFFBBBBBB), fontSize = 12.sp)
			}
			item.overview?.takeIf { it.isNotBlank() }?.let { overview ->
				Spacer(Modifier.height(8.dp))
				Text(text = overview, color = Color(0xFF999999), fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis, modifier = Modifier.fillMaxWidth(0.6f))
			}
		}
	}
}

@Composable
private fun FilterBtn(label: String, active: Boolean, onClick: () -> Unit) {
	var focused by remember { mutableStateOf(false) }
	Box(
		modifier = Modifier
			.clip(RoundedCornerShape(4.dp))
			.background(if (active) Color(0xFFE50914) else if (focused) Color(0xFF444444) else Color(0xFF222222))
			.onFocusChanged { focused = it.isFocused }
			.focusable()
			.onKeyEvent { event -> if (event.key == Key.DirectionCenter && event.type == KeyEventType.KeyUp) { onClick(); true } else false }
			.padding(horizontal = 12.dp, vertical = 7.dp),
		contentAlignment = Alignment.Center,
	) {
		Text(label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium)
	}
}

/**
 * Generic single-choice picker. Each row is compared with selectedItem by equality, so a null
 * entry in listItems matches a null selection, as the year and genre dialogs rely on.
 */
@Composable
private fun <T> SimpleListDialog(
	title: String,
	listItems: List<T>,
	labelFor: (T) -> String,
	selectedItem: T?,
	onSelect: (T) -> Unit,
	onDismiss: () -> Unit,
) {
	// Back or a tap outside calls onDismiss; choosing an item goes through each row's key listener
	// instead.
	Dialog(onDismissRequest = onDismiss) {
		Column(
			modifier = Modifier.background(Color(0xFF1A1A1A), RoundedCornerShape(8.dp)).padding(16.dp).width(280.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
			Spacer(Modifier.height(10.dp))
			LazyColumn(modifier = Modifier.height(360.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
				items(listItems.size) { index ->
					val item = listItems[index]
					val isSelected = item == selectedItem
					// Remembered per lazy row, so each row tracks its own focus.
					var focused by remember { mutableStateOf(false) }
					Box(
						modifier = Modifier
							.fillMaxWidth()
							.clip(RoundedCornerShape(4.dp))
							.background(when { isSelected -> Color(0xFFE50914); focused -> Color(0xFF333333); else -> Color.Transparent })
							.onFocusChanged { focused = it.isFocused }
							.focusable()
							.onKeyEvent(SimpleListDialogKeyListener(onSelect, item))
							.padding(horizontal = 12.dp, vertical = 10.dp),
						contentAlignment = Alignment.TopStart,
					) {
						Text(labelFor(item), color = if (isSelected) Color.White else Color.LightGray, fontSize = 14.sp)
					}
				}
			}
		}
	}
}
