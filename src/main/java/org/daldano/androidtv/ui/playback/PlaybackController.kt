package org.daldano.androidtv.ui.playback

import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.videosApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.MediaSourceInfo

/** Plays the media queue's items through the video manager, one after the other. */
class PlaybackController(
	private val mediaQueue: MediaQueue,
	private val api: ApiClient,
) {
	@JvmField
	var videoManager: VideoManager? = null

	val queue: List<BaseItemDto> get() = mediaQueue.items
	val queueIndex: Int get() = mediaQueue.currentIndex
	val currentItem: BaseItemDto? get() = queue.getOrNull(queueIndex)
	val currentMediaSource: MediaSourceInfo? get() = currentItem?.mediaSources?.firstOrNull()
	val playbackSpeed: Float get() = videoManager?.player?.playbackParameters?.speed ?: 1f

	fun hasVideoManager() = videoManager != null

	/** Plays the current item from position ms, or from its saved position when position is -1. */
	fun play(position: Long) {
		val item = currentItem ?: return
		val start = if (position >= 0) position else (item.userData?.playbackPositionTicks ?: 0) / 10_000
		videoManager?.play(api.videosApi.getVideoStreamUrl(item.id), start)
	}

	fun pause() {
		videoManager?.player?.pause()
	}

	fun isPlaying() = videoManager?.player?.isPlaying == true

	fun isLiveTv() = currentItem?.type == BaseItemKind.TV_CHANNEL

	fun getCurrentPosition(): Long = videoManager?.player?.currentPosition ?: 0

	fun hasNextItem() = queueIndex < queue.size - 1

	fun next() {
		if (!hasNextItem()) return
		mediaQueue.currentIndex++
		play(0)
	}

	fun previous() {
		if (queueIndex == 0) return
		mediaQueue.currentIndex--
		play(0)
	}
}
