/*
 * Hosts the signed-in screens as fragments over the content view, fed by the navigation
 * repository's actions, which it collects for the activity's lifetime.
 */
package org.daldano.androidtv.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.daldano.androidtv.ui.navigation.Destination
import org.daldano.androidtv.ui.navigation.Destinations
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.navigation.NavigationRepositoryImpl
import org.koin.android.ext.android.inject

/** The signed-in app: the navigation host of its screens, starting at home, with a back stack. */
class MainActivity : FragmentActivity() {
	private val navigationRepository by inject<NavigationRepository>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Only on a fresh start, because a restored activity gets its fragments back; home has no
		// back-stack entry, so back from home leaves the activity.
		if (savedInstanceState == null) show(Destinations.home, addToBackStack = false)
		lifecycleScope.launch {
			(navigationRepository as NavigationRepositoryImpl).currentAction.collect { action ->
				if (action.replace) supportFragmentManager.popBackStackImmediate()
				// With replace, the top entry is popped first: a stack of home then A, replaced by
				// B, ends as home then B.
				show(action.destination, addToBackStack = true)
			}
		}
	}

	private fun show(destination: Destination, addToBackStack: Boolean) {
		// The fragment factory builds the fragment from its class name, so the fragment needs a
		// constructor the factory can call; it then gets the destination's bundle.
		val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, destination.fragment.name)
		fragment.arguments = destination.arguments
		supportFragmentManager.beginTransaction()
			.replace(android.R.id.content, fragment)
			.apply { if (addToBackStack) addToBackStack(null) }
			.commit()
	}
}
