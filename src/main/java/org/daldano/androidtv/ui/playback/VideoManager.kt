package org.daldano.androidtv.ui.playback

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** The media3 player of the player screen, shown in its PlayerView. */
class VideoManager(context: Context, playerView: PlayerView, onEnded: () -> Unit) {
	@JvmField
	val player: ExoPlayer = ExoPlayer.Builder(context).build()

	init {
		playerView.player = player
		player.addListener(object : Player.Listener {
			override fun onPlaybackStateChanged(state: Int) {
				if (state == Player.STATE_ENDED) onEnded()
			}
		})
	}

	fun isPlayerReady(): Boolean = player.playbackState == Player.STATE_READY

	fun play(url: String, positionMs: Long) {
		player.setMediaItem(MediaItem.fromUri(url), positionMs)
		player.prepare()
		player.play()
	}

	fun release() = player.release()
}
