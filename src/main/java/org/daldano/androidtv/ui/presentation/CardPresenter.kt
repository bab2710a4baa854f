/*
 * Creates image cards sized by the image type and binds each to a BaseItemDto, given directly or
 * wrapped in a RowItem, loading the chosen image through the shared Coil loader with a URL from
 * the API client.
 */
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
import unnamed.RowItem

/**
 * Shows an item (or a row's item) as a card: its image of the type, at the height, with its name
 * when showName and its year when showInfo.
 */
class CardPresenter(
	private val showName: Boolean = true,
	private val imageType: ImageType = ImageType.PRIMARY,
	private val imageHeight: Int = 360,
	private val showInfo: Boolean = false,
) : Presenter(), KoinComponent {
	constructor(imageHeight: Int, showInfo: Boolean) : this(true, ImageType.PRIMARY, imageHeight, showInfo)

	private val api: ApiClient by inject()
	private val imageLoader: ImageLoader by inject()

	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(ImageCardView(parent.context).apply {
		isFocusable = true
		isFocusableInTouchMode = true
		// Primary images are portrait 2:3 and other types 16:9: at the default height 360 that is
		// 240 wide, or 640 for a wide type.
		setMainImageDimensions(if (imageType == ImageType.PRIMARY) imageHeight * 2 / 3 else imageHeight * 16 / 9, imageHeight)
	})

	override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
		val card = viewHolder.view as ImageCardView
		// Anything that is neither a RowItem nor a BaseItemDto fails here with a cast error.
		val dto = (item as? RowItem)?.baseItem ?: item as BaseItemDto
		card.titleText = if (showName) dto.name else null
		card.contentText = if (showInfo) dto.productionYear?.toString() else null
		// An item with no image of the type loads nothing, leaving the image cleared by the last
		// unbind.
		getItemImages(dto)[imageType]?.let { image ->
			imageLoader.enqueue(ImageRequest.Builder(card.context).data(image.getUrl(api)).target(card.mainImageView!!).build())
		}
	}

	override fun onUnbindViewHolder(viewHolder: ViewHolder) {
		(viewHolder.view as ImageCardView).mainImage = null
	}
}
