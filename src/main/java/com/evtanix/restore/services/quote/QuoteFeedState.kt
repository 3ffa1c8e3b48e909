/*
 * Snapshot of the quote feed: quotes and refresh times per code, the last attempt time, a
 * refreshing flag, an error message and a mode defaulting to HTTP.
 */
package com.evtanix.restore.services.quote

internal data class QuoteFeedState(
    val quotes: Map<String, StockQuote> = emptyMap(),
    val refreshedAtByCode: Map<String, Long> = emptyMap(),
    val lastAttemptAtMillis: Long = 0L,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val mode: QuoteService.Mode = QuoteService.Mode.HTTP,
)
