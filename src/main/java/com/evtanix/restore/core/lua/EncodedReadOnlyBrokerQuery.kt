/*
 * Owns the encoded bytes of a read-only broker query, checks their header against the query and
 * ids, and zeroes the bytes on close.
 */
package com.evtanix.restore.core.lua

class EncodedReadOnlyBrokerQuery internal constructor(
    val query: ReadOnlyBrokerQuery,
    val packetId: Int,
    val requestInstanceId: Int,
    internal val bytes: ByteArray,
) : AutoCloseable {
    val size: Int get() = bytes.size

    /**
     * The frame at offset 16 must equal query.frameId, and the data length is compared last.
     */
    internal fun requireValidEnvelope() {
        require(bytes.size > 76)
        require(u16le(bytes, 0) == 76)
        require(i32le(bytes, 2) == packetId)
        require(i32le(bytes, 6) == 0x71010000)
        require(u16le(bytes, 10) == 0xff03)
        require(i32le(bytes, 16) == query.frameId)
        require(i32le(bytes, 20) > 0)
        require(u16le(bytes, 34) == 40)
        require(i32le(bytes, 12) == bytes.size - 76)
    }

    /**
     * After zeroing, the header length reads 0, so requireValidEnvelope fails on any later call.
     */
    override fun close() {
        bytes.fill(0)
    }

    override fun toString(): String =
        "EncodedReadOnlyBrokerQuery(query=$query,size=$size,bytes=<redacted>)"
}
