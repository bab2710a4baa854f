/*
 * Starts Koin when the app process is created, giving it the application context and the app's one
 * module.
 */
package org.daldano.androidtv

import android.app.Application
import org.daldano.androidtv.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class TvApplication : Application() {
	override fun onCreate() {
		super.onCreate()
		startKoin {
			androidContext(this@TvApplication)
			modules(appModule)
		}
	}
}
