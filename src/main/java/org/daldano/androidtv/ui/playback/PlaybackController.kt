package org.daldano.androidtv.ui.playback

import androidx.media3.common.Player
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.videosApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.MediaSourceInfo

/** Plays the media queue's items through the video manager, one after the other. */
class PlaybackController(
	mediaQueue: MediaQueue,
	private val api: ApiClient,
) {
	@JvmField
	var videoManager: VideoManager? = null

	@JvmField
	val queue: List<BaseItemDto> = mediaQueue.items.toList()

	@JvmField
	var queueIndex: Int = mediaQueue.currentIndex

	/** Whether the current item is a live TV channel; set when it starts playing. */
	@JvmField
	var isLiveTv = false

	/** The speed chosen in the overlay. */
	@JvmField
	var playbackSpeed = 1f

	val currentItem: BaseItemDto? get() = queue.getOrNull(queueIndex)
	val currentMediaSource: MediaSourceInfo? get() = currentItem?.mediaSources?.firstOrNull()

	fun hasVideoManager() = videoManager != null

	/** Plays the current item from position ms, or from its saved position when position is -1. */
	fun play(position: Long) {
		val item = currentItem ?: return
		isLiveTv = item.type == BaseItemKind.TV_CHANNEL
		val start = if (position >= 0) position else (item.userData?.playbackPositionTicks ?: 0) / 10_000
		videoManager?.play(api.videosApi.getVideoStreamUrl(item.id), start)
	}

	fun pause() {
		videoManager?.player?.pause()
	}

	/** Whether the player has an item to play and is to play it (buffering counts as playing). */
	fun isPlaying() = videoManager?.player?.let {
		it.playWhenReady && it.playbackState != Player.STATE_IDLE && it.playbackState != Player.STATE_ENDED
	} == true

	fun getCurrentPosition(): Long = videoManager?.player?.currentPosition ?: 0

	fun hasNextItem() = queueIndex < queue.size - 1

	fun next() {
		if (!hasNextItem()) return
		queueIndex++
		play(0)
	}

	fun previous() {
		if (queueIndex == 0) return
		queueIndex--
		play(0)
	}
}
