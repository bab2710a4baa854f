// Stand-in (stubs/): the client's APIs, one small class per area of the media server, each a thin
// call through ApiClient to stubs/server.
package org.daldano.sdk.api.client.extensions

import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.Response
import org.daldano.sdk.model.api.AuthenticateUserByName
import org.daldano.sdk.model.api.AuthenticationResult
import org.daldano.sdk.model.api.BaseItemDto
import org.daldano.sdk.model.api.BaseItemDtoQueryResult
import org.daldano.sdk.model.api.BaseItemKind
import org.daldano.sdk.model.api.ImageType
import org.daldano.sdk.model.api.ItemSortBy
import org.daldano.sdk.model.api.PublicSystemInfo
import org.daldano.sdk.model.api.SeriesTimerInfoDto
import org.daldano.sdk.model.api.SortOrder
import org.daldano.sdk.model.api.UserItemDataDto
import java.util.UUID

class ItemsApi(private val api: ApiClient) {
	suspend fun getItems(
		parentId: UUID? = null,
		includeItemTypes: Collection<BaseItemKind>? = null,
		recursive: Boolean? = null,
		searchTerm: String? = null,
		years: Collection<Int>? = null,
		genreIds: Collection<UUID>? = null,
		sortBy: Collection<ItemSortBy>? = null,
		sortOrder: Collection<SortOrder>? = null,
		startIndex: Int? = null,
		limit: Int? = null,
	): Response<BaseItemDtoQueryResult> = api.get(
		"Items",
		mapOf(
			"parentId" to parentId, "includeItemTypes" to includeItemTypes, "recursive" to recursive,
			"searchTerm" to searchTerm, "years" to years, "genreIds" to genreIds, "sortBy" to sortBy,
			"sortOrder" to sortOrder, "startIndex" to startIndex, "limit" to limit,
		),
	)

	suspend fun getItem(itemId: UUID): Response<BaseItemDto> = api.get("Items/$itemId")

	/** The signed-in user's items with a saved play position, the latest first. */
	suspend fun getResumeItems(): Response<BaseItemDtoQueryResult> = api.get("UserItems/Resume")
}

class GenresApi(private val api: ApiClient) {
	suspend fun getGenres(parentId: UUID? = null, sortBy: Collection<ItemSortBy>? = null): Response<BaseItemDtoQueryResult> =
		api.get("Genres", mapOf("parentId" to parentId, "sortBy" to sortBy))
}

class UserApi(private val api: ApiClient) {
	suspend fun authenticateUserByName(username: String, password: String): Response<AuthenticationResult> =
		api.post<AuthenticateUserByName, AuthenticationResult>("Users/AuthenticateByName", AuthenticateUserByName(username, password))
}

class SystemApi(private val api: ApiClient) {
	suspend fun getPublicSystemInfo(): Response<PublicSystemInfo> = api.get("System/Info/Public")
}

class UserViewsApi(private val api: ApiClient) {
	suspend fun getUserViews(): Response<BaseItemDtoQueryResult> = api.get("UserViews")
}

class ImageApi(private val api: ApiClient) {
	fun getItemImageUrl(itemId: UUID, imageType: ImageType, imageIndex: Int? = null, tag: String? = null): String =
		api.url("Items/$itemId/Images/$imageType" + (imageIndex?.let { "/$it" } ?: ""), mapOf("tag" to tag))
}

class PlayStateApi(private val api: ApiClient) {
	suspend fun markPlayedItem(itemId: UUID): Response<UserItemDataDto> = api.send("POST", "UserPlayedItems/$itemId")
	suspend fun markUnplayedItem(itemId: UUID): Response<UserItemDataDto> = api.send("DELETE", "UserPlayedItems/$itemId")
}

class LiveTvApi(private val api: ApiClient) {
	suspend fun createSeriesTimer(timer: SeriesTimerInfoDto): Response<Unit> = api.post("LiveTv/SeriesTimers", timer)
}

class VideosApi(private val api: ApiClient) {
	fun getVideoStreamUrl(itemId: UUID): String = api.url("Videos/$itemId/stream")
}

val ApiClient.itemsApi get() = ItemsApi(this)
val ApiClient.liveTvApi get() = LiveTvApi(this)
val ApiClient.genresApi get() = GenresApi(this)
val ApiClient.userApi get() = UserApi(this)
val ApiClient.systemApi get() = SystemApi(this)
val ApiClient.userViewsApi get() = UserViewsApi(this)
val ApiClient.imageApi get() = ImageApi(this)
val ApiClient.videosApi get() = VideosApi(this)
val ApiClient.playStateApi get() = PlayStateApi(this)
