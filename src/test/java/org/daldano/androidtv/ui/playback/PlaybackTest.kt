/*
 * Checks that launching playback of an item queues its playable children, in order or shuffled,
 * and that the player starts from the saved position and keeps its queue index between the two
 * ends. Each test points the app at the stub server and signs in first. launch asks
 * PlaybackLauncher to start playback, waits for PlaybackActivity to be started, and then reads the
 * MediaQueue that the activity's controller plays from.
 */
package org.daldano.androidtv.ui.playback

import org.daldano.androidtv.StubServer
import org.daldano.androidtv.signedInClient
import org.daldano.androidtv.waitFor
import org.daldano.sdk.api.client.extensions.videosApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
	private val app = RuntimeEnvironment.getApplication()
	private val series = UUID.fromString("00000000-0000-4000-8000-000000002000")

	@Before
	fun setUp() {
		StubServer.pointSettings(app)
		// Only the side effect is used here: the app's own Koin ApiClient gets the demo access
		// token, so the launcher's calls are made as a signed-in user.
		signedInClient()
	}

	@After
	fun tearDown() {
		stopKoin()
	}

	private fun launch(shuffle: Boolean): List<String> {
		get<PlaybackLauncher>(PlaybackLauncher::class.java).launch(series, shuffle, app)
		// nextStartedActivity removes each intent as it reads it, so every launch waits for its
		// own start and never sees one left over from an earlier launch.
		waitFor { shadowOf(app).nextStartedActivity?.component?.className == PlaybackActivity::class.java.name }
		// The queue is read only after the start is seen, which is when the launcher has filled
		// it; a null name throws here.
		return get<MediaQueue>(MediaQueue::class.java).items.map { it.name!! }
	}

	@Test
	fun launchQueuesTheItemsPlayableItemsShuffledWhenAsked() {
		val episodes = listOf("Episode 1", "Episode 2", "Episode 3", "Episode 4")
		assertEquals(episodes, launch(shuffle = false))
		// With four items, one uniform shuffle keeps the plain order 1 time in 24, so asking that
		// at least one of five differs fails by chance about (1/24)^5 of the time.
		val shuffled = (1..5).map { launch(shuffle = true) }
		assertTrue(shuffled.all { it.sorted() == episodes })
		assertTrue(shuffled.any { it != episodes })
	}

	@Test
	fun playerPlaysFromTheSavedPositionAndStopsAtTheQueuesEnds() {
		launch(shuffle = false)
		val queue = get<MediaQueue>(MediaQueue::class.java)
		// The index is set before the activity is built, so the controller starts on Episode 2,
		// whose saved position is checked below.
		queue.currentIndex = 1
		val controller = Robolectric.buildActivity(PlaybackActivity::class.java).setup().get().playbackController
		val player = controller.videoManager!!.player
		// Episode 2 was left at 20 minutes.
		assertEquals(1_200_000L, player.currentPosition)
		// The URI must equal the SDK's stream URL for the current item's id.
		assertEquals(signedInClient().videosApi.getVideoStreamUrl(controller.currentItem!!.id), player.currentMediaItem!!.localConfiguration!!.uri.toString())

		// From index 1, two next calls reach 3, the last of four. Another next must leave it at 3,
		// and four previous calls must stop at 0 rather than go below it.
		controller.next(); controller.next()
		assertEquals(3, controller.queueIndex)
		assertFalse(controller.hasNextItem())
		controller.next()
		assertEquals(3, controller.queueIndex)
		repeat(4) { controller.previous() }
		assertEquals(0, controller.queueIndex)
		assertEquals("Episode 1", controller.currentItem!!.name)
	}
}
