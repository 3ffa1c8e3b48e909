/*
 * Feed snapshot: quotes, refresh and attempt times, in-progress flag, optional error and mode.
 */
package com.evtanix.restore.services.quote

data class QuoteFeedFrame(
    val quotes: List<StockQuote>,
    val refreshedAtMillis: Long,
    val lastAttemptAtMillis: Long,
    val isRefreshing: Boolean,
    val errorMessage: String?,
    val mode: QuoteService.Mode
)
