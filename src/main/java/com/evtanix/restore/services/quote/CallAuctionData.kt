/*
 * Holds one session's auction points with reference prices and server high and low.
 */
package com.evtanix.restore.services.quote

data class CallAuctionData(val points: List<CallAuctionPoint>, val previousClose: Double, val serverHigh: Double, val serverLow: Double, val session: CallAuctionSession = CallAuctionSession.OPENING) {
    val finalPoint: CallAuctionPoint? get() = points.lastOrNull()
    /**
     * Volume 50 at price 10.0 gives 50000.0; with no points it is 0.0.
     */
    val matchedAmount: Double get() = finalPoint?.let { it.matchedVolume * 100.0 * it.indicativePrice } ?: 0.0
}
