package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class QuickConnectViewModel(
	scopeFactory: ScopeFactory,
	private val quickConnectApi: QuickConnectApi,
	private val authService: AuthService,
	private val hashedToken: HashedToken,
) : ViewModel() {
	private val ioScope = scopeFactory.create()

	private val serverInput = MutableStateFlow<Any?>(null)
	val serverInputFlow = serverInput.asStateFlow()

	// Selected server object
	private val selectedServer = MutableStateFlow<Server?>(null)
	val selectedServerFlow = selectedServer.asStateFlow()

	// QuickConnect state
	private val triggerState = MutableStateFlow<Any>(QuickConnectUnknown)
	val triggerFlow = triggerState.asStateFlow()

	// QuickConnect secret
	private var secret: String? = null

	var authCode: String? = null
		private set

	suspend fun connect() {
		// Runs from any state but a finished sign-in, so a failed start can be retried and a shown
		// code restarted.
		if (triggerFlow.value == QuickConnectAuthenticated) return
		val server = this.selectedServerFlow.value ?: return
		triggerState.emit(QuickConnectUnknown)
		secret = null

		try {
			// Initiate QuickConnect and prepare auth
			val result = withContext(Dispatchers.IO) { quickConnectApi.initiate(server) }
			secret = result.secret

			// Show the QuickConnect code
			triggerState.emit(QuickConnectCode(result.code))
		} catch (err: ApiException) {
			Timber.d(err, "Unable to initiate QuickConnect")
			triggerState.emit(QuickConnectUnavailable)
		}

		// The poll is launched even after a failed initiate, where the null secret makes it return
		// false at once.
		viewModelScope.launch { authenticate() }
	}

	// Returns true while the QuickConnect request is still pending
	suspend fun authenticate(): Boolean {
		val server = this.selectedServerFlow.value ?: return false
		val secret = secret ?: return false

		try {
			val result = withContext(Dispatchers.IO) { quickConnectApi.getState(secret) }
			if (!result.authenticated) {
				// Show the QuickConnect code
				triggerState.emit(QuickConnectCode(result.code))
				// True tells the caller the request is still pending and should be polled again.
				return true
			} else {
				triggerState.emit(QuickConnectAuthenticated)
				// Sign in with the QuickConnect secret
				authService.authenticate(server, QuickConnectSecret(result.secret)).collect { state ->
					serverInput.value = state
				}
			}
		} catch (err: ApiException) {
			Timber.d(err, "Unable to initiate QuickConnect")
			triggerState.emit(QuickConnectUnavailable)
		}

		return false
	}
}
