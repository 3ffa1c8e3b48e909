/*
 * Pairs opening and closing auction data; either may be null.
 */
package com.evtanix.restore.services.quote

data class CallAuctionCurves(val opening: CallAuctionData?, val closing: CallAuctionData?)
