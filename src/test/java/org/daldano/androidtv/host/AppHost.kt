package org.daldano.androidtv.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.daldano.androidtv.util.AppSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start: runs the app in Robolectric, its host here, and reads commands from standard
 * input (key NAME, text STRING, wait MS, shot NAME, start CLASS [key=value ...], fragment CLASS
 * [key=value ...], popup ITEM_ID). It is started by
 * ./run-app through JUnit, and is no test: surefire's name patterns leave it out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
	private val app = RuntimeEnvironment.getApplication()
	private val instrumentation = InstrumentationRegistry.getInstrumentation()
	private val stack = ArrayList<ActivityController<out Activity>>()

	@Test
	fun run() {
		warmUpGraphics()
		instrumentation.setInTouchMode(false)
		pointSettingsAt("http://127.0.0.1:" + System.getProperty("host.port", "8096"))
		val first = System.getProperty("host.activity").orEmpty()
		start(if (first.isEmpty()) launcherIntent() else Intent().setClassName(app, first))
		report()
		val input = System.getProperty("host.commands")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
		while (stack.isNotEmpty()) {
			val line = input.readLine()?.trim() ?: break
			if (line.isEmpty() || line.startsWith("#")) continue
			val (command, rest) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
			try {
				when (command) {
					"key" -> key(KeyEvent.keyCodeFromString(if (rest.startsWith("KEYCODE_")) rest else "KEYCODE_$rest"))
					"text" -> text(rest)
					"wait" -> run(rest.toLong())
					"shot" -> shot(rest)
					"start" -> startWithExtras(rest)
					"popup" -> popup(rest)
					"fragment" -> hostFragment(rest)
					"quit" -> break
					else -> println("unknown command: $line")
				}
			} catch (e: Exception) {
				println("$command failed: $e")
			}
			report()
		}
		println("host: done")
		// Robolectric's teardown can abort the process while the app's threads still draw or
		// decode in native code; the session is over, so the process ends here.
		System.out.flush()
		Runtime.getRuntime().halt(0)
	}

	/**
	 * Robolectric's native graphics look up the java.nio buffer classes once, on the first thread
	 * that hands them a buffer, and that lookup fails on the app's coroutine threads (the image
	 * decoding of coil): one buffer copy on this thread comes first.
	 */
	private fun warmUpGraphics() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
	}

	private fun pointSettingsAt(base: String) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(AppSettings.UPDATE_CHECK_URL, "$base/tv_apk/tv_version.json")
			.putString(AppSettings.IPTV_PLAYLIST_URL, "$base/playlist.m3u8")
			.putString(AppSettings.SERVER_URL, base)
			.commit()
	}

	private fun launcherIntent(): Intent =
		app.packageManager.getLaunchIntentForPackage(app.packageName)
			?: error("the manifest names no launcher activity")

	private fun current(): Activity = stack.last().get()

	@Suppress("UNCHECKED_CAST")
	private fun start(intent: Intent) {
		stack.lastOrNull()?.let { it.pause().stop() }
		val type = Class.forName(intent.component!!.className) as Class<Activity>
		stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true))
		run(100)
	}

	private fun startWithExtras(args: String) {
		val words = args.split(Regex("\\s+"))
		val intent = Intent().setClassName(app, words[0])
		words.drop(1).forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
		start(intent)
	}

	/** Hosts the fragment, with string arguments, in a plain activity, as a caller does. */
	private fun hostFragment(args: String) {
		val words = args.split(Regex("\\s+"))
		start(Intent().setClassName(app, androidx.fragment.app.FragmentActivity::class.java.name))
		val fragment = Class.forName(words[0]).getDeclaredConstructor().newInstance() as androidx.fragment.app.Fragment
		fragment.arguments = android.os.Bundle().apply { words.drop(1).forEach { putString(it.substringBefore("="), it.substringAfter("=")) } }
		(current() as androidx.fragment.app.FragmentActivity).supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
	}

	/** The series recording popup, as a caller creates and binds it, for the program of the signed-in server. */
	private fun popup(id: String) {
		val activity = current() as androidx.fragment.app.FragmentActivity
		val api = org.koin.java.KoinJavaComponent.get<org.daldano.sdk.api.client.ApiClient>(org.daldano.sdk.api.client.ApiClient::class.java)
		val item = kotlinx.coroutines.runBlocking { org.daldano.sdk.api.client.extensions.ItemsApi(api).getItem(java.util.UUID.fromString(id)).content }
		unnamed.RecordSeriesPopup(activity, activity, activity.window.decorView, 0, 0, activity.window.decorView.width / 2).apply {
			bind(activity, item, org.daldano.sdk.model.api.SeriesTimerInfoDto(prePaddingSeconds = 300, postPaddingSeconds = 900, recordNewOnly = true), null)
			popup.showAtLocation(activity.window.decorView, android.view.Gravity.CENTER, 0, 0)
		}
	}

	/** Starts the activities the app started, and closes those it finished. */
	private fun follow() {
		while (true) {
			val next = shadowOf(app).nextStartedActivity ?: break
			if (next.component?.packageName != app.packageName) {
				println("host: the app asked for ${next.action} ${next.data ?: ""} ${next.type ?: ""}".trimEnd())
				continue
			}
			start(next)
		}
		val finished = stack.filter { it.get().isFinishing }
		if (finished.isEmpty()) return
		val top = stack.last()
		finished.forEach { it.pause().stop().destroy(); stack.remove(it) }
		if (top in finished) stack.lastOrNull()?.restart()?.resume()?.windowFocusChanged(true)
	}

	/** Lets the app run for ms: its main looper's clock and the real time of its background work. */
	private fun run(ms: Long) {
		var left = ms
		while (left > 0 && stack.isNotEmpty()) {
			val step = minOf(left, 20)
			Thread.sleep(step)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
			left -= step
			follow()
			if (stack.isNotEmpty()) draw()
		}
	}

	/** The windows shown, the activity's first and a dialog's over it. */
	private fun windows(): List<View> =
		android.view.WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.ifEmpty { listOf(current().window.decorView) }

	/**
	 * Draws the windows into one picture, as a device does each frame: Compose lays out what it has
	 * composed when it draws, and Robolectric draws no frames of its own, so focus moves need this.
	 */
	private fun draw(): Bitmap {
		val screen = current().window.decorView
		val bitmap = Bitmap.createBitmap(maxOf(screen.width, 1), maxOf(screen.height, 1), Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		val at = IntArray(2)
		for (view in windows()) {
			view.getLocationOnScreen(at)
			canvas.save()
			canvas.translate(at[0].toFloat(), at[1].toFloat())
			view.draw(canvas)
			canvas.restore()
		}
		return bitmap
	}

	private fun key(code: Int) {
		require(code != KeyEvent.KEYCODE_UNKNOWN) { "no such key" }
		send(KeyEvent(KeyEvent.ACTION_DOWN, code))
		send(KeyEvent(KeyEvent.ACTION_UP, code))
		run(150)
	}

	/** Through the window's input pipeline, which also moves focus on D-pad keys as a TV does. */
	private fun send(event: KeyEvent) {
		// To the top window: a dialog's when one shows, else the activity's; it gets the focus.
		val top = windows().last()
		if (!top.hasWindowFocus()) {
			top.viewRootImpl.windowFocusChanged(true)
			shadowOf(Looper.getMainLooper()).idle()
		}
		top.viewRootImpl.dispatchInputEvent(event)
		shadowOf(Looper.getMainLooper()).idle()
	}

	private fun text(value: String) {
		val focus = current().currentFocus
		if (focus is EditText) {
			focus.append(value)
		} else {
			KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(value.toCharArray())
				?.forEach { send(it) }
		}
		run(150)
	}

	private fun shot(name: String) {
		val bitmap = draw()
		val file = File(System.getProperty("host.screens", "target/screens"), "$name.png")
		file.parentFile!!.mkdirs()
		file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
		println("host: saved ${file.path}")
	}

	private fun report() {
		if (stack.isEmpty()) return println("host: the app has closed")
		println("activity: ${current().javaClass.name}  focus: ${describe(current().window.decorView.findFocus())}")
	}

	private fun describe(view: View?): String {
		view ?: return "none"
		val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
		val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
		return view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text
	}
}
