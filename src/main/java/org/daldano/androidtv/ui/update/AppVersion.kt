/*
 * Defines the application version as a single top-level string constant.
 */
package org.daldano.androidtv.ui.update

/**
 * Being const, this value is inlined into each caller at compile time.
 */
const val APP_VERSION: String = "23453"
