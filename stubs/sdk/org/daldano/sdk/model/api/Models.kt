// Stand-in (stubs/): the media server's data as this app reads it, in the JSON that
// stubs/server writes (property names as they are, enums by name).
@file:UseSerializers(UUIDSerializer::class, LocalDateTimeSerializer::class)

package org.daldano.sdk.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers
import org.daldano.sdk.model.serializer.LocalDateTimeSerializer
import org.daldano.sdk.model.serializer.UUIDSerializer
import java.time.LocalDateTime
import java.util.UUID

enum class BaseItemKind { MOVIE, SERIES, SEASON, EPISODE, BOX_SET, MUSIC_ALBUM, MUSIC_ARTIST, AUDIO, FOLDER, COLLECTION_FOLDER, GENRE, TV_CHANNEL, PROGRAM }

enum class CollectionType { MOVIES, TVSHOWS, MUSIC, HOMEVIDEOS, BOXSETS, PLAYLISTS, FOLDERS, LIVETV }

enum class ImageType { PRIMARY, BACKDROP, THUMB, LOGO }

enum class ItemSortBy { SORT_NAME, PRODUCTION_YEAR, DATE_CREATED, RANDOM }

enum class SortOrder { ASCENDING, DESCENDING }

enum class MediaStreamType { VIDEO, AUDIO, SUBTITLE }

@Serializable
data class MediaStream(val type: MediaStreamType, val index: Int, val language: String? = null)

@Serializable
data class MediaSourceInfo(val id: String? = null, val mediaStreams: List<MediaStream>? = null)

@Serializable
data class UserItemDataDto(val playbackPositionTicks: Long = 0, val played: Boolean = false)

@Serializable
data class ChapterInfo(val name: String? = null, val startPositionTicks: Long = 0)

@Serializable
data class NameGuidPair(val name: String? = null, val id: UUID)

@Serializable
data class BaseItemDto(
	val id: UUID,
	val name: String? = null,
	val type: BaseItemKind,
	val parentId: UUID? = null,
	val collectionType: CollectionType? = null,
	val overview: String? = null,
	val productionYear: Int? = null,
	val communityRating: Float? = null,
	val officialRating: String? = null,
	val runTimeTicks: Long? = null,
	val genres: List<String>? = null,
	val seriesName: String? = null,
	val albumArtists: List<NameGuidPair>? = null,
	val imageTags: Map<ImageType, String>? = null,
	val backdropImageTags: List<String>? = null,
	val userData: UserItemDataDto? = null,
	val mediaSources: List<MediaSourceInfo>? = null,
	val chapters: List<ChapterInfo>? = null,
	val currentProgram: BaseItemDto? = null,
	val timerId: String? = null,
	val startDate: LocalDateTime? = null,
	val channelName: String? = null,
)

@Serializable
data class SeriesTimerInfoDto(
	val programId: String? = null,
	val prePaddingSeconds: Int = 0,
	val postPaddingSeconds: Int = 0,
	val recordAnyChannel: Boolean = false,
	val recordAnyTime: Boolean = false,
	val recordNewOnly: Boolean = false,
)

@Serializable
data class BaseItemDtoQueryResult(val items: List<BaseItemDto>, val totalRecordCount: Int, val startIndex: Int = 0)

@Serializable
data class UserDto(val id: UUID, val name: String? = null, val policy: UserPolicy? = null)

@Serializable
data class UserPolicy(val enableLiveTvManagement: Boolean = false)

@Serializable
data class AuthenticateUserByName(val username: String, val pw: String)

@Serializable
data class AuthenticationResult(val user: UserDto, val accessToken: String)

@Serializable
data class PublicSystemInfo(val id: String? = null, val serverName: String? = null, val version: String? = null)
