package org.daldano.androidtv.di

import coil3.ImageLoader
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {
	single { ImageLoader(androidContext()) }
}
