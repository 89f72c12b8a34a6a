/*
 * Runs full-text point-of-interest searches through native code, one at a time. search calls the
 * native interrupt, then queues the request; a coroutine started at object init runs queued
 * requests in turn and passes each result, with the native interrupted flag, to
 * searchResultCoroutine on the main dispatcher.
 */
package app.search

import com.evritro.interfaces.NativeInterface
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

object FtsService {
    // Conflated: only the most recent pending query is kept
    private val queryChannel = Channel<PoiSearchRequest>(Channel.CONFLATED)

    init {
        GlobalScope.launch(CoroutineName("fts-search")) {
            queryChannel.consumeEach { query ->
                runSearch(query)
            }
        }
    }

    private fun runSearch(request: PoiSearchRequest) {
        val result = NativeInterface.ftsSearch(
            request.query, request.featureClasses, !request.isExactMatch, request.limit,
            if (request.position?.isValid() == true) {
                request.position
            } else {
                null
            },
            request.dataset.ordinal
        )

        val interrupted = NativeInterface.ftsIsInterrupted()

        GlobalScope.launch(Dispatchers.Main) {
            searchResultCoroutine(request, interrupted, result)
        }
    }

    fun search(query: PoiSearchRequest) {
        NativeInterface.ftsInterrupt()
        queryChannel.trySend(query)
    }
}
