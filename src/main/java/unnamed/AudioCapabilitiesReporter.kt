/*
 * Starts a background job at construction that observes changes on the IO dispatcher, and lets
 * callers request a capabilities report, also run on IO.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Utility class to report audio capabilities
 */
internal class AudioCapabilitiesReporter(
	private val context: Context,
	private val scope: ApiScope,
	private val settings: SettingsStore,
	private val playbackRepo: PlaybackRepository,
	private val mediaSession: MediaSessionSource,
	private val volumeSource: VolumeSource,
	private val audioManager: AudioManager,
	private val volumeChanges: VolumeChanges,
	private val scopeHolder: ScopeHolder,
) {

	init {
		// Launched from init, so observing begins as soon as an instance exists, in the scope from
		// scopeHolder rather than the caller's.
		scopeOf(scopeHolder).launch(Dispatchers.IO) { observeChanges() }
	}

	// Update capabilities
	suspend fun updateCapabilities() {
		try {
			withContext(Dispatchers.IO) { reportCapabilities() }
		} catch (err: ApiException) {
			// Only ApiException is caught and logged, so callers see no API failure; other
			// exceptions still propagate.
			Timber.d(err, "Unable to update capabilities")
		}
	}
}
