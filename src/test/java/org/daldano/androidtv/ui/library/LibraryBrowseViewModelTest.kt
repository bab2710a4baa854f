/*
 * Tests LibraryBrowseViewModel against the stub server's libraries. It covers paging fifty at a
 * time, filters that reset the selection and reload, item kinds chosen by the library's collection
 * type, and replies that come late or fail. setUp points the settings at the stub server and
 * builds the view model over the signed-in client. The slow and failing cases build a new view
 * model over another ApiClient, but still read the library views through the signed-in one.
 */
package org.daldano.androidtv.ui.library

import kotlinx.coroutines.runBlocking
import org.daldano.androidtv.NO_SERVER
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.signedInClient
import org.daldano.androidtv.waitFor
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.userViewsApi
import org.daldano.sdk.model.api.BaseItemKind
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class LibraryBrowseViewModelTest {
	private lateinit var viewModel: LibraryBrowseViewModel
	/**
	 * Lazy, so the sign-in happens when setUp builds the view model, after the settings point at
	 * the stub server.
	 */
	private val api by lazy { signedInClient() }
	/**
	 * Fetched once per test on first use and keyed by name; with two views of one name, the last
	 * one wins.
	 */
	private val views by lazy { runBlocking { api.userViewsApi.getUserViews().content.items }.associateBy { it.name } }

	@Before
	fun setUp() {
		StubServer.pointSettings(RuntimeEnvironment.getApplication())
		viewModel = LibraryBrowseViewModel(api, UserRepository())
	}

	@After
	fun tearDown() {
		stopKoin()
	}

	@Test
	fun pagesFiftyAtATimeUntilAShortPage() {
		viewModel.setLibrary(views.getValue("Movies"))
		// Movies holds 60 items: the first page brings 50 and the second brings 10. A short page
		// ends the paging, so the third call must fetch nothing.
		waitFor { viewModel.items.value.size == 50 }
		viewModel.loadMoreIfNeeded()
		waitFor { viewModel.items.value.size == 60 }
		viewModel.loadMoreIfNeeded()
		// Gives a wrongly started request time to land; the size stays 60 and the ids stay unique,
		// so no page was added twice.
		Thread.sleep(300)
		assertEquals(60, viewModel.items.value.size)
		assertEquals(60, viewModel.items.value.map { it.id }.toSet().size)
	}

	@Test
	fun filtersResetTheSelectionAndReload() {
		viewModel.setLibrary(views.getValue("Movies"))
		waitFor { viewModel.items.value.size == 50 }
		// Selecting item 7 and then searching must move the selection back to 0.
		viewModel.setSelectedIndex(7)
		viewModel.setSearch("harbor")
		waitFor { viewModel.items.value.isNotEmpty() && viewModel.items.value.all { "harbor" in it.name!!.lowercase() } }
		assertEquals(0, viewModel.selectedIndex.value)
		viewModel.setYear(2015)
		// The year 2015, together with the "harbor" search, leaves exactly one title.
		waitFor { viewModel.items.value.map { it.name } == listOf("The Frozen Harbor") }
		waitFor { viewModel.genres.value.isNotEmpty() }
		// The Comedy genre is taken before the filters are cleared, so it can be applied alone
		// afterwards.
		val comedy = viewModel.genres.value.first { it.name == "Comedy" }
		viewModel.clearFilters()
		waitFor { viewModel.items.value.size == 50 }
		// Clearing brings the filter back to a default LibraryFilter and reloads a first page of
		// 50.
		assertEquals(LibraryFilter(), viewModel.filter.value)
		viewModel.setGenre(comedy.id, comedy.name)
		waitFor { viewModel.items.value.isNotEmpty() && viewModel.items.value.all { "Comedy" in it.genres!! } }
	}

	@Test
	fun itemTypesFollowTheCollectionTypeAndReselectingKeepsTheFilter() {
		viewModel.setLibrary(views.getValue("Shows"))
		waitFor { viewModel.items.value.isNotEmpty() }
		assertTrue(viewModel.items.value.all { it.type == BaseItemKind.SERIES })
		viewModel.setSearch("river")
		waitFor { viewModel.items.value.size == 1 }
		// Selecting the same library again keeps the search query.
		viewModel.setLibrary(views.getValue("Shows"))
		assertEquals("river", viewModel.filter.value.searchQuery)

		viewModel.clearFilters()
		// Without filters, Shows holds three series.
		waitFor { viewModel.items.value.size == 3 }
		viewModel.setLibrary(views.getValue("Music"))
		// Music is the one library here whose items are of several kinds: albums, artists and
		// tracks.
		waitFor { viewModel.items.value.map { it.type }.toSet() == setOf(BaseItemKind.MUSIC_ALBUM, BaseItemKind.MUSIC_ARTIST, BaseItemKind.AUDIO) }
	}

	/** The stub server behind a forwarder that holds each reply whose query has [slow] for a second. */
	private fun slowServer(slow: String): String {
		val server = com.sun.net.httpserver.HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
		// HttpServer's default executor serves requests one at a time, so a pool is set and a held
		// reply does not stall the others.
		server.executor = Executors.newCachedThreadPool()
		server.createContext("/") { exchange ->
			if (slow in exchange.requestURI.rawQuery.orEmpty()) Thread.sleep(1000)
			val connection = URL(StubServer.url + exchange.requestURI).openConnection() as HttpURLConnection
			// Only the access token header is passed on to the stub server.
			connection.setRequestProperty("X-Access-Token", exchange.requestHeaders.getFirst("X-Access-Token"))
			val body = connection.inputStream.readBytes()
			exchange.sendResponseHeaders(connection.responseCode, body.size.toLong())
			exchange.responseBody.use { it.write(body) }
		}
		server.start()
		return "http://127.0.0.1:${server.address.port}"
	}

	@Test
	fun aNewFilterOrPageDropsNoReplyIntoTheReloadedList() {
		// The "harbor" search reply is held for a second. The search is set and cleared, and a
		// page is asked for, all before that reply comes back. After 80 rounds, which is longer
		// than the hold, the list must be exactly one first page of 50 unique items: neither the
		// late reply nor the page request adds anything.
		viewModel = LibraryBrowseViewModel(ApiClient(slowServer("harbor"), api.accessToken), UserRepository())
		viewModel.setLibrary(views.getValue("Movies"))
		waitFor { viewModel.items.value.size == 50 }
		viewModel.setSearch("harbor")
		viewModel.setSearch("")
		viewModel.loadMoreIfNeeded()
		var frames = 0
		waitFor { frames++ == 80 }
		assertEquals(50, viewModel.items.value.size)
		assertEquals(50, viewModel.items.value.map { it.id }.toSet().size)
	}

	@Test
	fun aFailedPageLeavesNoLoadInProgress() {
		// Nothing answers at NO_SERVER, so every load fails; the views still come from the
		// signed-in client.
		viewModel = LibraryBrowseViewModel(ApiClient(NO_SERVER), UserRepository())
		viewModel.setLibrary(views.getValue("Movies"))
		// A page is asked for once the failed first load has ended.
		waitFor { viewModel.loadMoreIfNeeded(); viewModel.isLoadingMore.value }
		// After the failed page, isLoadingMore must drop back to false, and no items appear.
		waitFor { !viewModel.isLoadingMore.value }
		assertTrue(viewModel.items.value.isEmpty())
	}
}
