package org.daldano.androidtv.ui.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** A screen of the main activity: its fragment and the fragment's arguments. */
data class Destination(val fragment: Class<out Fragment>, val arguments: Bundle = Bundle())

/** A move to a destination; replace takes the place of the current screen instead of going on top. */
data class NavigationAction(val destination: Destination, val replace: Boolean)

interface NavigationRepository {
	fun navigate(destination: Destination, replace: Boolean = false)
}

/** Hands each navigation to the main activity, which shows it with a back stack. */
class NavigationRepositoryImpl : NavigationRepository {
	private val _currentAction = MutableSharedFlow<NavigationAction>(extraBufferCapacity = 8)
	val currentAction: SharedFlow<NavigationAction> = _currentAction.asSharedFlow()

	override fun navigate(destination: Destination, replace: Boolean) {
		_currentAction.tryEmit(NavigationAction(destination, replace))
	}
}
