package unnamed

import android.content.Context
import android.text.format.DateFormat
import org.daldano.androidtv.R
import org.daldano.sdk.model.api.MediaSourceInfo
import org.daldano.sdk.model.api.MediaStream
import org.daldano.sdk.model.api.MediaStreamType
import org.daldano.sdk.model.api.UserDto
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object MediaUtils {
	/** The media source's streams of the type; none without a source. */
	@JvmStatic
	fun getStreamsOfType(source: MediaSourceInfo?, type: MediaStreamType): List<MediaStream> =
		source?.mediaStreams.orEmpty().filter { it.type == type }
}

object UserPermissions {
	/** Whether the user's policy lets them manage live TV recordings. */
	@JvmStatic
	fun canRecord(user: UserDto?): Boolean = user?.policy?.enableLiveTvManagement == true
}

object TimeUtils {
	/** Hours and minutes, in the device's 12 or 24 hour form. */
	@JvmStatic
	fun getTimeFormatter(context: Context): DateTimeFormatter =
		DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a")
}

object UiUtils {
	@JvmStatic
	fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)
}

object DateLabels {
	/** Today, tomorrow or yesterday by name, other days as weekday and date; with the time when asked. */
	@JvmStatic
	fun friendlyDate(context: Context, date: LocalDateTime, withTime: Boolean): String {
		val day = when (ChronoUnit.DAYS.between(LocalDate.now(), date.toLocalDate())) {
			0L -> context.getString(R.string.lbl_today)
			1L -> context.getString(R.string.lbl_tomorrow)
			-1L -> context.getString(R.string.lbl_yesterday)
			else -> DateTimeFormatter.ofPattern("EEE, MMM d").format(date)
		}
		return if (withTime) day + " " + TimeUtils.getTimeFormatter(context).format(date) else day
	}
}

object Failures {
	@JvmStatic
	fun fail(message: String): Nothing = throw NullPointerException(message)
}
