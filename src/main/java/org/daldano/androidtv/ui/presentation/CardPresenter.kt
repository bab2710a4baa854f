package org.daldano.androidtv.ui.presentation

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import org.daldano.androidtv.util.apiclient.getItemImages
import org.daldano.androidtv.util.apiclient.getUrl
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.ImageType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Shows an item as a card: its primary image and its name. */
class CardPresenter : Presenter(), KoinComponent {
	private val api: ApiClient by inject()
	private val imageLoader: ImageLoader by inject()

	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(ImageCardView(parent.context).apply {
		isFocusable = true
		isFocusableInTouchMode = true
		setMainImageDimensions(240, 360)
	})

	override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
		val card = viewHolder.view as ImageCardView
		val dto = item as BaseItemDto
		card.titleText = dto.name
		getItemImages(dto)[ImageType.PRIMARY]?.let { image ->
			imageLoader.enqueue(ImageRequest.Builder(card.context).data(image.getUrl(api)).target(card.mainImageView!!).build())
		}
	}

	override fun onUnbindViewHolder(viewHolder: ViewHolder) {
		(viewHolder.view as ImageCardView).mainImage = null
	}
}
