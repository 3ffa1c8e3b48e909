package com.evtanix.restore.ui.quote

/** Reflects pushed five-range updates for the current symbol. */
internal suspend fun QuoteDetailActivity.collectFiveRanges() {
    // Skips emissions with no entry for the current stock, so the last render stays.
    quoteService.fiveRanges.collect { fiveRanges ->
        fiveRanges[stockCode]?.let(::renderFiveRange)
    }
}
