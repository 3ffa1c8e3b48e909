/*
 * Holds one decoded FDFD frame: the four marker bytes, the payload length read from the header,
 * the tag byte just before the payload, and the payload itself. Its companion holds the constants
 * the parser checks against.
 */
package com.evtanix.restore.core.protocol

/**
 * TCP帧数据类
 */
data class TcpFrame(
    val magic: ByteArray,  // 4字节
    val length: Int,       // payload长度
    val headerTag: Byte,   // payload前一字节的同花顺FDFD子协议标记
    val payload: ByteArray // 载荷内容
) {
    /**
     * Arrays are compared by content, so two frames decoded from identical bytes are equal; the
     * default data-class equality would compare array references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TcpFrame) return false
        return magic.contentEquals(other.magic) &&
               length == other.length &&
               headerTag == other.headerTag &&
               payload.contentEquals(other.payload)
    }

    override fun hashCode(): Int {
        var result = magic.contentHashCode()
        result = 31 * result + length
        result = 31 * result + headerTag
        result = 31 * result + payload.contentHashCode()
        return result
    }

    companion object {
        val MAGIC = byteArrayOf(0xFD.toByte(), 0xFD.toByte(), 0xFD.toByte(), 0xFD.toByte())
        const val HEADER_SIZE = 13  // magic(4) + length(8 hex) + tag(1)
        /**
         * 0x01000000 is 16,777,216 bytes; both header parsing and build reject lengths above it.
         */
        const val MAX_PAYLOAD_SIZE = 0x01000000  // 外置同花顺payload ASCII长度上限

        // 外置同花顺流量中，0x00承载行情通道；0x09承载定制交易/券商通道。
        const val QUOTE_HEADER_TAG: Byte = 0x00
        const val BROKER_HEADER_TAG: Byte = 0x09
        /**
         * This is the default accepted set for parsing and the only set of tags build allows.
         */
        val SUPPORTED_HEADER_TAGS = setOf(QUOTE_HEADER_TAG, BROKER_HEADER_TAG)
    }
}
