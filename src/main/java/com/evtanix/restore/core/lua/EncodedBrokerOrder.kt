/*
 * Owns the encoded bytes of a broker order with its side and ids, checks their header against
 * those values, and zeroes the bytes on close.
 */
package com.evtanix.restore.core.lua

class EncodedBrokerOrder internal constructor(
    val side: BrokerOrderSide,
    val packetId: Int,
    val requestInstanceId: Int,
    internal val bytes: ByteArray,
) : AutoCloseable {
    val size: Int get() = bytes.size

    /**
     * Differs from the shared business check in that the frame at offset 16 must equal
     * side.frameId.
     */
    internal fun requireValidEnvelope() {
        require(bytes.size > 76)
        require(bytes.orderU16Le(0) == 76)
        require(bytes.orderI32Le(2) == packetId)
        require(bytes.orderI32Le(6) == 0x71010000)
        require(bytes.orderU16Le(10) == 0xff03)
        require(bytes.orderI32Le(16) == side.frameId)
        require(bytes.orderI32Le(20) > 0)
        require(bytes.orderU16Le(34) == 40)
        require(bytes.orderI32Le(12) == bytes.size - 76)
    }

    /**
     * Zeroing in place keeps size unchanged, but the header length then reads 0, so a later
     * envelope check fails.
     */
    override fun close() {
        bytes.fill(0)
    }

    override fun toString(): String =
        "EncodedBrokerOrder(side=$side,size=$size,bytes=<redacted>)"
}
