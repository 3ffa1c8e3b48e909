/*
 * Owns the encoded bytes of a password login packet and checks its little-endian network header
 * before it is sent. packetId reads the id without the full checks. close zeroes the buffer in
 * place, which isClearedForTest then confirms. All fields are decoded first and then compared, so
 * the first failing require decides the exception message.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder

class EncodedPasswordLoginPacket internal constructor(
    internal val bytes: ByteArray,
) : AutoCloseable {
    val size: Int get() = bytes.size

    /**
     * The bound here is 76 rather than above 76, so a header with no body still yields its id.
     */
    internal fun packetId(): Int {
        require(bytes.size >= 76) { "password login packet is empty" }
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(2)
    }

    internal fun requireValidNetworkEnvelope() {
        require(bytes.size > 76) { "password login packet is empty" }
        val header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val headLen = header.getShort(0).toInt() and 0xffff
        val packetId = header.getInt(2)
        val messageType = header.getInt(6)
        val pageId = header.getShort(10).toInt() and 0xffff
        val dataLen = header.getInt(12)
        val frameId = header.getInt(16)
        val requestTextLen = header.getInt(20)
        // Bytes 24 to 31 are never read, so any values there pass.
        val protocolId = header.getShort(32).toInt() and 0xffff
        val extensionLen = header.getShort(34).toInt() and 0xffff
        require(headLen == 76) { "unexpected password login header length" }
        require(packetId > 0) { "password login packetId must be positive" }
        require(messageType == 0x70011188) { "unexpected password login request type" }
        require(pageId == 0xff03) { "unexpected password login wire page marker" }
        require(frameId == 2602) { "only frame 2602 may use the password login entry point" }
        require(requestTextLen == 0) { "direct-native frame 2602 must not contain request text" }
        require(protocolId == 0) { "unexpected password login header protocol" }
        require(extensionLen == 40) { "unexpected password login extension length" }
        // For example, a 300-byte packet must declare 224 data bytes. The comparison also rejects
        // a zero or negative declared length.
        require(dataLen > 0 && headLen + dataLen == bytes.size) { "password login encoded body length mismatch" }
        // The trace extension occupies the header bytes after the fixed fields.
        val extension = bytes.copyOfRange(36, headLen).toString(Charsets.US_ASCII)
        // After the 8-character prefix, the remaining 32 characters must all be letters or digits.
        require(
            extension.startsWith("traceid=") &&
                extension.length == 40 &&
                extension.substring(8).all { it.isLetterOrDigit() },
        ) { "invalid password login trace extension" }
    }

    /**
     * This holds only after close, or for a buffer that was all zeros to begin with.
     */
    internal fun isClearedForTest(): Boolean = bytes.all { it == 0.toByte() }

    override fun close() {
        bytes.fill(0)
    }

    override fun toString(): String = "EncodedPasswordLoginPacket(size=$size, bytes=<redacted>)"
}
