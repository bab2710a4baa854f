/*
 * Downloads an M3U playlist over HTTP and parses it into IptvChannel entries sorted by channel
 * number. fetchChannels runs on the IO dispatcher and calls fetchUrl, then checks the header, then
 * calls parseM3u. runCatching turns any exception along the way into a failed Result.
 */
package org.daldano.androidtv.ui.iptv

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IptvRepository {

	suspend fun fetchChannels(playlistUrl: String): Result<List<IptvChannel>> = withContext(Dispatchers.IO) {
		runCatching {
			val content = fetchUrl(playlistUrl)
			// A byte order mark and leading whitespace before the header are tolerated; any other
			// response fails the Result rather than producing an empty channel list.
			if (!content.removePrefix("\uFEFF").trimStart().startsWith("#EXTM3U")) {
				throw IllegalStateException("Response is not a valid M3U playlist")
			}
			parseM3u(content)
		}
	}

	private fun fetchUrl(url: String): String {
		val connection = (URL(url).openConnection() as HttpURLConnection).apply {
			connectTimeout = 15_000
			readTimeout = 30_000
			setRequestProperty("User-Agent", "Mozilla/5.0")
		}
		try {
			// An HTTP error status makes inputStream throw, which fetchChannels reports as a
			// failure; the finally block releases the connection either way.
			return connection.inputStream.bufferedReader().use { it.readText() }
		} finally {
			connection.errorStream?.close()
			connection.disconnect()
		}
	}

	private fun parseM3u(content: String): List<IptvChannel> {
		val channels = mutableListOf<IptvChannel>()
		val lines = content.lines()
		var i = 0
		var autoChno = 1

		while (i < lines.size) {
			val line = lines[i].trim()
			if (line.startsWith("#EXTINF")) {
				val idAttr = extractAttribute(line, "tvg-name")
				val tvgId = extractAttribute(line, "tvg-id")
				val tvgLogo = extractAttribute(line, "tvg-logo")
				val groupAttr = extractAttribute(line, "group-title")
				// Quoted attribute values are skipped, so a comma inside them does not cut the
				// title; if the quotes are unbalanced and the pattern fails, the text after the
				// last comma is used.
				val fallbackName = (Regex("""^(?:[^",]|"[^"]*")*,""").find(line)?.let { line.substring(it.range.last + 1) }
					?: line.substringAfterLast(",")).trim()
				// Text after the first comma outside the quoted attributes wins, then tvg-name,
				// then a placeholder numbered by how many channels have been accepted so far.
				val name = fallbackName.ifEmpty { idAttr ?: "Channel $autoChno" }
				// autoChno counts accepted channels only: after an accepted entry with tvg-chno 5,
				// the next entry without one gets 2 and sorts first.
				val chno = extractAttribute(line, "tvg-chno")?.toIntOrNull() ?: autoChno
				val id = tvgId ?: name

				// Find the next non-blank, non-option, non-comment URL line
				var j = i + 1
				// #EXTINF lines are not skipped, so an entry with no URL before the next entry is
				// dropped, and that next entry is then parsed normally.
				while (j < lines.size && shouldSkipLine(lines[j])) j++
				val url = lines.getOrNull(j)?.trim() ?: ""

				if (url.isNotEmpty() && isStreamUrl(url)) {
					channels.add(
						IptvChannel(
							id = id,
							name = name,
							logoUrl = tvgLogo?.takeIf { it.isNotEmpty() },
							groupTitle = groupAttr?.takeIf { it.isNotEmpty() },
							streamUrl = url,
							channelNumber = chno,
						)
					)
					// Setting i to the URL line means the i++ below resumes just after it.
					autoChno++
					i = j
				}
			}
			i++
		}

		// sortedBy is stable, so channels with equal numbers keep their playlist order.
		return channels.sortedBy { it.channelNumber }
	}

	private fun shouldSkipLine(line: String): Boolean {
		val trimmed = line.trim()
		return trimmed.isBlank() ||
			trimmed.startsWith("#EXTVLCOPT") ||
			trimmed.startsWith("#KODIPROP") ||
			(trimmed.startsWith("#") && !trimmed.startsWith("#EXTINF"))
	}

	private fun isStreamUrl(line: String): Boolean =
		line.startsWith("http") || line.startsWith("rtmp") || line.startsWith("rtsp")

	private fun extractAttribute(line: String, attr: String): String? {
		val regex = Regex("""$attr="([^"]*)"""")
		return regex.find(line)?.groupValues?.get(1)?.takeIf { it.isNotEmpty() }
	}
}
