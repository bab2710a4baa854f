package org.daldano.androidtv.ui

import android.content.Context
import android.util.AttributeSet
import unnamed.TimeUtils
import java.time.LocalTime

/** The time of day, kept current while the view is shown. */
class ClockUserView(context: Context, attrs: AttributeSet? = null) : RefreshingTextView(context, attrs) {
	override fun refresh() {
		text = TimeUtils.getTimeFormatter(context).format(LocalTime.now())
	}
}
