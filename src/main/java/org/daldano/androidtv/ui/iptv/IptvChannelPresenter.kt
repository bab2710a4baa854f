/*
 * Draws each IptvChannel as a fixed-size ImageCardView with name, group and logo, loading logos
 * through a Coil ImageLoader injected from Koin. Leanback reuses cards, so binding always resets
 * the image and unbinding clears it.
 */
package org.daldano.androidtv.ui.iptv

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import coil3.ImageLoader
import coil3.dispose
import coil3.request.ImageRequest
import coil3.request.target
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class IptvChannelPresenter : Presenter(), KoinComponent {
	/**
	 * Resolved from Koin on first use, not when the presenter is built.
	 */
	private val imageLoader: ImageLoader by inject()

	companion object {
		const val CARD_WIDTH = 320
		const val CARD_HEIGHT = 180
	}

	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
		val imageCardView = ImageCardView(parent.context).apply {
			isFocusable = true
			isFocusableInTouchMode = true
			// Image area is 320 by 180 pixels, a 16:9 shape.
			setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
			setBackgroundColor(0xFF444444.toInt())
		}
		return ViewHolder(imageCardView)
	}

	override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
		// Items of another type are ignored, leaving whatever the card last showed.
		val channel = item as? IptvChannel ?: return
		val cardView = viewHolder.view as ImageCardView
		cardView.titleText = channel.name
		cardView.contentText = channel.groupTitle ?: ""

		val imageView = cardView.mainImageView
		// Without a logo the previous channel's pending request is cancelled and the image is
		// cleared, so a recycled card does not keep or later get the previous channel's logo.
		if (!channel.logoUrl.isNullOrEmpty() && imageView != null) {
			// The request targets the card's image view, so Coil places the logo there when it
			// arrives; enqueue returns at once.
			val request = ImageRequest.Builder(cardView.context)
				.data(channel.logoUrl)
				.target(imageView)
				.build()
			imageLoader.enqueue(request)
		} else {
			imageView?.dispose()
			cardView.setMainImage(null)
		}
	}

	override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
		val cardView = viewHolder.view as ImageCardView
		// Drops the shown logo so a recycled card starts empty.
		cardView.setMainImage(null)
	}

	class ViewHolder(view: ImageCardView) : Presenter.ViewHolder(view)
}
