package com.evtanix.restore.ui.quote

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Loads trend data and call-auction curves concurrently and wraps them for the given period. */
internal suspend fun QuoteDetailActivity.fetchChartPayload(period: ChartPeriod): ChartPagePayload = coroutineScope {
    // Both requests start before either is awaited, so they run in parallel; if one fails, the
    // other is cancelled.
    val trendFlow = async { quoteService.getTrendData(stockCode) }
    val callAuctionFlow = async { callAuctionService.getCallAuctions(stockCode) }
    ChartPagePayload(
        period = period,
        trend = trendFlow.await(),
        callAuctions = callAuctionFlow.await()
    )
}
