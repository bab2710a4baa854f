package org.daldano.androidtv.auth.model

import java.util.UUID

/** A media server the app signs in to; its version is known once the server has answered. */
data class Server(
	val id: UUID,
	val address: String,
	val version: String? = null,
)

/** A server version such as 10.9.0, ordered by its numbers. */
data class ServerVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<ServerVersion> {
	override fun compareTo(other: ServerVersion): Int =
		compareValuesBy(this, other, ServerVersion::major, ServerVersion::minor, ServerVersion::patch)

	override fun toString() = "$major.$minor.$patch"

	companion object {
		fun fromString(text: String): ServerVersion? {
			val parts = text.split('.').map { it.toIntOrNull() ?: return null }
			if (parts.isEmpty()) return null
			return ServerVersion(parts[0], parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 })
		}
	}
}
