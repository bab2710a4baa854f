/*
 * Declares the Koin graph: singletons built on first request and shared afterwards, plus view
 * models scoped to their owners. Each get() is resolved by type from this graph, so a new
 * constructor parameter needs a binding here.
 */
package org.daldano.androidtv.di

import android.content.SharedPreferences
import android.preference.PreferenceManager
import coil3.ImageLoader
import org.daldano.androidtv.auth.repository.ServerRepository
import org.daldano.androidtv.auth.repository.UserRepository
import org.daldano.androidtv.data.repository.UserViewsRepository
import org.daldano.androidtv.ui.itemhandling.ItemLauncher
import org.daldano.androidtv.ui.library.LibraryBrowseViewModel
import org.daldano.androidtv.ui.navigation.NavigationRepository
import org.daldano.androidtv.ui.navigation.NavigationRepositoryImpl
import org.daldano.androidtv.ui.playback.MediaQueue
import org.daldano.androidtv.ui.playback.PlaybackLauncher
import org.daldano.androidtv.ui.playback.PlaybackLauncherImpl
import org.daldano.androidtv.ui.startup.StartupViewModel
import org.daldano.androidtv.ui.startup.UserLoginViewModel
import org.daldano.sdk.api.client.ApiClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import unnamed.KeyHandler
import unnamed.PlaybackControllerContainer
import unnamed.RecordingRepository

val appModule = module {
	single { ImageLoader(androidContext()) }
	@Suppress("DEPRECATION")
	single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
	single { ServerRepository(androidContext()) }
	single { UserRepository() }
	// The client of the configured server; signing in gives it its access token.
	single { ApiClient(get<ServerRepository>().currentServer.address) }
	// Bound as the interface, but MainActivity casts it back to NavigationRepositoryImpl to
	// collect its actions, so the binding must stay this class.
	single<NavigationRepository> { NavigationRepositoryImpl() }
	single { UserViewsRepository(get()) }
	single { MediaQueue() }
	single { RecordingRepository(get()) }
	single { PlaybackControllerContainer() }
	single { KeyHandler(get()) }
	// Gets the API client and the one MediaQueue, the same queue the item launcher and each
	// playback controller use.
	single<PlaybackLauncher> { PlaybackLauncherImpl(get(), get()) }
	single { ItemLauncher(get(), get(), get()) }

	viewModel { StartupViewModel(get()) }
	viewModel { UserLoginViewModel(get(), get(), get()) }
	viewModel { LibraryBrowseViewModel(get(), get()) }
}
