package unnamed

import android.content.Context
import android.text.format.DateFormat
import org.daldano.sdk.model.api.MediaSourceInfo
import org.daldano.sdk.model.api.MediaStream
import org.daldano.sdk.model.api.MediaStreamType
import org.daldano.sdk.model.api.UserDto
import java.time.format.DateTimeFormatter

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
