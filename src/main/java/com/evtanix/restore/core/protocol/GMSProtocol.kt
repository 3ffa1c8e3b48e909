/*
 * Builds and parses GMS packets. buildPacket can Snappy-compress the body, then writes the header
 * and payload. parsePacket reads the header back and copies out exactly body_length bytes. Callers
 * then pass the Packet to decompressBody, which inflates only when the flag bit is set.
 */
package com.evtanix.restore.core.protocol

import java.nio.ByteBuffer

/**
 * GMS 包：FDFD 帧（TcpFrameParser）的载荷。
 *
 * 包头 11 字节（大端）：cmd(2) user_seq(4) flags(1) body_length(4)，随后是 PB 载荷；
 * flags 的 bit0 表示载荷经 Snappy 压缩（Compression）。
 */
object GMSProtocol {
    const val HEADER_SIZE = 11
    const val FLAG_COMPRESSED = 0x01

    class Packet(
        val cmd: Short,
        val userSeq: Int,
        val flags: Int,
        val body: ByteArray,
    ) {
        /**
         * Infix and binds tighter than !=, so this tests the masked bit; other flag bits are
         * ignored.
         */
        val isCompressed: Boolean get() = flags and FLAG_COMPRESSED != 0
    }

    fun buildPacket(cmd: Short, body: ByteArray, userSeq: Int, compress: Boolean): ByteArray {
        // When compressing, body_length records the compressed size, not the original one.
        val payload = if (compress) Compression.compressSnappy(body) else body
        return ByteBuffer.allocate(HEADER_SIZE + payload.size)
            .putShort(cmd)
            .putInt(userSeq)
            .put((if (compress) FLAG_COMPRESSED else 0).toByte())
            .putInt(payload.size)
            .put(payload)
            .array()
    }

    fun parsePacket(data: ByteArray): Packet {
        // 2 + 4 + 1 + 4 = 11 header bytes.
        require(data.size >= HEADER_SIZE) { "GMS packet too short: ${data.size}" }
        val buffer = ByteBuffer.wrap(data)
        val cmd = buffer.short
        val userSeq = buffer.int
        // Masked to 0..255 so a set high bit does not give a negative flags value.
        val flags = buffer.get().toInt() and 0xFF
        val length = buffer.int
        // Negative lengths fail, and so do lengths past the data. Bytes after the body are
        // ignored: 20 bytes of data allow a length of at most 9.
        require(length in 0..data.size - HEADER_SIZE) { "GMS body length mismatch: $length" }
        // The body is a copy, independent of data.
        return Packet(cmd, userSeq, flags, data.copyOfRange(HEADER_SIZE, HEADER_SIZE + length))
    }

    fun decompressBody(packet: Packet): ByteArray =
        if (packet.isCompressed) Compression.decompressSnappy(packet.body) else packet.body
}
