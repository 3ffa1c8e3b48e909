/*
 * Chart data for one period, where empty lists or a null auction value mean that part is absent,
 * and the timestamp defaults to creation time.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.CallAuctionCurves
import com.evtanix.restore.services.quote.KlineBar
import com.evtanix.restore.services.quote.TrendPoint

internal data class ChartPagePayload(
    val period: ChartPeriod,
    val trend: List<TrendPoint> = emptyList(),
    val klines: List<KlineBar> = emptyList(),
    val callAuctions: CallAuctionCurves? = null,
    val refreshedAtMillis: Long = System.currentTimeMillis(),
)
