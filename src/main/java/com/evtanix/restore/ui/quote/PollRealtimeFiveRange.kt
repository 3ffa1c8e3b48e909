package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.realtime.realtimePollingFlow

/** Polls the five-range data every 3 seconds; shows a placeholder when none has been received. */
internal suspend fun QuoteDetailActivity.pollRealtimeFiveRange() {
    realtimePollingFlow(3000L) { quoteService.getFiveRange(stockCode) }.collect { response ->
        val fiveRange = response.value
        // A null value keeps ranges already shown; the placeholder appears only while both buy and
        // sell lists are empty.
        if (fiveRange != null) {
            renderFiveRange(fiveRange)
        } else if (latestBuyRange.isEmpty() && latestSellRange.isEmpty()) {
            tvFiveRange.text = "暂无五档数据"
            renderSelectedModule()
        }
    }
}
