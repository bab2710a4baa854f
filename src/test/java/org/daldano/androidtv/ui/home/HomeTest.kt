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

	private fun root(view: View): RootForTest =
		view as? RootForTest ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { root(view.getChildAt(it)) }.getOrNull() }

	private fun texts(node: SemanticsNode): List<String> =
		node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

	private fun focusedTexts(node: SemanticsNode): List<String>? =
		if (node.config.getOrNull(SemanticsProperties.Focused) == true) texts(node) else node.children.firstNotNullOfOrNull { focusedTexts(it) }

	@Test
	fun homeShowsLiveTvAndTheLibrariesButPlaylistsAndLiveTvOpensTheChannels() {
		val app = RuntimeEnvironment.getApplication()
		StubServer.pointSettings(app)
		signedInClient()
		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
		val semantics = { root(activity.window.decorView).semanticsOwner.unmergedRootSemanticsNode }
		waitFor { "Continue Watching" in texts(semantics()) && "Collections" in texts(semantics()) }
		val shown = texts(semantics())
		assertEquals(listOf("Movies", "Shows", "Music", "Collections"), shown.filter { it in setOf("Movies", "Shows", "Music", "Collections", "Playlists") })

		waitFor { focusedTexts(semantics())?.contains("Live TV") == true }
		activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
		activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
		waitFor { shadowOf(activity).nextStartedActivity?.component?.className == IptvBrowseActivity::class.java.name }
	}
}
