/*
 * Checks the home screen's IPTV row on its own. Added to an empty rows adapter, the row
 * contributes one list row holding a Live TV button. Clicking that button starts the channel
 * browser, while a click on another grid button starts nothing. Koin is stopped after each test so
 * no container outlives it.
 */
package org.daldano.androidtv.ui.home

import android.view.View
import androidx.activity.ComponentActivity
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import org.daldano.androidtv.ui.GridButton
import org.daldano.androidtv.ui.iptv.IptvBrowseActivity
import org.daldano.androidtv.ui.presentation.CardPresenter
import org.daldano.androidtv.ui.presentation.MutableObjectAdapter
import org.daldano.androidtv.ui.presentation.PositionableListRowPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentIptvRowTest {
	@After
	fun tearDown() {
		stopKoin()
	}

	@Test
	fun itsLiveTvButtonOpensTheChannels() {
		val app = RuntimeEnvironment.getApplication()
		val rows = MutableObjectAdapter<Row>(PositionableListRowPresenter())
		val row = HomeFragmentIptvRow()
		row.addToRowsAdapter(app, CardPresenter(), rows)
		val button = (rows.get(0) as ListRow).adapter.get(0) as GridButton
		// The rows adapter starts empty, so a size of 1 shows that the row added exactly one list
		// row.
		assertEquals(1, rows.size())
		assertEquals("Live TV", button.text)

		val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
		val holder = Presenter.ViewHolder(View(activity))
		// A GridButton other than the row's own must start nothing, so the row tells its button
		// apart from other grid buttons, not by type alone.
		row.onItemClicked(holder, GridButton(1, "Other"), null, null)
		assertNull(shadowOf(activity).nextStartedActivity)
		// The start is recorded on the activity that owns the holder's view, which is where the
		// assertion reads it.
		row.onItemClicked(holder, button, null, null)
		assertEquals(IptvBrowseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
	}
}
