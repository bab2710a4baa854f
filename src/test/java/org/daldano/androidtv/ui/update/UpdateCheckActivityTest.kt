/*
 * Checks UpdateCheckActivity's three outcomes: going on to sign-in, a failed download, and
 * starting the installer. start stores the version URL in settings and then builds the activity.
 * updateScreen serves a version file and an APK from local reply servers and waits for the
 * download button to appear. startedActivity waits until the activity starts something and returns
 * that intent. The last test gives the installed package and the downloaded archive the same
 * signature in Robolectric's package manager.
 */
package org.daldano.androidtv.ui.update

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import org.daldano.androidtv.NO_SERVER
import org.daldano.androidtv.R
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.replyServer
import org.daldano.androidtv.ui.startup.StartupActivity
import org.daldano.androidtv.util.AppSettings
import org.daldano.androidtv.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateCheckActivityTest {
	private val app = RuntimeEnvironment.getApplication()

	@After
	fun tearDown() {
		stopKoin()
	}

	private fun start(versionUrl: String): UpdateCheckActivity {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppSettings.UPDATE_CHECK_URL, versionUrl).commit()
		return Robolectric.buildActivity(UpdateCheckActivity::class.java).setup().get()
	}

	private fun startedActivity(activity: UpdateCheckActivity): Intent? {
		var intent: Intent? = null
		// The intent is captured inside the condition because nextStartedActivity removes it once
		// read, so it can't be fetched again afterwards.
		waitFor { intent = shadowOf(activity).nextStartedActivity; intent != null }
		return intent
	}

	@Test
	fun sameVersionOrNoAnswerGoesOnToSignIn() {
		// Both the stub server's version file and an address where nothing answers must lead to
		// StartupActivity, with this activity finishing.
		for (url in listOf("${StubServer.url}/tv_apk/tv_version.json", "$NO_SERVER/tv_version.json")) {
			val activity = start(url)
			assertEquals(StartupActivity::class.java.name, startedActivity(activity)!!.component!!.className)
			assertTrue(activity.isFinishing)
		}
	}

	/** The update screen for a new version whose APK is apk, or can't be had when apk is null. */
	private fun updateScreen(apk: String?): Pair<UpdateCheckActivity, Button> {
		// When apk is null, the APK URL points at NO_SERVER, so the download fails. Otherwise a
		// second reply server serves the given text at /u.apk.
		val base = apk?.let { replyServer(mapOf("/u.apk" to it)) } ?: NO_SERVER
		// The version file's apk_url names the APK server. The test relies on this version
		// counting as newer, since the download button must become visible.
		val versions = replyServer(mapOf("/v.json" to """{"version": "23454", "apk_url": "$base/u.apk"}"""))
		val activity = start("$versions/v.json")
		val button = activity.findViewById<Button>(R.id.download_button)
		waitFor { button.visibility == View.VISIBLE }
		return activity to button
	}

	@Test
	fun failedDownloadOrForeignSignatureShowsRetry() {
		// The body is not a real APK, so the activity reports it as not signed like the installed
		// app, and the button turns into Retry.
		val (activity, button) = updateScreen("PK not an apk")
		button.performClick()
		waitFor { button.text == "Retry" }
		assertTrue(activity.findViewById<android.widget.TextView>(R.id.status_text).text.contains("not signed like the installed app"))

		// This time the download itself fails; only the Retry text is checked.
		val (_, failing) = updateScreen(null)
		failing.performClick()
		waitFor { failing.text == "Retry" }
	}

	@Test
	fun matchingSignatureStartsTheInstaller() {
		val signature = Signature(byteArrayOf(1, 2, 3))
		val packageManager = shadowOf(app.packageManager)
		// The installed package and the archive info registered for the cache path share the same
		// one-entry signature array. The path is the cache file that the content URI below names.
		packageManager.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(signature)
		packageManager.setPackageArchiveInfo(File(app.cacheDir, "tv_update.apk").path,
			PackageInfo().apply { packageName = app.packageName; signatures = arrayOf(signature) })
		val (activity, button) = updateScreen("PK signed like the app")
		button.performClick()
		val intent = startedActivity(activity)!!
		assertEquals(Intent.ACTION_VIEW, intent.action)
		// The installer is given a FileProvider content URI for the cached APK, not a file path.
		assertEquals("content://org.daldano.androidtv.fileprovider/cache/tv_update.apk", intent.data.toString())
		assertTrue(activity.isFinishing)
	}
}
