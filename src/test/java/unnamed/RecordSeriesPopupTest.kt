package unnamed

import android.view.Gravity
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.signedInClient
import org.daldano.androidtv.waitFor
import org.daldano.sdk.api.client.extensions.itemsApi
import org.daldano.sdk.model.api.SeriesTimerInfoDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RecordSeriesPopupTest {
	private val program by lazy {
		kotlinx.coroutines.runBlocking { signedInClient().itemsApi.getItem(UUID.fromString("00000000-0000-4000-8000-000000006001")).content }
	}
	private lateinit var activity: FragmentActivity
	private lateinit var popup: RecordSeriesPopup

	@Before
	fun setUp() {
		StubServer.pointSettings(RuntimeEnvironment.getApplication())
		activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
		popup = RecordSeriesPopup(activity, activity, activity.window.decorView, 0, 0, 600)
	}

	@After
	fun tearDown() {
		stopKoin()
	}

	@Test
	fun bindSelectsThePaddingsAndOptionsAndFillsTheTimeline() {
		popup.bind(activity, program, SeriesTimerInfoDto(prePaddingSeconds = 600, postPaddingSeconds = 900, recordAnyChannel = true, recordAnyTime = true), null)
		// The largest choice not above the padding: 600 s is 5 minutes, 900 s exactly 15 minutes.
		assertEquals(2, popup.prePaddingSpinner.selectedItemPosition)
		assertEquals(3, popup.postPaddingSpinner.selectedItemPosition)
		assertEquals(listOf(true, false, true), listOf(popup.anyChannelCheckBox, popup.onlyNewCheckBox, popup.anyTimeCheckBox).map { it.isChecked })
		val timeline = popup.timeline.children.map { (it as TextView).text.toString() }.toList()
		assertEquals(listOf("On", "City News"), timeline.take(2))
		assertTrue(timeline[2], timeline[2].contains(" @ 8:00 PM ("))

		// 3 hours and more keep the last choice; without a start date the timeline stays empty.
		popup.bind(activity, program.copy(startDate = null), SeriesTimerInfoDto(prePaddingSeconds = 10800, postPaddingSeconds = 20000), null)
		assertEquals(8, popup.prePaddingSpinner.selectedItemPosition)
		assertEquals(8, popup.postPaddingSpinner.selectedItemPosition)
		assertEquals(0, popup.timeline.childCount)
	}

	@Test
	fun okSavesTheChosenTimerToTheServerAndCancelCloses() {
		var saved: SeriesTimerInfoDto? = null
		popup.bind(activity, program, SeriesTimerInfoDto(), { saved = it })
		popup.popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
		popup.prePaddingSpinner.setSelection(4)
		popup.postPaddingSpinner.setSelection(1)
		popup.onlyNewCheckBox.isChecked = true
		waitFor { popup.timerInfo.prePaddingSeconds == 1800 && popup.timerInfo.postPaddingSeconds == 60 }
		popup.okButton.performClick()
		waitFor { saved != null }
		val stored = kotlinx.coroutines.runBlocking { signedInClient().get<List<SeriesTimerInfoDto>>("LiveTv/SeriesTimers").content }.last()
		assertEquals(SeriesTimerInfoDto(program.id.toString(), 1800, 60, recordNewOnly = true), stored)
		assertFalse(popup.popup.isShowing)

		popup.popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
		popup.popup.contentView.findViewById<android.view.View>(org.daldano.androidtv.R.id.cancelButton).performClick()
		assertFalse(popup.popup.isShowing)
	}
}
