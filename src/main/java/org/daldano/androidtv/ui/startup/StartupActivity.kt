/*
 * Puts the login fragment for the configured server's id on screen, then waits on the login state
 * until it reads authenticated, opens the main activity and closes itself.
 */
package org.daldano.androidtv.ui.startup

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.daldano.androidtv.auth.model.AuthenticatedState
import org.daldano.androidtv.ui.MainActivity
import org.daldano.androidtv.ui.startup.fragment.CustomLoginFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Signs in to the configured media server, then opens the main activity. */
class StartupActivity : FragmentActivity() {
	private val startupViewModel: StartupViewModel by viewModel()
	private val userLoginViewModel: UserLoginViewModel by viewModel()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Only on a first start, because after recreation the fragment manager brings back the
		// fragment it already holds.
		if (savedInstanceState == null) {
			val fragment = CustomLoginFragment()
			fragment.arguments = bundleOf(CustomLoginFragment.ARG_SERVER_ID to startupViewModel.server.id.toString())
			supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
		}
		lifecycleScope.launch {
			userLoginViewModel.loginState.collect { state ->
				if (state == AuthenticatedState) {
					startActivity(Intent(this@StartupActivity, MainActivity::class.java))
					// Finishing keeps back from returning to the login screen.
					finish()
				}
			}
		}
	}
}
