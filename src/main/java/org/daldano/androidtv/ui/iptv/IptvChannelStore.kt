package org.daldano.androidtv.ui.iptv

/**
 * The channels of the playlist last loaded, and the index in them of the channel last played, so
 * that the browser can put focus back on it.
 */
object IptvChannelStore {
	var channels: List<IptvChannel> = emptyList()
	var lastPlayedIndex: Int = -1
}
