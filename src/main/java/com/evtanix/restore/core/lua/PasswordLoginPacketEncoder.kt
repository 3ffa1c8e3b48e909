/*
 * Builds an encrypted, checksummed login request from account credentials and request metadata. A
 * TLV body of tagged fields is built first and placed behind a fixed 76-byte little-endian header
 * ending in a trace id extension. The body is then AES-encrypted, the header type is marked, and
 * the result is wrapped with a checksum and the encoded body from the injected
 * PasswordLoginSecurity. encode runs these steps in that order, and each later step reads header
 * fields written by the one before it.
 */
package com.evtanix.restore.core.lua

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class PasswordLoginPacketEncoder(private val security: PasswordLoginSecurity) {
    /**
     * Runs TLV, raw frame, encryption and wrapping in sequence; intermediate arrays are
     * zero-filled in the finally block even when a step throws, while the returned wrapped bytes
     * are left to the caller.
     */
    fun encode(
        credentials: PasswordLoginCredentials,
        metadata: PasswordLoginPacketMetadata,
        requestAesKey: ByteArray
    ): EncodedPasswordLoginPacket {
        val tlv = buildLoginTlv(credentials, metadata)
        // Start as empty arrays so the finally block can fill them whatever step fails.
        var rawPacket = byteArrayOf()
        var encryptedPacket = byteArrayOf()
        return try {
            rawPacket = buildRawMiniData(tlv, metadata)
            encryptedPacket = encryptForNative(rawPacket, requestAesKey)
            EncodedPasswordLoginPacket(wrapForNative(encryptedPacket, metadata.quoteSessionId))
        } finally {
            tlv.fill(0)
            rawPacket.fill(0)
            encryptedPacket.fill(0)
        }
    }

    // Little-endian request header (with a trace id extension) followed by the TLV body.
    internal fun buildRawMiniData(
        tlv: ByteArray,
        metadata: PasswordLoginPacketMetadata
    ): ByteArray {
        // "traceid=" is 8 ASCII bytes, so the trace id must be exactly 32 ASCII characters to meet
        // the 40-byte requirement.
        val extension = "traceid=${metadata.traceId}".toByteArray(Charsets.US_ASCII)
        require(extension.size == TRACE_EXTENSION_LENGTH)
        val headLength = EXTENDED_HEAD_FIXED_LENGTH + extension.size
        require(headLength == HEAD_LENGTH)
        // Offsets written below: length 0, packetId 2, type 6, marker 10, data length 12, page id
        // 16, text length 20, timing 24, checksum placeholder 28, reserved 32, extension length
        // 34, extension 36 to 75.
        val buffer = ByteBuffer.allocate(headLength).order(ByteOrder.LITTLE_ENDIAN)
        buffer.putShort(headLength.toShort())
        buffer.putInt(metadata.packetId)
        buffer.putInt(REQUEST_TYPE)
        buffer.putShort(WIRE_PAGE_MARKER.toShort())
        buffer.putInt(tlv.size)
        buffer.putInt(NATIVE_LOGIN_PAGE_ID)
        // Text length is zero; encryptForNative rejects any frame where it is not.
        buffer.putInt(0)
        buffer.putInt(metadata.requestTimingTelemetry)
        // Zero placeholder at CRC_OFFSET, overwritten later by wrapForNative.
        buffer.putInt(0)
        buffer.putShort(0)
        buffer.putShort(extension.size.toShort())
        buffer.put(extension)
        val header = buffer.array()
        val output = ByteArray(header.size + tlv.size)
        header.copyInto(output)
        tlv.copyInto(output, header.size)
        header.fill(0)
        return output
    }

    /**
     * Expects the plain frame from buildRawMiniData; it validates the header, encrypts only the
     * body, and rewrites the type and data length in a copy of the header.
     */
    internal fun encryptForNative(rawPacket: ByteArray, requestAesKey: ByteArray): ByteArray {
        require(requestAesKey.size == AES_BLOCK_SIZE) { "native request AES key must be $AES_BLOCK_SIZE bytes" }
        require(rawPacket.size > HEAD_LENGTH) { "native request packet is empty" }
        val header = ByteBuffer.wrap(rawPacket).order(ByteOrder.LITTLE_ENDIAN)
        // Read as unsigned so a value above 32767 is not negative.
        val headLength = header.getShort(0).toInt() and 0xffff
        val requestType = header.getInt(TYPE_OFFSET)
        val dataLength = header.getInt(DATA_LENGTH_OFFSET)
        val textLength = header.getInt(TEXT_LENGTH_OFFSET)
        require(headLength == HEAD_LENGTH) { "unexpected native request header length" }
        require(requestType == REQUEST_TYPE) { "unexpected plain native request type" }
        require(textLength == 0) { "direct-native frame $LOGIN_FRAME_ID must not contain request text" }
        // At least one body byte must exist and the declared length must cover the rest of the
        // frame exactly.
        require(dataLength > 0 && headLength + dataLength == rawPacket.size) { "plain native request body length mismatch" }
        val plainBody = rawPacket.copyOfRange(headLength, rawPacket.size)
        // Body is zero-padded to a whole number of AES blocks.
        val paddedBody = ByteArray(((plainBody.size + AES_BLOCK_SIZE - 1) / AES_BLOCK_SIZE) * AES_BLOCK_SIZE)
        // Example: a 150-byte body rounds to (150 + 15) / 16 = 10 blocks, giving 160 bytes with 10
        // trailing zeros; NoPadding needs this whole-block length.
        plainBody.copyInto(paddedBody)
        var encryptedBody = byteArrayOf()
        var mutableHeader = rawPacket.copyOfRange(0, headLength)
        return try {
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(requestAesKey, "AES"))
            encryptedBody = cipher.doFinal(paddedBody)
            // Example: 0x70000000 or 0x00011188 gives 0x70011188, stored little-endian as bytes 88
            // 11 01 70.
            mutableHeader.putIntLe(TYPE_OFFSET, AES_LAYER_TYPE_MASK or requestType)
            // Data length now counts the padded ciphertext, not the plain TLV.
            mutableHeader.putIntLe(DATA_LENGTH_OFFSET, encryptedBody.size)
            ByteArray(mutableHeader.size + encryptedBody.size).also { output ->
                mutableHeader.copyInto(output)
                encryptedBody.copyInto(output, mutableHeader.size)
            }
        } finally {
            plainBody.fill(0)
            paddedBody.fill(0)
            encryptedBody.fill(0)
            mutableHeader.fill(0)
        }
    }

    /**
     * Only the header length is checked here, so the type and data length set by encryptForNative
     * pass through unchanged apart from the checksum and length rewrites.
     */
    internal fun wrapForNative(rawPacket: ByteArray, quoteSessionId: String): ByteArray {
        require(rawPacket.size > HEAD_LENGTH)
        val headerLength = rawPacket.u16le(0)
        require(headerLength == HEAD_LENGTH)
        val body = rawPacket.copyOfRange(headerLength, rawPacket.size)
        // An empty session id is replaced by "0" before it enters the checksum.
        val sessionBytes = quoteSessionId.ifEmpty { "0" }.toByteArray(Charsets.UTF_8)
        // CRC input: app info, "TONG", the body and the session id, back to back.
        val crcInput = ByteArray(APP_INFO_BYTES.size + TONG_BYTES.size + body.size + sessionBytes.size)
        var cursor = 0
        APP_INFO_BYTES.copyInto(crcInput, cursor)
        cursor += APP_INFO_BYTES.size
        TONG_BYTES.copyInto(crcInput, cursor)
        cursor += TONG_BYTES.size
        body.copyInto(crcInput, cursor)
        cursor += body.size
        sessionBytes.copyInto(crcInput, cursor)
        var mutableHeader = rawPacket.copyOfRange(0, headerLength)
        var encodedBody = byteArrayOf()
        return try {
            // The checksum covers the encrypted body before encoding and lands on the zero
            // placeholder at offset 28.
            mutableHeader.putIntLe(CRC_OFFSET, security.crc(crcInput))
            encodedBody = security.base64Encode(body)
            require(encodedBody.isNotEmpty()) { "native base64Encode returned no data" }
            // Data length is replaced again, now with the size of the encoded body.
            mutableHeader.putIntLe(DATA_LENGTH_OFFSET, encodedBody.size)
            ByteArray(mutableHeader.size + encodedBody.size).also { output ->
                mutableHeader.copyInto(output)
                encodedBody.copyInto(output, mutableHeader.size)
                mutableHeader.fill(0)
            }
        } finally {
            body.fill(0)
            sessionBytes.fill(0)
            crcInput.fill(0)
            encodedBody.fill(0)
        }
    }

    /**
     * Writes a count byte, a version byte, then fields with tags 0 to 18 in ascending order; that
     * is 19 fields, matching LOGIN_FIELD_COUNT, and each tag is written once.
     */
    internal fun buildLoginTlv(
        credentials: PasswordLoginCredentials,
        metadata: PasswordLoginPacketMetadata
    ): ByteArray {
        val output = ByteArrayOutputStream()
        output.write(LOGIN_FIELD_COUNT)
        output.write(LOGIN_PROTOCOL_VERSION)
        // Example: tag 0 with "0" writes the tag byte 0, length bytes 1 and 0, then the single
        // byte of "0".
        output.writeUtf8(0, "0")
        output.writeUtf8(1, "0")
        output.writeUtf8(2, credentials.account)
        // The password characters go straight to the UTF-8 encoder rather than through a String.
        credentials.usePassword { output.writeSecretUtf8(3, it) }
        output.writeEmpty(4)
        output.writeEmpty(5)
        output.writeUtf8(6, metadata.brokerRoute.descriptor)
        output.writeUtf8(7, metadata.requestInstanceId.toString())
        output.writeUtf8(8, "1")
        output.writeUtf8(9, metadata.hardwareInfo)
        // Tag 10 carries the key=value lines from buildLoginExtra as UTF-8.
        output.writeUtf8(10, buildLoginExtra(metadata.gmMarkType))
        output.writeEmpty(11)
        output.writeEmpty(12)
        output.writeUtf8(13, "0")
        output.writeEmpty(14)
        output.writeEmpty(15)
        output.writeEmpty(16)
        output.writeUtf8(17, metadata.yybNatureJson)
        output.writeEmpty(18)
        return output.toByteArray()
    }

    /**
     * Each line ends in CRLF; because the base64 text already ends in '\n', the common line ends
     * with "\n\r\n".
     */
    private fun buildLoginExtra(gmMarkType: Int): String {
        val commonJson = """{"loginType":"normal","wtAccountType":"1"}"""
        // The 42-byte JSON encodes to 56 characters with no '=' padding, so it forms one line.
        val base64 = encodeAndroidDefaultBase64(commonJson.toByteArray(Charsets.UTF_8))
        return buildString {
            append("common=").append(base64).append("\r\n")
            append("GMMarkType=").append(gmMarkType).append("\r\n")
            append("accounttype=").append(1).append("\r\n")
            append("reqSource=common\r\n")
        }
    }

    // Android's Base64.DEFAULT style: standard alphabet, padded, lines of 76 chars each ending in '\n'.
    private fun encodeAndroidDefaultBase64(input: ByteArray): String {
        val encoded = StringBuilder(((input.size + 2) / 3) * 4)
        var index = 0
        // Each pass consumes up to three bytes; missing bytes count as zero, and the positions
        // they would fill become '='.
        while (index < input.size) {
            index += 1
            val byte1 = input[index - 1].toInt() and 0xff
            var byte2 = 0
            val hasByte2 = index < input.size
            if (hasByte2) {
                index += 1
                byte2 = input[index - 1].toInt() and 0xff
            }
            var byte3 = 0
            val hasByte3 = index < input.size
            if (hasByte3) {
                index += 1
                byte3 = input[index - 1].toInt() and 0xff
            }
            encoded.append(BASE64_ALPHABET[byte1 ushr 2])
            encoded.append(BASE64_ALPHABET[((byte1 and 0x03) shl 4) or (byte2 ushr 4)])
            // Example: with one byte left, the output is two alphabet characters followed by "==".
            encoded.append(if (hasByte2) BASE64_ALPHABET[((byte2 and 0x0f) shl 2) or (byte3 ushr 6)] else '=')
            encoded.append(if (hasByte3) BASE64_ALPHABET[byte3 and 0x3f] else '=')
        }
        val result = StringBuilder(encoded.length + encoded.length / 76 + 1)
        var offset = 0
        // Every chunk, the last included, gets a trailing '\n', so non-empty output always ends in
        // a newline.
        while (offset < encoded.length) {
            val end = minOf(offset + 76, encoded.length)
            result.append(encoded, offset, end).append('\n')
            offset = end
        }
        return result.toString()
    }

    private fun ByteArrayOutputStream.writeUtf8(tag: Int, value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        try {
            writeField(tag, bytes)
        } finally {
            bytes.fill(0)
        }
    }

    /**
     * REPORT makes unencodable input, such as a lone surrogate, throw instead of being silently
     * replaced.
     */
    private fun ByteArrayOutputStream.writeSecretUtf8(tag: Int, value: CharArray) {
        val encoded = Charsets.UTF_8.newEncoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .encode(CharBuffer.wrap(value))
        val bytes = ByteArray(encoded.remaining())
        encoded.get(bytes)
        try {
            writeField(tag, bytes)
        } finally {
            bytes.fill(0)
            // The encoder's buffer can be larger than its remaining bytes, so the whole backing
            // array is cleared.
            if (encoded.hasArray()) {
                encoded.array().fill(0)
            }
        }
    }

    private fun ByteArrayOutputStream.writeEmpty(tag: Int) = writeField(tag, ByteArray(0))

    // Field layout: tag byte, uint16 little-endian length, value bytes.
    private fun ByteArrayOutputStream.writeField(tag: Int, value: ByteArray) {
        // A tag or length outside these ranges throws IllegalArgumentException and aborts the
        // whole TLV.
        require(tag in 0..255)
        require(value.size <= 0xffff) { "login field $tag exceeds uint16 length" }
        write(tag)
        // The low length byte is written first; a 300-byte value writes 44 then 1.
        write(value.size and 0xff)
        write((value.size ushr 8) and 0xff)
        write(value)
    }

    private fun ByteArray.u16le(offset: Int): Int =
        (this[offset].toInt() and 0xff) or ((this[offset + 1].toInt() and 0xff) shl 8)

    /**
     * Writes the low byte first and overwrites the four bytes in place; the caller must ensure
     * offset + 3 is inside the array.
     */
    private fun ByteArray.putIntLe(offset: Int, value: Int) {
        this[offset] = value.toByte()
        this[offset + 1] = (value ushr 8).toByte()
        this[offset + 2] = (value ushr 16).toByte()
        this[offset + 3] = (value ushr 24).toByte()
    }

    companion object {
        const val TRACE_EXTENSION_LENGTH = 40
        private const val EXTENDED_HEAD_FIXED_LENGTH = 36
        /**
         * 36 + 40 = 76 bytes; buildRawMiniData, encryptForNative and wrapForNative all require
         * this header size.
         */
        const val HEAD_LENGTH = EXTENDED_HEAD_FIXED_LENGTH + TRACE_EXTENSION_LENGTH
        const val REQUEST_TYPE = 0x00011188
        const val WIRE_PAGE_MARKER = 0x0000FF03
        const val LOGICAL_REQUEST_PAGE_ID = 1803
        const val NATIVE_LOGIN_PAGE_ID = 2602
        const val LOGIN_FRAME_ID = 2602
        const val LOGIN_FIELD_COUNT = 19

        const val LOGIN_PROTOCOL_VERSION = 2
        const val AES_LAYER_TYPE_MASK = 0x70000000
        const val AES_WRAPPED_REQUEST_TYPE = AES_LAYER_TYPE_MASK or REQUEST_TYPE
        const val AES_BLOCK_SIZE = 16
        /**
         * These offsets must match the write order in buildRawMiniData; moving a header field
         * means updating them too.
         */
        const val TYPE_OFFSET = 6
        const val DATA_LENGTH_OFFSET = 12
        const val TEXT_LENGTH_OFFSET = 20
        const val CRC_OFFSET = 28
        private const val BASE64_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        private val APP_INFO_BYTES = "G037.09.177.1.32".toByteArray(Charsets.US_ASCII)
        private val TONG_BYTES = "TONG".toByteArray(Charsets.US_ASCII)
    }
}
