/*
 * Auction result for display, where changePercent is null without a positive previous close.
 */
package com.evtanix.restore.ui.quote

internal data class CallAuctionSummary(
    val referencePrice: Double,
    val changePercent: Double?,
    val matchedVolume: Long,
    val matchedAmount: Double,
)
