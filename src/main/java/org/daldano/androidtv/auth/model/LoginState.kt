package org.daldano.androidtv.auth.model

import org.daldano.sdk.api.client.ApiClientException

sealed interface LoginState

data object AuthenticatingState : LoginState

/** The user name or password was refused. */
data object RequireSignInState : LoginState

/** The server did not answer. */
data object ServerUnavailableState : LoginState

data class ServerVersionNotSupported(val server: Server) : LoginState

data class ApiClientErrorLoginState(val error: ApiClientException) : LoginState

data object AuthenticatedState : LoginState
