/*
 * On every refresh it looks up the PlaybackControllerContainer through Koin; the name shows only
 * while a controller is set and reports playing.
 */
package org.daldano.androidtv.ui

import android.content.Context
import android.util.AttributeSet
import org.koin.java.KoinJavaComponent
import unnamed.PlaybackControllerContainer

/** The name of what is playing; hidden when nothing is. */
class NowPlayingView(context: Context, attrs: AttributeSet? = null) : RefreshingTextView(context, attrs) {
	override fun refresh() {
		val controller = KoinJavaComponent.get<PlaybackControllerContainer>(PlaybackControllerContainer::class.java).playbackController
		val playing = controller?.takeIf { it.isPlaying() }?.currentItem
		text = playing?.name
		visibility = if (playing == null) GONE else VISIBLE
	}
}
