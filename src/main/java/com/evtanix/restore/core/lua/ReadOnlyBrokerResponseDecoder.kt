/*
 * Checks a broker reply's fixed 26-byte little-endian header against the expected packet and
 * request instance ids, then decrypts the body with AES in ECB mode without padding, using the
 * per-request key. The low four bits of the resource type then pick the table decoder or
 * decodeStuffText. Both buffers are zeroed in finally, whether decoding succeeds or throws.
 */
package com.evtanix.restore.core.lua

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class ReadOnlyBrokerResponseDecoder {
    fun decode(
        raw: ByteArray,
        query: ReadOnlyBrokerQuery,
        expectedPacketId: Int,
        expectedRequestInstanceId: Int,
        requestAesKey: ByteArray,
    ): ReadOnlyBrokerPage {
        // The key must be exactly 16 bytes; any other size fails here with
        // IllegalArgumentException, before any header checks.
        require(requestAesKey.size == 16)
        require(raw.size >= RESPONSE_HEAD_LENGTH) { "\u5238\u5546\u67e5\u8be2\u54cd\u5e94\u5934\u4e0d\u5b8c\u6574" }
        // Header fields are read at offsets 0, 2, 6, 10, 12 and 24; bytes 16 to 23 are never read.
        val headLength = u16le(raw, 0)
        val packetId = i32le(raw, 2)
        val resourceType = i32le(raw, 6)
        val requestInstanceId = u16le(raw, 10)
        val dataLength = i32le(raw, 12)
        val wireMarker = u16le(raw, 24)
        require(headLength == RESPONSE_HEAD_LENGTH) { "\u5238\u5546\u67e5\u8be2\u54cd\u5e94\u5934\u957f\u5ea6\u5f02\u5e38" }
        require(packetId == expectedPacketId) { "\u5238\u5546\u67e5\u8be2\u54cd\u5e94\u5e8f\u53f7\u4e0d\u5339\u914d" }
        require(requestInstanceId == expectedRequestInstanceId) { "\u5238\u5546\u67e5\u8be2\u5b9e\u4f8b\u4e0d\u5339\u914d" }
        require(wireMarker == RESPONSE_WIRE_MARKER) { "\u5238\u5546\u67e5\u8be2\u54cd\u5e94\u7f16\u7801\u6807\u8bb0\u5f02\u5e38" }
        // NoPadding needs whole 16-byte blocks, and any bytes after the body are ignored; e.g. a
        // 58-byte frame with dataLength 32 passes, while dataLength 40 fails.
        require(dataLength > 0 && dataLength % 16 == 0 && headLength + dataLength <= raw.size) {
            "\u5238\u5546\u67e5\u8be2\u54cd\u5e94\u6570\u636e\u957f\u5ea6\u5f02\u5e38"
        }
        val encrypted = raw.copyOfRange(headLength, headLength + dataLength)
        // Starts empty so the finally block can still wipe it when init or doFinal throws.
        var plain = ByteArray(0)
        return try {
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(requestAesKey, "AES"))
            plain = cipher.doFinal(encrypted)
            // Only the low four bits choose the decoder, e.g. 0x11 gives 1 (text) and 0x20 gives 0
            // (table).
            when (resourceType and RESOURCE_TYPE_MASK) {
                RESOURCE_STUFF_TABLE -> ReadOnlyBrokerPage(query, table = BrokerStuffTableDecoder.decode(plain))
                RESOURCE_STUFF_TEXT -> ReadOnlyBrokerPage(query, message = decodeStuffText(plain))
                else -> error("\u6682\u4e0d\u652f\u6301\u7684\u5238\u5546\u54cd\u5e94\u8d44\u6e90\u7c7b\u578b")
            }
        } finally {
            // Wipe ciphertext and plaintext buffers after use
            encrypted.fill(0)
            // The returned page must not keep references into plain, since it is zeroed here.
            plain.fill(0)
        }
    }

    /**
     * Reads two UTF-16 strings, then up to two optional ints, each preceded by two skipped bytes
     * and read only when at least 6 bytes remain; e.g. with 8 bytes left only id is set and
     * returnCode stays null.
     */
    internal fun decodeStuffText(plain: ByteArray): BrokerStuffText {
        val input = BrokerBinaryInput(plain)
        val title = input.readUtf16()
        val content = input.readUtf16()
        var id: Int? = null
        var returnCode: Int? = null
        if (input.remaining >= 6) {
            input.skip(2)
            id = input.readIntLe()
        }
        if (input.remaining >= 6) {
            input.skip(2)
            returnCode = input.readIntLe()
        }
        return BrokerStuffText(title, content, id, returnCode)
    }

    companion object {
        /**
         * Used both as the minimum frame size and as the only accepted declared head length.
         */
        const val RESPONSE_HEAD_LENGTH = 26
        const val RESPONSE_WIRE_MARKER = 0xFF00
        private const val RESOURCE_TYPE_MASK = 0x0F
        private const val RESOURCE_STUFF_TABLE = 0
        private const val RESOURCE_STUFF_TEXT = 1
    }
}
