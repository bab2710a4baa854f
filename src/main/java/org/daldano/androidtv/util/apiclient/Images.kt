package org.daldano.androidtv.util.apiclient

import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.imageApi
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.ImageType
import java.util.UUID

/** One image of an item on the server. */
data class ItemImage(val itemId: UUID, val type: ImageType, val tag: String, val index: Int? = null)

fun ItemImage.getUrl(api: ApiClient): String = api.imageApi.getItemImageUrl(itemId, type, index, tag)

/** The item's images by type, backdrops left out. */
fun getItemImages(item: BaseItemDto): Map<ImageType, ItemImage> =
	item.imageTags.orEmpty().mapValues { (type, tag) -> ItemImage(item.id, type, tag) }

fun getItemBackdropImages(item: BaseItemDto): List<ItemImage> =
	item.backdropImageTags.orEmpty().mapIndexed { index, tag -> ItemImage(item.id, ImageType.BACKDROP, tag, index) }
