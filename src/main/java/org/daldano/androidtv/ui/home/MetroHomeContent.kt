/*
 * Builds the TV home screen: one effect loads the user's views and resume items, and the screen
 * then shows a "Continue Watching" row that fades in, above a grid of four tiles per row. The grid
 * always starts with the Live TV tile, followed by the libraries. After the libraries arrive,
 * focus is sent to the first grid tile. Every tile and card grows slightly while focused and fires
 * its click only on the D-pad center key-up. Focusing a resume card also pushes that item's
 * details through `HomeItemInfo` using `itemInfo`.
 */
package org.daldano.androidtv.ui.home

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.rememberAsyncImagePainter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import org.daldano.androidtv.ui.base.Text
import org.daldano.androidtv.ui.iptv.IptvBrowseActivity
import org.daldano.androidtv.data.repository.UserViewsRepository
import org.daldano.androidtv.ui.itemhandling.BaseRowItemSelectAction
import org.daldano.androidtv.ui.itemhandling.ItemLauncher
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.util.apiclient.getItemBackdropImages
import org.daldano.androidtv.util.apiclient.getItemImages
import org.daldano.androidtv.util.apiclient.getUrl
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.CollectionType
import org.daldano.sdk.model.api.ImageType
import org.koin.compose.koinInject

/**
 * Tiles per grid row. With Live TV plus five libraries there are six tiles, which chunk into a row
 * of 4 and a row of 2; the short row is padded with two weighted spacers.
 */
private const val GRID_COLUMNS = 4

/**
 * Shared accent color for the LIVE pill and the resume progress fill.
 */
private val CineplexRed = Color(0xFFE50914)

/**
 * Root composable of the home screen; each dependency is injected through Koin at composition
 * time.
 */
@Composable
fun MetroHomeContent(modifier: Modifier = Modifier) {
	val apiClient = koinInject<ApiClient>()
	val userViewsRepository = koinInject<UserViewsRepository>()
	val navigationRepository = koinInject<NavigationRepository>()
	val itemLauncher = koinInject<ItemLauncher>()
	val context = LocalContext.current

	// Both lists start empty, so the first frame shows only the Live TV tile and no Continue
	// Watching row.
	var libraries by remember { mutableStateOf<List<BaseItemDto>>(emptyList()) }
	var resumeItems by remember { mutableStateOf<List<BaseItemDto>>(emptyList()) }
	val firstTileFocus = remember { FocusRequester() }

	// Keyed on `Unit`, so it runs once while this composable stays in composition. Libraries are
	// assigned before the resume request starts, so if the views call fails, resume items are
	// never requested.
	LaunchedEffect(Unit) {
		// A server that is down or answers with an error leaves the lists it did not give empty.
		runCatching {
			// `first()` takes only the first emission of the views flow; later emissions do not
			// refresh the grid.
			val allViews = userViewsRepository.getViews().first()
			// Playlist views are dropped; every other collection type, including null, becomes a
			// library tile.
			libraries = allViews.filter { it.collectionType != CollectionType.PLAYLISTS }.toList()
			// The resume request runs on the IO dispatcher, and its item list replaces
			// `resumeItems` as a whole.
			withContext(Dispatchers.IO) {
				resumeItems = apiClient.itemsApi.getResumeItems().content.items
			}
		}
	}

	// Reruns whenever `libraries` changes and skips the initial empty list. Because Live TV always
	// sits at row 0, column 0, the focus goes to the Live TV tile, not to a library.
	LaunchedEffect(libraries) {
		if (libraries.isNotEmpty()) {
			// `runCatching` keeps a failed focus request, for example when the requester is not
			// yet attached, from ending the effect with an exception.
			runCatching { firstTileFocus.requestFocus() }
		}
	}

	// Build the grid items: Live TV tile first, then libraries
	val gridTiles: List<HomeTile> = listOf(HomeTile.LiveTV) + libraries.map { HomeTile.Library(it) }

	// The whole page scrolls vertically as one column, so the resume row and every grid row share
	// one scroll state.
	Column(
		modifier = modifier
			.fillMaxSize()
			.verticalScroll(rememberScrollState())
			.padding(horizontal = 8.dp),
	) {
		// Continue Watching row — fades in after load
		AnimatedVisibility(
			visible = resumeItems.isNotEmpty(),
			enter = fadeIn(tween(600)),
		) {
			Column {
				Spacer(Modifier.height(8.dp))
				Text(
					text = "Continue Watching",
					fontSize = 18.sp,
					fontWeight = FontWeight.Bold,
					color = Color.White,
					modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
				)
				// Horizontally scrolling list of fixed-width cards, one for each resume item in
				// server order.
				LazyRow(
					contentPadding = PaddingValues(horizontal = 4.dp),
					horizontalArrangement = Arrangement.spacedBy(8.dp),
				) {
				items(resumeItems) { item ->
					ContinueWatchingCard(
						dto = item,
						modifier = Modifier.width(160.dp),
						onClick = {
							itemLauncher.launch(item, BaseRowItemSelectAction.Play, null, context)
						},
					)
				}
				}
				Spacer(Modifier.height(16.dp))
			}
		}

		// Metro tile grid — programmatic rows so the first tile can have a focus requester
		val rows = gridTiles.chunked(GRID_COLUMNS)
		// Rows are built by hand rather than with a lazy grid, so all tiles are composed at once
		// and the first one can carry the focus requester.
		rows.forEachIndexed { rowIdx, row ->
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.height(180.dp)
					.padding(bottom = 6.dp),
				horizontalArrangement = Arrangement.spacedBy(6.dp),
			) {
				row.forEachIndexed { col, tile ->
					val isFirstTile = rowIdx == 0 && col == 0
					// Library tiles navigate inside the app to that library's browse destination,
					// while Live TV starts a separate activity.
					when (tile) {
						is HomeTile.Library -> MetroLibraryTile(
							dto = tile.item,
							modifier = Modifier.weight(1f).fillMaxHeight()
								.then(if (isFirstTile) Modifier.focusRequester(firstTileFocus) else Modifier),
							onClick = {
								navigationRepository.navigate(Destinations.libraryBrowse(tile.item))
							},
						)
						HomeTile.LiveTV -> IptvFeaturedTile(
							modifier = Modifier.weight(1f).fillMaxHeight()
								.then(if (isFirstTile) Modifier.focusRequester(firstTileFocus) else Modifier),
							onClick = {
								context.startActivity(Intent(context, IptvBrowseActivity::class.java))
							},
						)
					}
				}
				// Fill empty slots on incomplete rows to keep cards a fixed width
				repeat(GRID_COLUMNS - row.size) {
					// Each empty slot takes the same weight as a tile, so a row of 2 still gives
					// each tile a quarter of the width instead of stretching to half.
					Spacer(Modifier.weight(1f))
				}
			}
		}
		Spacer(Modifier.height(32.dp))
	}
}

/**
 * Library tile: the type color is painted first, then the image when one exists, then a darkening
 * gradient, then the library name on top.
 */
@Composable
private fun MetroLibraryTile(
	dto: BaseItemDto,
	modifier: Modifier = Modifier,
	onClick: () -> Unit,
) {
	val apiClient = koinInject<ApiClient>()
	var isFocused by remember { mutableStateOf(false) }
	// Focus drives the scale from 1 to 1.05 through an animation; the scale is applied in
	// `graphicsLayer`, so it does not change the row's layout.
	val scale by animateFloatAsState(if (isFocused) 1.05f else 1f, label = "scale")

	// Cached per item id: the first backdrop is used if there is one, otherwise the primary image;
	// if neither exists the URL is null and only the type color shows.
	val imageUrl = remember(dto.id) {
		val backdrop = getItemBackdropImages(dto).firstOrNull()
		backdrop?.getUrl(apiClient)
			?: getItemImages(dto)[ImageType.PRIMARY]?.getUrl(apiClient)
	}

	Box(
		modifier = modifier
			.graphicsLayer { scaleX = scale; scaleY = scale }
			.clip(RoundedCornerShape(3.dp)) // very sharp corners (Metro style)
			.background(metroColorForType(dto.collectionType))
			.onFocusChanged { isFocused = it.isFocused }
			.focusable()
			.onKeyEvent {
				// Only the key-up of the center key is consumed; the key-down and every other key
				// return false and continue to propagate.
				if (it.key == Key.DirectionCenter && it.type == KeyEventType.KeyUp) {
					onClick(); true
				} else false
			},
	) {
		// Backdrop or primary image, when available
		if (imageUrl != null) {
			// Cropped to fill the tile, so wide backdrops lose their edges rather than leaving
			// bars.
			Image(
				painter = rememberAsyncImagePainter(imageUrl),
				contentDescription = null,
				modifier = Modifier.fillMaxSize(),
				contentScale = ContentScale.Crop,
			)
		}

		// Dark gradient for legibility
		Box(
			modifier = Modifier
				.fillMaxSize()
				.background(
					Brush.verticalGradient(
						0f to Color.Transparent,
						0.45f to Color.Transparent,
						1f to Color.Black.copy(alpha = if (isFocused) 0.65f else 0.88f),
					),
				),
		)

		// Library name — foreground, bottom-left
		Text(
			text = dto.name ?: "",
			fontSize = 15.sp,
			fontWeight = FontWeight.Bold,
			color = Color.White,
			modifier = Modifier
				.align(Alignment.BottomStart)
				.padding(10.dp),
			maxLines = 2,
			overflow = TextOverflow.Ellipsis,
		)
	}
}

/** Featured Live TV tile — dark gradient with LIVE pill */
@Composable
private fun IptvFeaturedTile(
	modifier: Modifier = Modifier,
	onClick: () -> Unit,
) {
	// Same focus and scale handling as the library tile, but with a fixed gradient and no image.
	var isFocused by remember { mutableStateOf(false) }
	val scale by animateFloatAsState(if (isFocused) 1.05f else 1f, label = "scale")

	Box(
		modifier = modifier
			.graphicsLayer { scaleX = scale; scaleY = scale }
			.clip(RoundedCornerShape(3.dp))
			.background(
				Brush.linearGradient(
					listOf(
						Color(0xFF0D1B2A),
						Color(0xFF1B2838),
						Color(0xFF0F2A4A),
					),
				),
			)
			.onFocusChanged { isFocused = it.isFocused }
			.focusable()
			.onKeyEvent {
				if (it.key == Key.DirectionCenter && it.type == KeyEventType.KeyUp) {
					onClick(); true
				} else false
			},
	) {
		Column(modifier = Modifier.align(Alignment.BottomStart).padding(12.dp)) {
			// LIVE pill
			Box(
				modifier = Modifier
					.clip(RoundedCornerShape(2.dp))
					.background(CineplexRed)
					.padding(horizontal = 7.dp, vertical = 3.dp),
			) {
				Text("\u25cf LIVE", color = Color.White,
					fontSize = 9.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp)
			}
			Spacer(Modifier.height(5.dp))
			Text("Live TV", fontSize = 16.sp, fontWeight = FontWeight.Bold,
				color = Color.White)
			// The channel count is fixed text and is not read from any data.
			Text("99+ channels", fontSize = 11.sp,
				color = Color.White.copy(alpha = 0.6f))
		}
	}
}

/**
 * Resume card: a 16:9 image with a progress bar, the item name, and the series name when there is
 * one.
 */
@Composable
internal fun ContinueWatchingCard(
	dto: BaseItemDto,
	modifier: Modifier = Modifier,
	onClick: () -> Unit,
) {
	val apiClient = koinInject<ApiClient>()
	var isFocused by remember { mutableStateOf(false) }
	val scale by animateFloatAsState(if (isFocused) 1.04f else 1f, label = "scale")

	// Same image choice as the library tile: first backdrop, then primary image, then none.
	val imageUrl = remember(dto.id) {
		val backdrop = getItemBackdropImages(dto).firstOrNull()
		backdrop?.getUrl(apiClient)
			?: getItemImages(dto)[ImageType.PRIMARY]?.getUrl(apiClient)
	}

	// The fraction played is position ticks divided by runtime ticks, for example 18,000,000,000
	// of 72,000,000,000 gives 0.25. A missing position gives 0 and no bar. A missing or zero
	// runtime divides by 1, so any positive position clamps to a full bar.
	val progress = remember(dto) {
		val played = dto.userData?.playbackPositionTicks?.toFloat() ?: 0f
		val total = dto.runTimeTicks?.toFloat()?.takeIf { it > 0 } ?: 1f
		(played / total).coerceIn(0f, 1f)
	}

	Column(
		modifier = modifier
			.graphicsLayer { scaleX = scale; scaleY = scale }
			.onFocusChanged { isFocused = it.isFocused; if (it.isFocused) HomeItemInfo.setInfo(itemInfo(dto)) }
			.focusable()
			.onKeyEvent {
				if (it.key == Key.DirectionCenter && it.type == KeyEventType.KeyUp) { onClick(); true } else false
			},
	) {
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.aspectRatio(16f / 9f)
				.clip(RoundedCornerShape(4.dp))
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
			// The track and fill appear only once some of the item has been played; an unwatched
			// item shows a bare image.
			if (progress > 0f) {
				Box(
					modifier = Modifier
						.align(Alignment.BottomStart)
						.fillMaxWidth()
						.height(3.dp)
						.background(Color.White.copy(alpha = 0.25f)),
				) {
					// `fillMaxWidth(progress)` treats the fraction as a share of the track width,
					// so 0.25 fills a quarter of the 3dp bar.
					Box(
						modifier = Modifier
							.fillMaxWidth(progress)
							.fillMaxHeight()
							.background(CineplexRed),
					)
				}
			}
		}
		Spacer(Modifier.height(5.dp))
		Text(dto.name ?: "", fontSize = 12.sp, fontWeight = FontWeight.Medium,
			color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
		// The second line appears only for items that have a series name, so cards in one row can
		// differ in height.
		dto.seriesName?.let {
			Text(it, fontSize = 11.sp, color = Color.Gray,
				maxLines = 1, overflow = TextOverflow.Ellipsis)
		}
	}
}

/**
 * Background for a library tile, seen where no image loads or while it loads; null and unlisted
 * collection types share the last color.
 */
private fun metroColorForType(type: CollectionType?): Color = when (type) {
	CollectionType.MOVIES     -> Color(0xFF13274F)
	CollectionType.TVSHOWS    -> Color(0xFF0E3B2F)
	CollectionType.MUSIC      -> Color(0xFF2C1654)
	CollectionType.HOMEVIDEOS -> Color(0xFF3B2200)
	CollectionType.BOXSETS    -> Color(0xFF0A2E3B)
	else                      -> Color(0xFF1A2535)
}

/** The details InfoPanel shows for a focused item; a runtime of 72,000,000,000 ticks is "2h 0m". */
internal fun itemInfo(dto: BaseItemDto) = ItemInfo(
	title = dto.name.orEmpty(),
	year = dto.productionYear?.toString().orEmpty(),
	rating = dto.communityRating?.toString().orEmpty(),
	duration = dto.runTimeTicks?.let { "${it / 36_000_000_000}h ${it / 600_000_000 % 60}m" }.orEmpty(),
	description = dto.overview.orEmpty(),
	isMediaItem = true,
)
