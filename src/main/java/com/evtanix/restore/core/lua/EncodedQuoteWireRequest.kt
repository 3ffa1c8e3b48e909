/*
 * Carries the encoded bytes of a quote request with its packet and frame ids; close zeroes the
 * bytes and toString leaves them out.
 */
package com.evtanix.restore.core.lua

import java.io.Closeable

class EncodedQuoteWireRequest(
    val packetId: Int,
    val frameId: Int,
    internal val bytes: ByteArray,
) : Closeable {
    override fun close() {
        bytes.fill(0)
    }

    override fun toString(): String =
        "EncodedQuoteWireRequest(packetId=$packetId, frameId=$frameId, bytes=<redacted>)"
}
