/*
 * Drives StartupActivity's sign-in form against servers that answer or fail in set ways, and
 * checks the message or the navigation each case gives. signIn stores the server URL, restarts
 * Koin with appModule, builds the activity, fills in the fields and clicks the button. Results
 * that depend on network work are awaited with waitFor, either on the error text or on the started
 * activity.
 */
package org.daldano.androidtv.ui.startup

import android.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.daldano.androidtv.NO_SERVER
import org.daldano.androidtv.R
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.replyServer
import org.daldano.androidtv.ui.MainActivity
import org.daldano.androidtv.util.AppSettings
import org.daldano.androidtv.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.daldano.androidtv.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
	@After
	fun tearDown() {
		stopKoin()
	}

	private fun signIn(server: String, user: String, password: String): StartupActivity {
		val app = RuntimeEnvironment.getApplication()
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppSettings.SERVER_URL, server).commit()
		// A new Koin, so that the app's client is made for this server.
		stopKoin()
		startKoin { androidContext(app); modules(appModule) }
		val activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
		activity.findViewById<EditText>(R.id.username).setText(user)
		activity.findViewById<EditText>(R.id.password).setText(password)
		activity.findViewById<Button>(R.id.login_button).performClick()
		return activity
	}

	private fun message(activity: StartupActivity, expected: String) {
		val error = activity.findViewById<TextView>(R.id.login_error)
		// waitFor throws "timed out" after 10 s if the text never matches, which is how a wrong
		// message fails the test.
		waitFor { error.text.toString() == expected }
	}

	@Test
	fun rightPasswordOpensTheMainActivity() {
		val activity = signIn(StubServer.url, "demo", "demo")
		waitFor { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
	}

	@Test
	fun eachFailureShowsItsMessage() {
		// A user name of only spaces must be rejected before any request is made: the message is
		// already set when the click returns, and the view model's login state stays null.
		// NO_SERVER means a request would not get an answer anyway.
		val blank = signIn(NO_SERVER, "  ", "demo")
		assertEquals("Enter a user name", blank.findViewById<TextView>(R.id.login_error).text)
		assertNull(blank.userLoginViewModel().loginState.value)

		// Each of these sign-ins builds a new activity and a new Koin, so nothing carries over
		// from the case before it.
		message(signIn(StubServer.url, "demo", "wrong"), "Wrong user name or password")
		message(signIn(NO_SERVER, "demo", "demo"), "The server could not be reached")
		// This server answers only that path, with a version the app refuses; every other path
		// gets 404.
		val old = replyServer(mapOf("/System/Info/Public" to """{"version": "10.8.2"}"""))
		message(signIn(old, "demo", "demo"), "The server's version 10.8.2 is too old; 10.9.0 or later is needed")
	}

	/**
	 * ViewModelProvider returns the instance kept in the activity's store for this class, so the
	 * test reads the state the form's click set.
	 */
	private fun StartupActivity.userLoginViewModel() =
		androidx.lifecycle.ViewModelProvider(this)[UserLoginViewModel::class.java]
}
