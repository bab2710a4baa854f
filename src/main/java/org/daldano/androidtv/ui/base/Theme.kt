package org.daldano.androidtv.ui.base

import androidx.compose.runtime.Composable

/** The app's Compose theme: its colours and text are set where they are drawn (see Text). */
@Composable
fun JellyfinTheme(content: @Composable () -> Unit) = content()
