/*
 * Checks the rows EnhancedDetailFragment builds for each kind of folder, and how it handles a
 * media key. host serializes a made-up collection folder to JSON as the "folder" argument and adds
 * the fragment to a plain FragmentActivity with commitNow, so the fragment's views exist when host
 * returns. views keeps only the rows headed "Views" and reads their GridButton texts in order.
 */
package unnamed

import android.view.KeyEvent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ListRow
import kotlinx.serialization.json.Json
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.ui.GridButton
import org.daldano.androidtv.ui.playback.MediaQueue
import org.daldano.androidtv.ui.playback.PlaybackActivity
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.CollectionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class EnhancedDetailFragmentTest {
	private val app = RuntimeEnvironment.getApplication()

	@After
	fun tearDown() {
		stopKoin()
	}

	/** The screen as a caller hosts it, with the folder as its argument. */
	private fun host(type: CollectionType): EnhancedDetailFragment {
		StubServer.pointSettings(app)
		// The id is random and the name is the enum constant's name; only collectionType varies
		// between calls.
		val folder = BaseItemDto(UUID.randomUUID(), type.name, BaseItemKind.COLLECTION_FOLDER, collectionType = type)
		val fragment = EnhancedDetailFragment()
		fragment.arguments = bundleOf("folder" to Json.encodeToString(BaseItemDto.serializer(), folder))
		val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
		activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
		return fragment
	}

	/**
	 * Rows with any other header are skipped, so a folder with no "Views" row gives an empty list.
	 */
	private fun views(fragment: EnhancedDetailFragment): List<String> =
		(0 until fragment.rowsAdapter.size()).map { fragment.rowsAdapter[it] as ListRow }.filter { it.headerItem.name == "Views" }
			.flatMap { row -> (0 until row.adapter.size()).map { (row.adapter[it] as GridButton).text } }

	@Test
	fun eachFolderKindHasItsViews() {
		// The order of the buttons is part of what is checked, not just which buttons are present.
		assertEquals(listOf("Suggested", "All items", "By letter", "Genres", "Random"), views(host(CollectionType.MOVIES)))
		assertEquals(listOf("All items", "By letter", "Genres", "Random"), views(host(CollectionType.TVSHOWS)))
		assertEquals(listOf("Albums", "Album artists", "Artists", "Genres", "Random", "Shuffle all"), views(host(CollectionType.MUSIC)))
		// A FOLDERS collection gets no rows at all, yet the rows fragment must still be using this
		// same adapter instance.
		val folders = host(CollectionType.FOLDERS)
		assertEquals(0, folders.rowsAdapter.size())
		assertTrue(folders.rowsFragment.adapter === folders.rowsAdapter)
	}

	@Test
	fun aKeyUpGoesToTheKeyHandlerWithTheCurrentItem() {
		val fragment = host(CollectionType.MOVIES)
		val movie = BaseItemDto(UUID.fromString("00000000-0000-4000-8000-000000001000"), "Movie", BaseItemKind.MOVIE)
		fragment.currentItem = RowItem(movie)
		// Key down is not consumed and starts nothing. The action runs on key up, which returns
		// true, starts PlaybackActivity and queues only the current movie.
		assertFalse(fragment.onKey(fragment.view, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)))
		assertTrue(fragment.onKey(fragment.view, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)))
		assertEquals(PlaybackActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
		assertEquals(listOf(movie), get<MediaQueue>(MediaQueue::class.java).items)
	}
}
