package org.daldano.androidtv

import android.content.Context
import android.preference.PreferenceManager
import org.daldano.androidtv.util.AppSettings

/** Starts stubs/server once for the test run, on a free port of 127.0.0.1, and points the app at it. */
object StubServer {
	val url: String by lazy {
		val process = ProcessBuilder("python3", System.getProperty("stub.server"), "--port", "0")
			.redirectError(ProcessBuilder.Redirect.DISCARD).start()
		Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
		process.inputStream.bufferedReader().readLine().substringAfter("stub server on ")
	}

	fun pointSettings(context: Context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString(AppSettings.UPDATE_CHECK_URL, "$url/tv_apk/tv_version.json")
			.putString(AppSettings.IPTV_PLAYLIST_URL, "$url/playlist.m3u8")
			.putString(AppSettings.SERVER_URL, url)
			.commit()
	}
}

/**
 * Runs the main looper and lets background work go on until the condition holds (10 s at most).
 * Each step draws the resumed activities, as a device's frames do: Compose lays out when it draws.
 */
fun waitFor(condition: () -> Boolean) {
	val end = System.currentTimeMillis() + 10_000
	while (!condition()) {
		check(System.currentTimeMillis() < end) { "timed out" }
		Thread.sleep(20)
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
		androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
			.getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).forEach {
				val view = it.window.decorView
				view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), android.graphics.Bitmap.Config.ARGB_8888)))
			}
	}
}

/** A server on 127.0.0.1 with set replies by path, for answers the stub server does not give. */
fun replyServer(replies: Map<String, String>): String {
	val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
	server.createContext("/") { exchange ->
		val body = replies[exchange.requestURI.path]?.toByteArray()
		exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
		exchange.responseBody.use { out -> body?.let { out.write(it) } }
	}
	server.start()
	return "http://127.0.0.1:${server.address.port}"
}

/** An address on 127.0.0.1 where nothing answers. */
const val NO_SERVER = "http://127.0.0.1:9"

/** The app's client, signed in to the stub server as demo. */
fun signedInClient(): org.daldano.sdk.api.client.ApiClient {
	val api = org.koin.java.KoinJavaComponent.get<org.daldano.sdk.api.client.ApiClient>(org.daldano.sdk.api.client.ApiClient::class.java)
	api.accessToken = kotlinx.coroutines.runBlocking {
		org.daldano.sdk.api.client.extensions.UserApi(api).authenticateUserByName("demo", "demo").content.accessToken
	}
	return api
}
