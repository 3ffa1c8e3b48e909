/*
 * Wraps one decoded quote packet: its header numbers plus an internal body that close() zeroes and
 * toString() hides.
 */
package com.evtanix.restore.core.lua

import java.io.Closeable

class ParsedQuoteWireResponse(
    val packetId: Int,
    val requestType: Int,
    val frameId: Int,
    val resourceType: Int,
    val resultCode: Int?,
    internal val body: ByteArray
) : Closeable {
    override fun close() = body.fill(0)
    /**
     * requestType is not printed either.
     */
    override fun toString(): String =
        "ParsedQuoteWireResponse(packetId=$packetId, frameId=$frameId, " +
            "resourceType=$resourceType, resultCode=$resultCode, body=<redacted>)"
}
