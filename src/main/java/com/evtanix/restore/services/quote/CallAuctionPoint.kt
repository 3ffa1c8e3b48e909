/*
 * One timed auction snapshot; only states 0 and -1 count toward the volume chart.
 */
package com.evtanix.restore.services.quote

data class CallAuctionPoint(val epochSeconds: Long, val indicativePrice: Double, val matchedVolume: Long, val unmatchedBuyVolume: Long, val unmatchedSellVolume: Long, val state: Int) {
    val contributesToVolumeChart: Boolean get() = state == 0 || state == -1
}
