/*
 * Fetches each distinct code concurrently through getRealTimeQuote, with httpRequestSemaphore
 * limiting how many requests run at once. A failed request yields null and is dropped, so the
 * result keeps input order but may be shorter.
 */
package com.evtanix.restore.services.quote

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withPermit

internal suspend fun QuoteService.fetchSnapshotViaHttp(codes: List<String>): List<StockQuote> = coroutineScope {
    codes.distinct()
        .map { code ->
            async {
                httpRequestSemaphore.withPermit {
                    runCatching { getRealTimeQuote(code) }.getOrNull()
                }
            }
        }
        .awaitAll()
        .filterNotNull()
}
