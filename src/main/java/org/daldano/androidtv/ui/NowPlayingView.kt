package org.daldano.androidtv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import org.koin.java.KoinJavaComponent
import unnamed.PlaybackControllerContainer

/** The name of what is playing; hidden when nothing is. */
class NowPlayingView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
	private val tick = object : Runnable {
		override fun run() {
			val controller = KoinJavaComponent.get<PlaybackControllerContainer>(PlaybackControllerContainer::class.java).playbackController
			val playing = controller?.takeIf { it.isPlaying() }?.currentItem
			text = playing?.name
			visibility = if (playing == null) GONE else VISIBLE
			postDelayed(this, 1000)
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		tick.run()
	}

	override fun onDetachedFromWindow() {
		removeCallbacks(tick)
		super.onDetachedFromWindow()
	}
}
