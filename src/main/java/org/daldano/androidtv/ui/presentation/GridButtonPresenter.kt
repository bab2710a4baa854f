/*
 * Creates fixed-size, focusable text tiles with the grid button background and white text, and
 * binds each to a GridButton's label; @JvmOverloads lets Java callers omit the height or both
 * sizes.
 */
package org.daldano.androidtv.ui.presentation

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.GridButton

/** Shows a GridButton as a focusable tile of the size with its text. */
class GridButtonPresenter @JvmOverloads constructor(private val buttonWidth: Int = 320, private val buttonHeight: Int = 180) : Presenter() {
	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(TextView(parent.context).apply {
		layoutParams = ViewGroup.LayoutParams(buttonWidth, buttonHeight)
		gravity = Gravity.CENTER
		isFocusable = true
		isFocusableInTouchMode = true
		setBackgroundResource(R.drawable.grid_button)
		setTextColor(0xFFFFFFFF.toInt())
	})

	override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
		(viewHolder.view as TextView).text = (item as GridButton).text
	}

	/**
	 * Nothing to clear, since binding only sets text.
	 */
	override fun onUnbindViewHolder(viewHolder: ViewHolder) = Unit
}
