/*
 * Drives MainActivity's home screen against the stub server with D-pad keys, and reads what
 * Compose shows from its unmerged semantics tree rather than from views. The signed-in test goes
 * from the focused Live TV tile up to Continue Watching, checks the info panel and the playback
 * queue, then goes down and right to open the Movies library. The signed-out test checks that
 * failing server calls crash nothing and leave only the Live TV tile.
 */
package org.daldano.androidtv.ui.home

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.signedInClient
import org.daldano.androidtv.ui.MainActivity
import org.daldano.androidtv.ui.iptv.IptvBrowseActivity
import org.daldano.androidtv.ui.library.LibraryBrowseFragment
import org.daldano.androidtv.ui.playback.MediaQueue
import org.daldano.androidtv.ui.playback.PlaybackActivity
import org.koin.java.KoinJavaComponent.get
import org.daldano.androidtv.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class HomeTest {
	@After
	fun tearDown() {
		stopKoin()
	}

	/**
	 * Searches the view tree depth first for the Compose root. A RootForTest is returned as is and
	 * a ViewGroup's children are tried in order. A leaf that is no group throws a
	 * ClassCastException, which runCatching turns into null so the next child is tried. With no
	 * root anywhere, firstNotNullOf throws NoSuchElementException.
	 */
	private fun root(view: View): RootForTest =
		view as? RootForTest ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { root(view.getChildAt(it)) }.getOrNull() }

	/**
	 * Pre-order, so a node's own text comes before its children's; on the unmerged tree each label
	 * stays a separate string.
	 */
	private fun texts(node: SemanticsNode): List<String> =
		node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

	/**
	 * Returns the whole subtree text of the first focused node met depth first, e.g.
	 * listOf("Movies") on the Movies tile, or null while nothing has focus.
	 */
	private fun focusedTexts(node: SemanticsNode): List<String>? =
		if (node.config.getOrNull(SemanticsProperties.Focused) == true) texts(node) else node.children.firstNotNullOfOrNull { focusedTexts(it) }

	private fun press(activity: MainActivity, code: Int) {
		var laidOut = 0
		// The condition is false on its first five calls (0 to 4), so five rounds of looper time
		// and drawing pass before the key and Compose has laid out the current focus.
		waitFor { laidOut++ == 5 }
		activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
		activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
		var frames = 0
		// Five more rounds after the key, so the focus move is drawn and laid out before the
		// caller checks it.
		waitFor { frames++ == 5 }
	}

	@Test
	fun homeTilesOpenLiveTvAndLibrariesAndContinueWatchingPlays() {
		val app = RuntimeEnvironment.getApplication()
		StubServer.pointSettings(app)
		// Signs in the app's Koin ApiClient so that the rows needing a user load; the returned
		// client is not used here.
		signedInClient()
		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
		// Kept as a lambda so that each call reads the current root node as composition goes on.
		val semantics = { root(activity.window.decorView).semanticsOwner.unmergedRootSemanticsNode }
		waitFor { "Continue Watching" in texts(semantics()) && "Collections" in texts(semantics()) }
		val shown = texts(semantics())
		// Only library titles are kept, in shown order, so the check fixes which tiles show and
		// their order, and that Playlists is absent.
		assertEquals(listOf("Movies", "Shows", "Music", "Collections"), shown.filter { it in setOf("Movies", "Shows", "Music", "Collections", "Playlists") })

		waitFor { focusedTexts(semantics())?.contains("Live TV") == true }
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
		// nextStartedActivity removes the intent it returns, so each poll consumes at most one
		// recorded start.
		waitFor { shadowOf(activity).nextStartedActivity?.component?.className == IptvBrowseActivity::class.java.name }

		// Up to Continue Watching: InfoPanel shows the focused card's item, and the card plays it.
		press(activity, KeyEvent.KEYCODE_DPAD_UP)
		// HomeItemInfo.currentInfo is shared state that follows the focused card, so moving up to
		// the first Continue Watching card sets it.
		waitFor { HomeItemInfo.currentInfo.value.title == "Episode 2" }
		// The 45-minute episode shows with an hour field as well: "0h 45m".
		assertEquals("0h 45m", HomeItemInfo.currentInfo.value.duration)
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
		waitFor { shadowOf(activity).nextStartedActivity?.component?.className == PlaybackActivity::class.java.name }
		// The Koin MediaQueue holds only the clicked card's item.
		assertEquals(listOf("Episode 2"), get<MediaQueue>(MediaQueue::class.java).items.map { it.name })

		// Down and right to Movies, which opens the library.
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
		waitFor { focusedTexts(semantics()) == listOf("Movies") }
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
		// Movies opens as a fragment inside MainActivity, not as a new activity, so the check is
		// on the fragment manager's last fragment.
		waitFor { activity.supportFragmentManager.fragments.lastOrNull() is LibraryBrowseFragment }
	}

	@Test
	fun aServerErrorLeavesTheHomeScreenWithTheLiveTvTile() {
		// Not signed in: the server answers the views and the resume items with 401. On a device an
		// exception that reaches the main thread's handler ends the app.
		StubServer.pointSettings(RuntimeEnvironment.getApplication())
		// Robolectric runs the main looper on this thread, so an exception that would end the app
		// on a device reaches this thread's handler, and the handler here records it instead.
		val crashes = ArrayList<Throwable>()
		val handler = Thread.currentThread().uncaughtExceptionHandler
		Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
		var frames = 0
		// Twenty-five rounds of 20 ms give the refused calls time to come back before the handler
		// is put back.
		waitFor { frames++ == 25 }
		Thread.currentThread().uncaughtExceptionHandler = handler
		assertEquals(emptyList<Throwable>(), crashes)
		val shown = texts(root(activity.window.decorView).semanticsOwner.unmergedRootSemanticsNode)
		// Live TV stays while the server rows that failed to load are absent.
		assertEquals(listOf("Live TV"), shown.filter { it in setOf("Live TV", "Movies", "Continue Watching") })
	}
}
