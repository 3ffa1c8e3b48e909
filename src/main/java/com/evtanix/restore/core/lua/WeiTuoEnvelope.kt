/*
 * Pairs a decoded envelope header with its payload bytes and compares payload arrays by content.
 */
package com.evtanix.restore.core.lua

/** 76-byte UseForPlat 请求包的已解码表达。 */
data class WeiTuoEnvelope(
    val header: WeiTuoEnvelopeHeader,
    val payload: ByteArray,
) {
    // payload 按内容比较，而非按数组引用
    override fun equals(other: Any?): Boolean =
        other is WeiTuoEnvelope && header == other.header && payload.contentEquals(other.payload)

    /**
     * Hashes payload contents so the hash stays consistent with equals.
     */
    override fun hashCode(): Int = header.hashCode() * 31 + payload.contentHashCode()
}
