package com.evtanix.restore.core.lua

class EncodedBrokerOrder internal constructor(
    val side: BrokerOrderSide,
    val packetId: Int,
    val requestInstanceId: Int,
    internal val bytes: ByteArray,
) : AutoCloseable {
    val size: Int get() = bytes.size

    /**
     * Applies the same header rules as CorrelatedBusinessRequestEnvelope, except that offset 16
     * must equal side.frameId rather than just being positive.
     */
    internal fun requireValidEnvelope() {
        require(bytes.size > 76)
        require(orderU16Le(bytes, 0) == 76)
        require(orderI32Le(bytes, 2) == packetId)
        require(orderI32Le(bytes, 6) == 0x71010000)
        require(orderU16Le(bytes, 10) == 0xff03)
        require(orderI32Le(bytes, 16) == side.frameId)
        require(orderI32Le(bytes, 20) > 0)
        require(orderU16Le(bytes, 34) == 40)
        require(orderI32Le(bytes, 12) == bytes.size - 76)
    }

    /**
     * Zeroes the encoded bytes. size still reports the original length afterwards.
     */
    override fun close() {
        bytes.fill(0)
    }

    override fun toString(): String =
        "EncodedBrokerOrder(side=$side,size=$size,bytes=<redacted>)"
}
