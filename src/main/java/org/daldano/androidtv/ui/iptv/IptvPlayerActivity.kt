/*
 * Everything comes from the launching intent's extras; the activity owns one ExoPlayer from
 * creation to destruction and shows the loading view only while it buffers.
 */
package org.daldano.androidtv.ui.iptv

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import org.daldano.androidtv.databinding.ActivityIptvPlayerBinding
import org.koin.android.ext.android.inject
import timber.log.Timber

/** Plays one channel of the playlist, with its name, group and logo over the video. */
class IptvPlayerActivity : FragmentActivity() {
	private val imageLoader: ImageLoader by inject()
	private lateinit var binding: ActivityIptvPlayerBinding
	private var player: ExoPlayer? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityIptvPlayerBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// Saved before anything can finish the activity, so even a channel without a stream URL
		// becomes the last played; a missing index counts as 0.
		IptvChannelStore.lastPlayedIndex = intent.getIntExtra("iptv_channel_index", 0)
		binding.iptvChannelName.text = intent.getStringExtra("iptv_channel_name")
		binding.iptvChannelGroup.text = intent.getStringExtra("iptv_channel_group")
		intent.getStringExtra("iptv_channel_logo")?.let { logo ->
			imageLoader.enqueue(ImageRequest.Builder(this).data(logo).target(binding.iptvChannelLogo).build())
		}

		// Without a stream URL the activity closes at once and no player is created, so onDestroy
		// has nothing to release.
		val url = intent.getStringExtra("iptv_stream_url") ?: return finish()
		player = ExoPlayer.Builder(this).build().also { player ->
			binding.iptvPlayerView.player = player
			player.addListener(object : Player.Listener {
				override fun onPlaybackStateChanged(state: Int) {
					binding.iptvLoading.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
				}

				override fun onPlayerError(error: PlaybackException) {
					Timber.e(error, "Failed to play $url")
					binding.iptvLoading.visibility = View.GONE
				}
			})
			player.setMediaItem(MediaItem.fromUri(url))
			player.playWhenReady = true
			// Prepared after the item is set; with playWhenReady already true, playback starts as
			// soon as enough is buffered.
			player.prepare()
		}
	}

	override fun onDestroy() {
		player?.release()
		// Cleared so the released player is not reached again.
		player = null
		super.onDestroy()
	}
}
