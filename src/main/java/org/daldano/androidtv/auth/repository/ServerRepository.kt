/*
 * Rebuilds the server from the saved URL setting on every read, with the default address when none
 * is set, so a changed setting shows at the next read.
 */
package org.daldano.androidtv.auth.repository

import android.content.Context
import org.daldano.androidtv.auth.model.Server
import org.daldano.androidtv.auth.model.ServerVersion
import org.daldano.androidtv.util.AppSettings
import java.util.UUID

/** The media server the app is configured for, from the server URL setting. */
class ServerRepository(private val context: Context) {
	val currentServer: Server
		get() {
			val address = AppSettings.url(context, AppSettings.SERVER_URL, DEFAULT_SERVER_URL)
			// A name-based UUID of the address bytes, so the same address always gives the same
			// id.
			return Server(UUID.nameUUIDFromBytes(address.toByteArray()), address)
		}

	fun getServer(id: UUID?): Server? = currentServer.takeIf { it.id == id }

	companion object {
		const val DEFAULT_SERVER_URL = "http://203.0.113.10:8096"
		val recommendedServerVersion = ServerVersion(10, 9, 0)
	}
}
