/*
 * Runs the login flow for one server. setServer picks the server from the repository, and login
 * checks the server's version and then signs in. Each step is published through a single state
 * flow that screens observe. The flow starts at null, meaning no attempt yet, and clearLoginState
 * returns it there. login needs setServer first, and without a server it reports the server as
 * unavailable.
 */
package org.daldano.androidtv.ui.startup

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.daldano.androidtv.auth.model.ApiClientErrorLoginState
import org.daldano.androidtv.auth.model.AuthenticatedState
import org.daldano.androidtv.auth.model.AuthenticatingState
import org.daldano.androidtv.auth.model.LoginState
import org.daldano.androidtv.auth.model.RequireSignInState
import org.daldano.androidtv.auth.model.Server
import org.daldano.androidtv.auth.model.ServerUnavailableState
import org.daldano.androidtv.auth.model.ServerVersion
import org.daldano.androidtv.auth.model.ServerVersionNotSupported
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.ApiClientException
import org.daldano.sdk.api.client.InvalidStatusException
import org.daldano.sdk.api.client.extensions.systemApi
import org.daldano.sdk.api.client.extensions.userApi
import java.io.IOException
import java.util.UUID

class UserLoginViewModel(
	private val api: ApiClient,
	private val serverRepository: ServerRepository,
	private val userRepository: UserRepository,
) : ViewModel() {
	private var server: Server? = null

	private val _loginState = MutableStateFlow<LoginState?>(null)
	val loginState: StateFlow<LoginState?> = _loginState.asStateFlow()

	fun setServer(id: UUID?) {
		server = serverRepository.getServer(id)
	}

	fun clearLoginState() {
		_loginState.value = null
	}

	/** Checks the server's version, then signs in; the signed-in client is the app's ApiClient. */
	suspend fun login(username: String, password: String) {
		val server = server ?: run { _loginState.value = ServerUnavailableState; return }
		_loginState.value = AuthenticatingState
		_loginState.value = try {
			val version = api.systemApi.getPublicSystemInfo().content.version.orEmpty()
			// A version that does not parse counts as unsupported, as does one below the
			// recommended version.
			val supported = ServerVersion.fromString(version)?.let { it >= ServerRepository.recommendedServerVersion } ?: false
			if (!supported) {
				ServerVersionNotSupported(server.copy(version = version))
			} else {
				val result = api.userApi.authenticateUserByName(username, password).content
				// Later calls through this client carry the new token.
				api.accessToken = result.accessToken
				userRepository.setCurrentUser(result.user)
				AuthenticatedState
			}
		} catch (e: InvalidStatusException) {
			// A 401 means the credentials were refused, so the user is asked to sign in again.
			// Other statuses are reported as client errors.
			if (e.status == 401) RequireSignInState else ApiClientErrorLoginState(e)
		} catch (e: ApiClientException) {
			// An IOException underneath means the server was not reached. Any other client failure
			// is reported with its exception.
			if (e.cause is IOException) ServerUnavailableState else ApiClientErrorLoginState(e)
		}
	}
}
