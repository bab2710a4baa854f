package org.daldano.androidtv.util

import android.content.Context
import android.preference.PreferenceManager

/**
 * The app's settings, kept in its default SharedPreferences: the addresses of the servers it talks
 * to. Each caller keeps its own default address.
 */
object AppSettings {
	const val UPDATE_CHECK_URL = "update_check_url"
	const val IPTV_PLAYLIST_URL = "iptv_playlist_url"
	const val SERVER_URL = "server_url"

	@Suppress("DEPRECATION")
	fun url(context: Context, key: String, default: String): String =
		PreferenceManager.getDefaultSharedPreferences(context).getString(key, null) ?: default
}
