package unnamed

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Pauses or resumes every items row, optionally after a short delay.
 */
class PlaybackToggleTask(
	private val shouldDelay: Boolean,
	private val itemsHolder: ItemsHolder,
	private val pausing: Boolean,
) {
	suspend operator fun invoke() {
		if (shouldDelay) {
			delay(1.5.seconds)
		}
		val size = itemsHolder.items.size
		for (i in 0 until size) {
			// Rows that are not a ListRow holding an ItemsRow are skipped by the null-safe casts.
			val data = (itemsHolder.items[i] as? ListRow)?.content as? ItemsRow
			if (pausing) {
				data?.pause()
			} else {
				data?.resume()
			}
		}
	}
}
