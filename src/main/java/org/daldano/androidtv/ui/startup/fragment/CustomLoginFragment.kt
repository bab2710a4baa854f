/*
 * Shows a login form for one server and signs the user in through the activity-scoped
 * UserLoginViewModel. The server ID comes from the fragment arguments and is passed to the view
 * model in onCreate, before any view exists. The Enter key and the button both go through
 * attemptLogin, which checks the username and starts the login. An observer tied to the view
 * lifecycle turns each loginState into a message and enables or disables the button.
 */
package org.daldano.androidtv.ui.startup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.daldano.androidtv.R
import org.daldano.androidtv.auth.model.ApiClientErrorLoginState
import org.daldano.androidtv.auth.model.AuthenticatedState
import org.daldano.androidtv.auth.model.AuthenticatingState
import org.daldano.androidtv.auth.model.RequireSignInState
import org.daldano.androidtv.auth.model.ServerUnavailableState
import org.daldano.androidtv.auth.model.ServerVersionNotSupported
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.ui.startup.StartupViewModel
import org.daldano.androidtv.ui.startup.UserLoginViewModel
import org.daldano.sdk.model.serializer.toUUIDOrNull
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import java.util.UUID

class CustomLoginFragment : Fragment() {
	/**
	 * Scoped to the activity, so its state outlives this fragment and is shared with anything else
	 * in the activity that asks for it.
	 */
	internal val userLoginViewModel: UserLoginViewModel by activityViewModel()
	private val startupViewModel: StartupViewModel by activityViewModel()

	// Obtiene el server_id de los argumentos del fragment
	private val serverIdArg: UUID?
		get() = arguments?.getString(ARG_SERVER_ID)?.toUUIDOrNull()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Establece el server ID desde el argumento
		userLoginViewModel.setServer(serverIdArg)
		// Runs after setServer, so observation below starts from a reset state rather than one
		// left by an earlier attempt.
		userLoginViewModel.clearLoginState()

		// Handle back presses - quit the app from this screen
		requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				// finishAffinity closes this activity and those below it in the task, so back
				// leaves the app instead of returning to an earlier startup screen.
				requireActivity().finishAffinity()
			}
		})
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View = inflater.inflate(R.layout.fragment_custom_login, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val usernameEdit = view.findViewById<EditText>(R.id.username)
		val passwordEdit = view.findViewById<EditText>(R.id.password)
		val loginButton = view.findViewById<Button>(R.id.login_button)
		val errorText = view.findViewById<TextView>(R.id.login_error)

		// Foco inicial en usuario
		usernameEdit.requestFocus()

		// Permitir Enter en password para login
		passwordEdit.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// Returning true consumes the Done action; any other IME action returns false and
				// keeps its default handling.
				attemptLogin(usernameEdit, passwordEdit)
				true
			} else false
		}

		// Acción del botón Login
		loginButton.setOnClickListener {
			attemptLogin(usernameEdit, passwordEdit)
		}

		// Observador de estados de login
		lifecycleScope.launch {
			// Collects only while the view is at least STARTED, cancelling on stop and restarting
			// on each return to STARTED.
			viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
				userLoginViewModel.loginState.onEach { state ->
					// Actualiza mensajes según el estado
					errorText.text = when (state) {
						AuthenticatingState -> getString(R.string.login_authenticating)
						RequireSignInState -> getString(R.string.login_invalid_credentials)
						// An unreachable server and an API client error show the same message.
						ServerUnavailableState,
						is ApiClientErrorLoginState -> getString(R.string.login_server_unavailable)
						is ServerVersionNotSupported -> getString(R.string.server_issue_outdated_version, state.server.version, ServerRepository.recommendedServerVersion.toString())
						// Success and a null state both clear the message.
						AuthenticatedState, null -> ""
					}

					// Deshabilitar botón mientras autentica
					loginButton.isEnabled = state != AuthenticatingState
				}.launchIn(this)
			}
		}
	}

	private fun attemptLogin(usernameEdit: EditText, passwordEdit: EditText) {
		// Only the username is trimmed, so " bob " becomes "bob", while spaces in the password are
		// kept.
		val username = usernameEdit.text.toString().trim()
		val password = passwordEdit.text.toString()

		// An empty or whitespace-only username stops here without a login call; the message is
		// written into the same TextView, so the next state emitted replaces it.
		if (username.isBlank()) {
			requireView().findViewById<TextView>(R.id.login_error).text =
				getString(R.string.login_username_field_empty)
			return
		}

		// Llamada al login usando el viewModel
		lifecycleScope.launch {
			// No return value is read here; the screen changes only through the loginState
			// observer.
			userLoginViewModel.login(username, password)
		}
	}

	companion object {
		/**
		 * Read by serverIdArg; a value that does not parse as a UUID gives the view model a null
		 * server.
		 */
		const val ARG_SERVER_ID = "server_id"
	}
}
