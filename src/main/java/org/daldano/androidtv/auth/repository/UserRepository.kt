/*
 * Holds the signed-in user, or null when there is none, as a state flow; each set is published to
 * every collector.
 */
package org.daldano.androidtv.auth.repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.daldano.sdk.model.api.UserDto

/** The signed-in user. */
class UserRepository {
	private val _currentUser = MutableStateFlow<UserDto?>(null)
	val currentUser: StateFlow<UserDto?> = _currentUser.asStateFlow()

	fun setCurrentUser(user: UserDto?) {
		_currentUser.value = user
	}
}
