/*
 * Key handler for one list entry: selects it when the center key is released and consumes that
 * event, while any other key passes on unhandled.
 */
package org.daldano.androidtv.ui.library

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SimpleListDialogKeyListener<T>(
	private val onSelect: (T) -> Unit,
	private val entry: T,
) : Function1<KeyEvent, Boolean> {

	override fun invoke(event: KeyEvent): Boolean = when {
		event.key == Key.DirectionCenter && event.type == KeyEventType.KeyUp -> {
			onSelect(entry)
			true
		}
		else -> false
	}
}
