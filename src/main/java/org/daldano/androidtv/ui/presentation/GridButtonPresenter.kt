package org.daldano.androidtv.ui.presentation

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import org.daldano.androidtv.R
import org.daldano.androidtv.ui.GridButton

/** Shows a GridButton as a focusable tile with its text. */
class GridButtonPresenter : Presenter() {
	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(TextView(parent.context).apply {
		layoutParams = ViewGroup.LayoutParams(320, 180)
		gravity = Gravity.CENTER
		isFocusable = true
		isFocusableInTouchMode = true
		setBackgroundResource(R.drawable.grid_button)
		setTextColor(0xFFFFFFFF.toInt())
	})

	override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
		(viewHolder.view as TextView).text = (item as GridButton).text
	}

	override fun onUnbindViewHolder(viewHolder: ViewHolder) = Unit
}
