package app.search

import com.evritro.common.model.TargetItem

/**
 * Hands a finished search to the request's listener: code 1000 with the results, or 1001 when
 * the search was interrupted, which the listeners drop.
 */
fun searchResultCoroutine(request: PoiSearchRequest, interrupted: Boolean, result: Array<TargetItem>?) {
    request.listener?.onSearchResult(if (interrupted) 1001 else 1000, request, result?.toList())
}
