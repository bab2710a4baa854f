/*
 * Plain value holder for one playlist channel, shared by browsing and playback.
 */
package org.daldano.androidtv.ui.iptv

data class IptvChannel(
	val id: String,
	val name: String,
	val logoUrl: String?,
	val groupTitle: String?,
	val streamUrl: String,
	val channelNumber: Int,
)
