package com.evtanix.restore.core.lua

/** Routing fields of a quote wire response. */
internal data class QuoteWireResponseRoute(
    val packetId: Int,
    val requestType: Int,
    val frameId: Int,
) {
    /** Frames the server sends on its own carry packet id 0. */
    val isServerPush: Boolean
        get() = packetId == 0
}
