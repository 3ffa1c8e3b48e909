package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.QuoteFeedCadence

/** Renders each realtime quote frame for the current stock. */
internal suspend fun QuoteDetailActivity.collectRealtimeFrames() {
    // Suspends while the feed emits, rendering frames one at a time in arrival order.
    realtimeQuoteFeed.observe(listOf(stockCode), QuoteFeedCadence.DETAIL).collect { frame ->
        renderQuoteFrame(frame)
    }
}
