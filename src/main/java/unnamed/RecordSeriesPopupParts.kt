package unnamed

import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.liveTvApi
import org.daldano.sdk.model.api.SeriesTimerInfoDto

/** Live TV recordings on the server. */
class RecordingRepository(private val api: ApiClient) {
	suspend fun saveSeriesTimer(timer: SeriesTimerInfoDto) {
		api.liveTvApi.createSeriesTimer(timer)
	}
}

/** Told when the popup has saved the series timer. */
fun interface RecordPopupCallback {
	fun onSaved(timer: SeriesTimerInfoDto)
}

/** Sets the timer's padding before (0) or after (1) the program from the chosen position. */
class PaddingSelectionListener(private val popup: RecordSeriesPopup, private val kind: Byte) : AdapterView.OnItemSelectedListener {
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val seconds = popup.paddingValues[position]
		val timer = popup.timerInfo ?: return
		popup.timerInfo = if (kind.toInt() == 0) timer.copy(prePaddingSeconds = seconds) else timer.copy(postPaddingSeconds = seconds)
	}

	override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}

/** OK (0) saves the timer with the chosen options, tells the callback and closes; Cancel (1) closes. */
class PopupButtonListener(private val popup: RecordSeriesPopup, private val kind: Byte) : View.OnClickListener {
	override fun onClick(view: View?) {
		if (kind.toInt() == 0) {
			val timer = popup.timerInfo.copy(
				programId = popup.timerId?.toString(),
				recordNewOnly = popup.onlyNewCheckBox.isChecked,
				recordAnyChannel = popup.anyChannelCheckBox.isChecked,
				recordAnyTime = popup.anyTimeCheckBox.isChecked,
			)
			popup.lifecycleOwner.lifecycleScope.launch {
				popup.recordingRepository.value.saveSeriesTimer(timer)
				popup.listener?.onSaved(timer)
				popup.popup.dismiss()
			}
		} else {
			popup.popup.dismiss()
		}
	}
}
