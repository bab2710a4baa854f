/*
 * Fetches one page of items by altering only a copy of the request with this start index and
 * limit, returning the unwrapped result.
 */
package unnamed

import org.daldano.sdk.model.api.BaseItemDtoQueryResult
import org.daldano.sdk.model.api.request.GetItemsRequest

class ItemPageLoader(
	private val scope: ApiScope,
	private val request: GetItemsRequest,
	private val startIndex: Int,
	private val pageLimit: Int,
) {
	suspend operator fun invoke(): BaseItemDtoQueryResult {
		val itemsApi = itemsApiOf(scope)
		return itemsApi.getItems(request.copy(startIndex = startIndex, limit = pageLimit)).value
	}
}
