/*
 * Makes a controller from the shared media queue and API client, gives it a video manager on a
 * PlayerView without its own controls, and registers it in the shared container so other views can
 * read it while the activity lives.
 */
package org.daldano.androidtv.ui.playback

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import org.daldano.androidtv.ui.playback.overlay.LeanbackOverlayFragment
import org.koin.android.ext.android.get
import unnamed.PlaybackControllerContainer

/**
 * The player screen: the media queue's current item, from its saved position, then the next ones,
 * with the controls overlay over the video.
 */
class PlaybackActivity : FragmentActivity() {
	lateinit var playbackController: PlaybackController

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val playerView = PlayerView(this)
		playerView.useController = false
		setContentView(playerView)
		playbackController = PlaybackController(get(), get())
		// An ended stream moves on to the next queued item.
		playbackController.videoManager = VideoManager(this, playerView) { playbackController.next() }
		// -1 means the item's saved position.
		playbackController.play(-1)
		get<PlaybackControllerContainer>().playbackController = playbackController
		supportFragmentManager.beginTransaction().add(android.R.id.content, LeanbackOverlayFragment()).commitNow()
	}

	override fun onDestroy() {
		playbackController.videoManager?.release()
		get<PlaybackControllerContainer>().playbackController = null
		super.onDestroy()
	}
}
