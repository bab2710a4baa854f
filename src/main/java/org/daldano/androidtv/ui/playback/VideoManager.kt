package org.daldano.androidtv.ui.playback

import android.content.Context
import androidx.media3.common.C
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

	/** Plays url from positionMs; the stream already loaded goes on from there instead of loading again. */
	fun play(url: String, positionMs: Long) {
		if (player.currentMediaItem?.mediaId != url) {
			player.setMediaItem(MediaItem.Builder().setUri(url).setMediaId(url).build(), positionMs)
		} else if (player.currentPosition != positionMs) {
			player.seekTo(positionMs)
		}
		if (player.playbackState == Player.STATE_IDLE) player.prepare()
		player.play()
	}

	/** Plays the audio track of the language. */
	fun setAudioLanguage(language: String?) {
		player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
			.setPreferredAudioLanguage(language).build()
	}

	/** Shows the subtitles of the language, or none when it is null. */
	fun setSubtitleLanguage(language: String?) {
		player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
			.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, language == null)
			.setPreferredTextLanguage(language).build()
	}

	fun release() = player.release()
}
