/*
 * The flow is cold: each collector makes its own request and receives one list of views.
 */
package org.daldano.androidtv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.daldano.sdk.api.client.ApiClient
import org.daldano.sdk.api.client.extensions.userViewsApi
import org.daldano.sdk.model.api.BaseItemDto

/** The signed-in user's views (libraries). */
class UserViewsRepository(private val api: ApiClient) {
	fun getViews(): Flow<List<BaseItemDto>> = flow { emit(api.userViewsApi.getUserViews().content.items) }
}
