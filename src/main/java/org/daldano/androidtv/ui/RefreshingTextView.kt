package org.daldano.androidtv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A text view that refreshes itself each second while it is shown. */
abstract class RefreshingTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
	private val tick = object : Runnable {
		override fun run() {
			refresh()
			postDelayed(this, 1000)
		}
	}

	protected abstract fun refresh()

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		tick.run()
	}

	override fun onDetachedFromWindow() {
		removeCallbacks(tick)
		super.onDetachedFromWindow()
	}
}
