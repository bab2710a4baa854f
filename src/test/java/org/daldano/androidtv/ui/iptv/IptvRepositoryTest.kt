/*
 * Tests IptvRepository.fetchChannels against a local HTTP server whose reply body each test sets
 * before fetching. A playlist with awkward lines must parse into sorted, named channels, and a
 * reply that is not a playlist must give a failed Result.
 */
package org.daldano.androidtv.ui.iptv

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress

class IptvRepositoryTest {
	private lateinit var server: HttpServer
	/**
	 * Read on the server's thread for each request, so it must be set before the fetch starts.
	 */
	private var reply = ""

	@Before
	fun startServer() {
		// Port 0 takes a free port, which fetch reads back from server.address.
		server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
		server.createContext("/") { exchange ->
			val body = reply.toByteArray()
			exchange.sendResponseHeaders(200, body.size.toLong())
			exchange.responseBody.use { it.write(body) }
		}
		server.start()
	}

	@After
	fun stopServer() = server.stop(0)

	private fun fetch(playlist: String): Result<List<IptvChannel>> {
		reply = playlist
		return runBlocking { IptvRepository().fetchChannels("http://127.0.0.1:${server.address.port}/list.m3u") }
	}

	@Test
	fun parsesSortsAndNamesChannels() {
		// A byte order mark before the header, and a group line between an entry and its URL.
		val channels = fetch(
			"\uFEFF" + """
			#EXTM3U
			#EXTINF:-1 tvg-id="beta" tvg-chno="2" tvg-logo="http://x/b.png" group-title="News",Beta News
			#EXTGRP:News
			#EXTVLCOPT:http-user-agent=test
			http://streams/beta
			#EXTINF:-1 tvg-name="Alpha" tvg-chno="1",
			#KODIPROP:inputstream.adaptive.manifest_type=hls

			http://streams/alpha
			#EXTINF:-1 group-title="Sports",
			http://streams/third
			#EXTINF:-1 tvg-chno="9",No Url
			#EXTINF:-1 tvg-chno="2",Second Two
			rtsp://streams/two
			""".trimIndent()
		).getOrThrow()

		// The order is by channel number, and the two entries numbered 2 keep file order. Alpha's
		// name comes from tvg-name because the text after its comma is empty. The "No Url" entry
		// has no URL line, so it is dropped, and the unnamed Sports entry is shown as "Channel 3".
		assertEquals(listOf("Alpha", "Beta News", "Second Two", "Channel 3"), channels.map { it.name })
		assertEquals(listOf(1, 2, 2, 3), channels.map { it.channelNumber })
		assertEquals("http://streams/alpha", channels[0].streamUrl)
		// The #EXTGRP and #EXTVLCOPT lines between Beta's entry and its URL do not displace the
		// URL, and every attribute lands in its field.
		assertEquals(IptvChannel("beta", "Beta News", "http://x/b.png", "News", "http://streams/beta", 2), channels[1])
		assertEquals("Sports", channels[3].groupTitle)
	}

	@Test
	fun replyThatIsNotAPlaylistFails() {
		// A 200 reply alone is not enough: a body that is not a playlist must fail.
		assertTrue(fetch("<html>Not found</html>").isFailure)
	}
}
