/*
 * Exercises ItemListFragment, the item screen reached through NavigationRepository, using album
 * data from the stub server. Each test points the app at the stub server, signs in and builds
 * MainActivity. open navigates to an item, waits until the top fragment shows that item with a
 * filled button bar, and returns the buttons in order. Clicks go through the fragment's real
 * handlers. Results are read from the MediaQueue, the activities started, the toast shown and the
 * server itself.
 */
package unnamed

import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.daldano.androidtv.R
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.signedInClient
import org.daldano.androidtv.ui.MainActivity
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.playback.MediaQueue
import org.daldano.androidtv.ui.playback.PlaybackActivity
import org.daldano.androidtv.waitFor
import org.daldano.sdk.api.client.extensions.itemsApi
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
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ItemListFragmentTest {
	private val album = UUID.fromString("00000000-0000-4000-8000-000000003000")
	private lateinit var activity: MainActivity
	/**
	 * This is a getter, so each read asks the Koin context of the running test for the queue.
	 */
	private val queue get() = get<MediaQueue>(MediaQueue::class.java)

	@Before
	fun setUp() {
		StubServer.pointSettings(RuntimeEnvironment.getApplication())
		signedInClient()
		activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
	}

	@After
	fun tearDown() {
		stopKoin()
	}

	/** Opens the item screen of id, and waits for its buttons. */
	private fun open(id: UUID): List<Button> {
		get<NavigationRepository>(NavigationRepository::class.java).navigate(Destinations.itemDetails(id))
		lateinit var buttons: LinearLayout
		waitFor {
			val fragment = activity.supportFragmentManager.fragments.lastOrNull() as? ItemListFragment
			// The button bar is captured inside the condition so it can be read after the wait.
			// The id check keeps a screen still showing the previous item from passing, which
			// matters when the artist is opened from the album.
			fragment?.baseItem?.id == id && fragment.view!!.findViewById<LinearLayout>(R.id.item_buttons).also { buttons = it }.childCount > 0
		}
		return (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }
	}

	private fun started() = shadowOf(activity).nextStartedActivity?.component?.className

	@Test
	fun eachActionOfAnAlbum() {
		val buttons = open(album)
		assertEquals(listOf("Play", "Add to queue", "Shuffle", "Resume", "Mark played", "Album artist"), buttons.map { it.text.toString() })

		buttons[0].performClick()
		// Play's start is checked without waiting, so it must have happened by the time the click
		// returns.
		assertEquals(PlaybackActivity::class.java.name, started())
		assertEquals((1..5).map { "Blue Evenings part $it" }, queue.items.map { it.name })
		buttons[1].performClick()
		// Add to queue appends the five tracks to the five already queued, giving 10.
		assertEquals(10, queue.items.size)
		buttons[2].performClick()
		// Shuffle and Resume are awaited, so they may start playback only after a delay. Each
		// replaces the queue with the album's five tracks; Shuffle's order is checked only after
		// sorting.
		waitFor { started() == PlaybackActivity::class.java.name }
		assertEquals((1..5).map { "Blue Evenings part $it" }, queue.items.map { it.name!! }.sorted())
		buttons[3].performClick()
		waitFor { started() == PlaybackActivity::class.java.name }
		assertEquals(5, queue.items.size)

		buttons[4].performClick()
		waitFor { buttons[4].text == "Played" }
		// The played flag is read back from the server, not from the button's text.
		assertTrue(runBlocking { signedInClient().itemsApi.getItem(album).content.userData!!.played })

		buttons[5].performClick()
		// Album artist navigates away from the album; open waits for the artist's screen, and the
		// artist has five buttons.
		val artist = open(UUID.fromString("00000000-0000-4000-8000-000000003900"))
		assertEquals("Blue Quartet", activity.findViewById<TextView>(R.id.item_name).text)
		assertEquals(5, artist.size)
	}

	@Test
	fun queueButtonQueuesOneListedItem() {
		open(album)
		val rows = activity.findViewById<LinearLayout>(R.id.item_list)
		// This is the queue button on the album's second listed row. It turns disabled once the
		// row is queued, and the queue then holds only part 2, so it must start empty in this
		// test.
		val second = rows.getChildAt(1).findViewById<ImageButton>(R.id.row_queue)
		second.performClick()
		waitFor { !second.isEnabled }
		assertEquals(listOf("Blue Evenings part 2"), queue.items.map { it.name })
	}

	@Test
	fun playingNothingShowsAMessage() {
		// For an item with nothing playable, Play shows a toast and starts no activity.
		val buttons = open(UUID.fromString("00000000-0000-4000-8000-000000005000"))
		buttons[0].performClick()
		assertEquals("Nothing here can be played", ShadowToast.getTextOfLatestToast())
		assertFalse(shadowOf(activity).nextStartedActivity != null)
	}
}
