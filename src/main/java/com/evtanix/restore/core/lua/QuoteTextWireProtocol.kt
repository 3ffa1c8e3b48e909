/*
 * Builds outgoing quote requests and checks incoming quote responses, both wrapped in the same
 * outer frame: a 4-byte magic, the packet length as 8 ASCII hex digits, a zero byte, then a
 * little-endian packet. A request packet is a 76-byte header followed by a text body.
 * buildMiniDataText produces that text body, and QuoteWireSecurity supplies its CRC and base64
 * encoding. Responses are validated the same way by parseResponse, which also returns the body,
 * decoding it when the header asks for it, and by responseRoute, which reads only the routing ids.
 * Temporary byte arrays are zero-filled in finally blocks once they are no longer needed.
 */
package com.evtanix.restore.core.lua

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

object QuoteTextWireProtocol {
    private val TCP_MAGIC = byteArrayOf(0xFD.toByte(), 0xFD.toByte(), 0xFD.toByte(), 0xFD.toByte())
    /**
     * 13 bytes = 4 magic + 8 hex length digits + 1 zero separator; the packet starts right after.
     */
    private const val OUTER_HEADER_LENGTH = 13
    /**
     * 36 bytes of fixed fields written in buildRequest plus the 40-byte extension.
     */
    private const val REQUEST_HEAD_LENGTH = 76
    /**
     * A response must be at least this long, so that every field read at a fixed offset up to
     * frameId is inside the packet.
     */
    private const val RESPONSE_MIN_HEAD_LENGTH = 24
    /**
     * 1 MiB is 0x100000, which always fits in the 8 hex digits of the outer header.
     */
    private const val MAX_PACKET_LENGTH = 1024 * 1024
    private val REQUEST_TYPE = android.R.attr.theme
    private const val NEW_PROTOCOL_MARKER = 0xff03
    /**
     * Header offsets holding zero placeholders that buildRequest overwrites after the header is
     * written.
     */
    private const val CRC_OFFSET = 28
    private const val DATA_LENGTH_OFFSET = 12
    private val APP_INFO_BYTES = "G037.09.179.1.32".toByteArray(StandardCharsets.US_ASCII)
    private val TONG_BYTES = "TONG".toByteArray(StandardCharsets.US_ASCII)
    /**
     * "traceid=" is 8 characters, plus a 32-character traceId gives 40.
     */
    private const val EXTENSION_LENGTH = 40

    /**
     * Throws IllegalArgumentException on a non-positive id, a malformed traceId, or a page list
     * that is empty, longer than 128 or missing callbackId.
     */
    fun buildRequest(
        packetId: Int,
        frameId: Int,
        callbackId: Int,
        pageId: Int,
        requestBody: ByteArray,
        traceId: String,
        quoteSessionId: String,
        security: QuoteWireSecurity,
        requestTimingTelemetry: Int = 0,
        activeCallbackIds: List<Int> = listOf(callbackId),
    ): EncodedQuoteWireRequest {
        require(packetId > 0) { "quote request packetId must be positive" }
        require(frameId > 0 && callbackId > 0 && pageId > 0) { "quote request route values must be positive" }
        require(traceId.length == 32 && traceId.all(Char::isLetterOrDigit)) {
            "traceId must contain exactly 32 ASCII letters/digits"
        }
        require(activeCallbackIds.isNotEmpty() && activeCallbackIds.size <= 128) {
            "active quote page list must contain 1..128 callbacks"
        }
        require(activeCallbackIds.all { it > 0 } && callbackId in activeCallbackIds) {
            "active quote page list must contain the positive request callback"
        }

        val textBodySensitive = buildMiniDataText(frameId, callbackId, pageId, requestBody, activeCallbackIds)
        val extensionSensitive = "traceid=$traceId".toByteArray(StandardCharsets.US_ASCII)
        check(extensionSensitive.size == EXTENSION_LENGTH)
        // Layout: headLen@0, packetId@2, type@6, marker@10, dataLength@12, frameId@16, plain text
        // size@20, telemetry@24, CRC@28, zero short@32, extension size@34, extension@36..75; the
        // plain text is appended after it.
        val encryptedSensitive = ByteBuffer.allocate(REQUEST_HEAD_LENGTH + textBodySensitive.size)
            .order(ByteOrder.LITTLE_ENDIAN)
            .apply {
                putShort(REQUEST_HEAD_LENGTH.toShort())
                putInt(packetId)
                putInt(REQUEST_TYPE)
                putShort(NEW_PROTOCOL_MARKER.toShort())
                putInt(0)
                putInt(frameId)
                putInt(textBodySensitive.size)
                putInt(requestTimingTelemetry)
                putInt(0)
                putShort(0)
                putShort(extensionSensitive.size.toShort())
                put(extensionSensitive)
                put(textBodySensitive)
            }.array()
        // An empty session id still feeds one byte, "0", into the CRC.
        val sessionSensitive = quoteSessionId.ifEmpty { "0" }.toByteArray(StandardCharsets.UTF_8)
        var encodedBody = ByteArray(0)
        try {
            // CRC covers app info, "TONG", the plain text body and the session id
            val crcInput = ByteArray(APP_INFO_BYTES.size + TONG_BYTES.size + textBodySensitive.size + sessionSensitive.size)
            var cursor = 0
            APP_INFO_BYTES.copyInto(crcInput, cursor)
            cursor += APP_INFO_BYTES.size
            TONG_BYTES.copyInto(crcInput, cursor)
            cursor += TONG_BYTES.size
            textBodySensitive.copyInto(crcInput, cursor)
            cursor += textBodySensitive.size
            sessionSensitive.copyInto(crcInput, cursor)
            try {
                encryptedSensitive.putIntLe(CRC_OFFSET, security.crc(crcInput))
            } finally {
                crcInput.fill(0)
            }
            // Only the text body is encoded; the plain copy placed after the header is later
            // dropped, since only the first 76 bytes are copied.
            encodedBody = security.base64Encode(textBodySensitive)
            require(encodedBody.isNotEmpty()) { "quote request encryption returned no data" }
            require(REQUEST_HEAD_LENGTH + encodedBody.size <= MAX_PACKET_LENGTH) {
                "quote request is too large"
            }
            // dataLength now holds the encoded size, while offset 20 still holds the plain text
            // size.
            encryptedSensitive.putIntLe(DATA_LENGTH_OFFSET, encodedBody.size)
            var requestSensitive = ByteArray(0)
            try {
                // Header of the plain packet followed by the encoded body
                requestSensitive = ByteArray(REQUEST_HEAD_LENGTH + encodedBody.size)
                var offset = 0
                encryptedSensitive.copyInto(requestSensitive, offset, 0, REQUEST_HEAD_LENGTH)
                offset += REQUEST_HEAD_LENGTH
                encodedBody.copyInto(requestSensitive, offset)
                // For example, a 176-byte packet gives "b0", padded to "000000b0".
                val lengthHexSensitive = Integer.toHexString(requestSensitive.size)
                    .padStart(8, '0')
                    .toByteArray(StandardCharsets.US_ASCII)
                try {
                    // Outer frame: magic, 8 hex digits of length, zero separator, packet
                    val wireRequest = ByteArray(OUTER_HEADER_LENGTH + requestSensitive.size)
                    offset = 0
                    TCP_MAGIC.copyInto(wireRequest, offset)
                    offset += TCP_MAGIC.size
                    lengthHexSensitive.copyInto(wireRequest, offset)
                    offset += lengthHexSensitive.size
                    wireRequest[offset] = 0
                    requestSensitive.copyInto(wireRequest, OUTER_HEADER_LENGTH)
                    return EncodedQuoteWireRequest(packetId, frameId, wireRequest)
                } finally {
                    lengthHexSensitive.fill(0)
                    requestSensitive.fill(0)
                }
            } finally {
                requestSensitive.fill(0)
            }
        } finally {
            // Runs on success and failure alike. encodedBody stays empty if encoding was never
            // reached, and its fill is then a no-op.
            extensionSensitive.fill(0)
            textBodySensitive.fill(0)
            encryptedSensitive.fill(0)
            sessionSensitive.fill(0)
            encodedBody.fill(0)
        }
    }

    /**
     * Rejects frames with a bad magic, separator, hex length, head length or body length. The
     * declared length must equal the bytes after the 13-byte outer header, so trailing or missing
     * bytes fail.
     */
    fun parseResponse(frame: ByteArray, security: QuoteWireSecurity): ParsedQuoteWireResponse {
        require(frame.size >= OUTER_HEADER_LENGTH + RESPONSE_MIN_HEAD_LENGTH) {
            "quote response is too short"
        }
        require(frame.copyOfRange(0, 4).contentEquals(TCP_MAGIC)) {
            "unexpected quote response transport marker"
        }
        require(frame[12] == 0.toByte()) { "unexpected quote response separator" }
        // toIntOrNull(16) yields null for non-hex digits. A signed value still fails the equality
        // check below.
        val declaredLength = String(frame.copyOfRange(4, 12), StandardCharsets.US_ASCII)
            .toIntOrNull(16)
        requireNotNull(declaredLength) { "invalid quote response length" }
        require(declaredLength == frame.size - OUTER_HEADER_LENGTH) {
            "quote response length mismatch"
        }
        require(declaredLength <= MAX_PACKET_LENGTH) { "quote response is too large" }

        // The slice makes every offset below relative to the packet start, not the frame start.
        val packet = ByteBuffer.wrap(frame, OUTER_HEADER_LENGTH, declaredLength)
            .slice()
            .order(ByteOrder.LITTLE_ENDIAN)
        val headLength = packet.getShort(0).toInt() and 0xffff
        val packetId = packet.getInt(2)
        val requestType = packet.getInt(6)
        val dataLength = packet.getInt(12)
        val frameId = packet.getInt(16)
        // With dataLength equal to declaredLength minus headLength, the body ends exactly at the
        // end of the frame.
        require(headLength in RESPONSE_MIN_HEAD_LENGTH..declaredLength) {
            "invalid quote response header length"
        }
        require(dataLength >= 0 && dataLength == declaredLength - headLength) {
            "quote response body length mismatch"
        }
        // Heads shorter than 26 bytes carry no security type, so the body is returned as received.
        val securityTypeSensitive = if (headLength >= 26) packet.getShort(24).toInt() and 0xffff else 0
        var body = frame.copyOfRange(
            OUTER_HEADER_LENGTH + headLength,
            OUTER_HEADER_LENGTH + headLength + dataLength,
        )
        // Only the marker value triggers base64 decoding. A null result fails the require, after
        // the encoded copy has been zero-filled.
        if (securityTypeSensitive == NEW_PROTOCOL_MARKER) {
            val encoded = body
            try {
                val decrypted = security.base64Decode(encoded)
                require(decrypted != null) { "quote response decryption returned no data" }
                body = decrypted
            } finally {
                encoded.fill(0)
            }
        }
        // resourceType keeps the low 4 bits, e.g. 0x1235 gives 5. resultCode is read only when the
        // head reaches 32 bytes and is null otherwise.
        return ParsedQuoteWireResponse(
            packetId = packetId,
            requestType = requestType,
            frameId = frameId,
            resourceType = requestType and 0x0f,
            resultCode = if (headLength >= 32) packet.getInt(28) else null,
            body = body,
        )
    }

    /**
     * Runs the same frame checks as parseResponse but copies and decodes no body, returning only
     * packetId, requestType and frameId.
     */
    internal fun responseRoute(frame: ByteArray): QuoteWireResponseRoute {
        require(frame.size >= OUTER_HEADER_LENGTH + RESPONSE_MIN_HEAD_LENGTH) {
            "quote response is too short"
        }
        require(
            frame[0] == TCP_MAGIC[0] &&
                frame[1] == TCP_MAGIC[1] &&
                frame[2] == TCP_MAGIC[2] &&
                frame[3] == TCP_MAGIC[3],
        ) { "unexpected quote response transport marker" }
        require(frame[12] == 0.toByte()) { "unexpected quote response separator" }
        val declaredLength = String(frame.copyOfRange(4, 12), StandardCharsets.US_ASCII)
            .toIntOrNull(16)
        requireNotNull(declaredLength) { "invalid quote response length" }
        require(declaredLength == frame.size - OUTER_HEADER_LENGTH) {
            "quote response length mismatch"
        }
        require(declaredLength <= MAX_PACKET_LENGTH) { "quote response is too large" }
        val packet = ByteBuffer.wrap(frame, OUTER_HEADER_LENGTH, declaredLength)
            .slice()
            .order(ByteOrder.LITTLE_ENDIAN)
        val headLength = packet.getShort(0).toInt() and 0xffff
        val dataLength = packet.getInt(12)
        require(headLength in RESPONSE_MIN_HEAD_LENGTH..declaredLength) {
            "invalid quote response header length"
        }
        require(dataLength >= 0 && dataLength == declaredLength - headLength) {
            "quote response body length mismatch"
        }
        return QuoteWireResponseRoute(
            packetId = packet.getInt(2),
            requestType = packet.getInt(6),
            frameId = packet.getInt(16),
        )
    }

    /**
     * For frameId 3, callbackId 7, pageId 9 and pages [7, 8] it yields
     * "[frame]\r\nid=3\r\npageList=7,8\r\nreqPage=7\r\nreqPageCount=1\r\n[7]\r\nid=9\r\n" followed
     * by requestBody and "\r\n".
     */
    internal fun buildMiniDataText(
        frameId: Int,
        callbackId: Int,
        pageId: Int,
        requestBody: ByteArray,
        activeCallbackIds: List<Int> = listOf(callbackId),
    ): ByteArray = ByteArrayOutputStream().use { output ->
        output.writeAscii("[frame]\r\nid=$frameId\r\n")
        output.writeAscii("pageList=${activeCallbackIds.joinToString(",")}\r\n")
        output.writeAscii("reqPage=$callbackId\r\n")
        output.writeAscii("reqPageCount=1\r\n")
        output.writeAscii("[$callbackId]\r\nid=$pageId\r\n")
        output.write(requestBody)
        output.writeAscii("\r\n")
        output.toByteArray()
    }

    /**
     * The encoded temporary bytes are zero-filled even if the write throws.
     */
    private fun ByteArrayOutputStream.writeAscii(value: String) {
        val bytesSensitive = value.toByteArray(StandardCharsets.US_ASCII)
        try {
            write(bytesSensitive)
        } finally {
            bytesSensitive.fill(0)
        }
    }

    /**
     * Writes the lowest byte first, e.g. 0x11223344 becomes 44 33 22 11. The caller must leave
     * four bytes from offset.
     */
    private fun ByteArray.putIntLe(offset: Int, value: Int) {
        this[offset] = value.toByte()
        this[offset + 1] = (value ushr 8).toByte()
        this[offset + 2] = (value ushr 16).toByte()
        this[offset + 3] = (value ushr 24).toByte()
    }
}
