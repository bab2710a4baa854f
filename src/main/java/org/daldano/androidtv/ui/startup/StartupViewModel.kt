package org.daldano.androidtv.ui.startup

import androidx.lifecycle.ViewModel
import org.daldano.androidtv.auth.repository.ServerRepository

/** The startup screens' server: the one the app is configured for. */
class StartupViewModel(serverRepository: ServerRepository) : ViewModel() {
	val server = serverRepository.currentServer
}
