/*
 * Builds an auction summary from the final point, or null when that point is missing or its price
 * isn't finite and positive.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.CallAuctionData

internal object CallAuctionSummaryEngine {
    fun summarize(data: CallAuctionData): CallAuctionSummary? {
        val finalPoint = data.finalPoint ?: return null
        if (!finalPoint.indicativePrice.isFinite() || finalPoint.indicativePrice <= 0) {
            return null
        }
        // A non-positive close gives a null change instead of dividing by it; price 10.5 over
        // close 10 gives 5.0.
        val previousClose = data.previousClose.takeIf { it > 0 }
        return CallAuctionSummary(
            referencePrice = finalPoint.indicativePrice,
            changePercent = previousClose?.let {
                (finalPoint.indicativePrice - it) / it * 100
            },
            matchedVolume = finalPoint.matchedVolume.coerceAtLeast(0),
            matchedAmount = data.matchedAmount.coerceAtLeast(0.0),
        )
    }
}
