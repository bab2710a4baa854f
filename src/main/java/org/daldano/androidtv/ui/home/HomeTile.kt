package org.daldano.androidtv.ui.home

import org.daldano.sdk.model.api.BaseItemDto

/**
 * 主页瓷砖数据。
 *
 * - Library 包装媒体库的 BaseItemDto；
 * - LiveTV 为固定的直播电视入口。
 */
sealed class HomeTile {
	data class Library(val item: BaseItemDto) : HomeTile()
	/**
	 * LiveTV holds no data, so one shared instance serves every such tile.
	 */
	object LiveTV : HomeTile()
}
