package org.daldano.androidtv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import unnamed.TimeUtils
import java.time.LocalTime

/** The time of day, kept current while the view is shown. */
class ClockUserView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
	private val tick = object : Runnable {
		override fun run() {
			text = TimeUtils.getTimeFormatter(context).format(LocalTime.now())
			postDelayed(this, 1000)
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		tick.run()
	}

	override fun onDetachedFromWindow() {
		removeCallbacks(tick)
		super.onDetachedFromWindow()
	}
}
