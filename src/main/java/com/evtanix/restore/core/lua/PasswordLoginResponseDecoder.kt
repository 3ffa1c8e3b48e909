/*
 * Checks a little-endian login response packet and turns it into a Success, Failure or Ignored
 * decision. inspect validates the header lengths and reads fields at fixed offsets into metadata.
 * decode calls inspect, then filters on packet id and compression bits. It Base64-decodes the body
 * when a marker sits in the header, and AES-decrypts it when the transport bits say so. It then
 * chooses a decision from the resource type, where text bodies decide by a parsed id. Temporary
 * body copies are zeroed in finally blocks.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decodes a native password login response.
 *
 * Unsupported compression and transport types are ignored rather than
 * guessed into a success.
 */
internal class PasswordLoginResponseDecoder(
    private val security: PasswordLoginSecurity,
) {
    fun inspect(response: ByteArray): PasswordLoginResponseMetadata {
        // The until bound plus one makes 1 MiB inclusive, so sizes from 24 to 1048576 pass.
        // Anything shorter cannot hold the fixed fields read below.
        require(response.size in RESPONSE_MIN_HEAD_LENGTH until MAX_PACKET_LENGTH + 1) {
            "native password response length is invalid"
        }
        val buffer = ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN)
        // Read as unsigned 16-bit, so a head length can reach 65535. It must cover the 24-byte
        // minimum and fit inside the packet.
        val headLength = buffer.getShort(HEAD_LENGTH_OFFSET).toInt() and 0xFFFF
        require(headLength in RESPONSE_MIN_HEAD_LENGTH..response.size) {
            "native password response header length is invalid"
        }
        val dataLength = buffer.getInt(DATA_LENGTH_OFFSET)
        val textLength = buffer.getInt(TEXT_LENGTH_OFFSET)
        // Both lengths are signed ints, so negative values are rejected before they enter the sum
        // below.
        require(dataLength >= 0 && textLength >= 0) {
            "native password response body lengths are invalid"
        }
        // The sum is done in Long so that two large ints cannot wrap negative and pass. For
        // example, head 32, data 16 and text 0 need at least 48 bytes. Extra trailing bytes are
        // allowed and count into wireBodyLength.
        require(headLength.toLong() + dataLength + textLength <= response.size) {
            "native password response body is truncated"
        }
        return PasswordLoginResponseMetadata(
            headLength = headLength,
            packetId = buffer.getInt(PACKET_ID_OFFSET),
            requestType = buffer.getInt(TYPE_OFFSET),
            pageId = buffer.getShort(PAGE_ID_OFFSET).toInt() and 0xFFFF,
            frameId = buffer.getInt(FRAME_ID_OFFSET),
            dataLength = dataLength,
            textLength = textLength,
            wireBodyLength = response.size - headLength,
            resultCode = if (headLength >= RESPONSE_RESULT_HEAD_LENGTH) {
                // The result code occupies bytes 28 to 31, so only heads of at least 32 bytes
                // carry it. Shorter heads give null.
                buffer.getInt(RESULT_CODE_OFFSET)
            } else {
                null
            },
        )
    }

    fun decode(
        response: ByteArray,
        expectedPacketId: Int,
        responseAesKey: ByteArray,
    ): PasswordLoginResponseDecision {
        // The key size is checked first, so a bad key throws even for packets that would otherwise
        // be ignored.
        require(responseAesKey.size == AES_BLOCK_SIZE) {
            "native response AES key must be 16 bytes"
        }
        val metadata = inspect(response)
        // A response for another packet id is Ignored rather than treated as a login failure.
        if (metadata.packetId != expectedPacketId) {
            return PasswordLoginResponseDecision.Ignored(
                metadata = metadata,
                reason = PasswordLoginResponseDecision.IgnoreReason.UNMATCHED_PACKET,
            )
        }
        // Infix and binds tighter than ==, so bits 12 to 15 are compared. Any other value in those
        // bits falls through and the body is used as is.
        if (metadata.requestType and COMPRESSION_TYPE_MASK == SNAPPY_COMPRESSION ||
            metadata.requestType and COMPRESSION_TYPE_MASK == ZSTD_COMPRESSION
        ) {
            return PasswordLoginResponseDecision.Ignored(
                metadata = metadata,
                reason = PasswordLoginResponseDecision.IgnoreReason.UNSUPPORTED_COMPRESSION,
            )
        }

        // Takes everything after the head, including bytes beyond dataLength plus textLength.
        val wireBody = response.copyOfRange(metadata.headLength, response.size)
        // Starting both buffers as empty arrays lets the finally block zero whatever was assigned,
        // even when an exception is thrown early.
        var logicalBody = ByteArray(0)
        var decryptedBody = ByteArray(0)
        return try {
            // The marker occupies bytes 24 and 25, so it is only looked for when the head reaches
            // 26 bytes.
            val remoteSecurityHeader = metadata.headLength >= RESPONSE_SECURITY_HEAD_LENGTH &&
                response.u16le(RESPONSE_SECURITY_MARKER_OFFSET) == NEW_PROTOCOL_MARKER
            logicalBody = if (remoteSecurityHeader) {
                security.base64Decode(wireBody).also {
                    require(it.isNotEmpty()) {
                        "native password response Base64 body is empty"
                    }
                }
            } else {
                wireBody.copyOf()
            }
            // With the marker, the encrypted part is the decoded body minus the trailing text
            // bytes; for example, 48 decoded bytes with textLength 16 leave 32 to decrypt. Without
            // the marker, the header's dataLength is used.
            val encryptedBodyLength = if (remoteSecurityHeader) {
                require(metadata.textLength <= logicalBody.size) {
                    "native password response text length is invalid"
                }
                logicalBody.size - metadata.textLength
            } else {
                metadata.dataLength
            }
            decryptedBody = when (metadata.transportType) {
                // Returning from inside try still runs the finally block, so the buffers are
                // zeroed on this path too.
                RSA_TRANSPORT, PUBLIC_KEY_TRANSPORT -> return PasswordLoginResponseDecision.Ignored(
                    metadata = metadata,
                    reason = PasswordLoginResponseDecision.IgnoreReason.UNSUPPORTED_TRANSPORT,
                )
                AES_TRANSPORT -> decryptAesBody(logicalBody, encryptedBodyLength, responseAesKey)
                else -> logicalBody.copyOf()
            }
            when (metadata.resourceType) {
                TEXT_RESOURCE_TYPE, ALT_TEXT_RESOURCE_TYPE -> decodeTextDecision(
                    metadata = metadata,
                    body = decryptedBody,
                )
                // A key resource counts as success only when its first 16 bytes all equal 1.
                // Shorter bodies fail.
                DES_KEY_RESOURCE_TYPE -> if (decryptedBody.size >= DES_KEY_LENGTH &&
                    decryptedBody.take(DES_KEY_LENGTH).all { it == 1.toByte() }
                ) {
                    PasswordLoginResponseDecision.Success(metadata)
                } else {
                    PasswordLoginResponseDecision.Failure(metadata)
                }
                else -> PasswordLoginResponseDecision.Failure(metadata)
            }
        } finally {
            // These run on every exit, including exceptions. The caller's response array is left
            // untouched.
            wireBody.fill(0)
            logicalBody.fill(0)
            decryptedBody.fill(0)
        }
    }

    private fun decryptAesBody(
        logicalBody: ByteArray,
        encryptedLength: Int,
        responseAesKey: ByteArray,
    ): ByteArray {
        // Only the leading encryptedLength bytes are decrypted; any text bytes after them are
        // dropped. ECB with NoPadding needs whole 16-byte blocks, so a length of 40 is rejected
        // here instead of inside the cipher.
        require(encryptedLength > 0 && encryptedLength <= logicalBody.size) {
            "native password response AES length is invalid"
        }
        require(encryptedLength % AES_BLOCK_SIZE == 0) {
            "native password response AES body is not block aligned"
        }
        val encrypted = logicalBody.copyOfRange(0, encryptedLength)
        return try {
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(responseAesKey, "AES"))
            // The returned plaintext is a new array, and decode's finally block zeroes it.
            cipher.doFinal(encrypted)
        } finally {
            encrypted.fill(0)
        }
    }

    private fun decodeTextDecision(
        metadata: PasswordLoginResponseMetadata,
        body: ByteArray,
    ): PasswordLoginResponseDecision {
        // The message prefers content and falls back to caption when content is blank.
        val text = parseText(body)
        val safeMessage = sanitizeBrokerMessage(
            text.content.ifBlank { text.caption },
        )
        // Only these two ids succeed. When no id is present, parseText yields 0, which always
        // fails.
        return if (text.id == MARGIN_LOGIN_SUCCESS_ID || text.id == FUTURES_LOGIN_SUCCESS_ID) {
            PasswordLoginResponseDecision.Success(
                metadata = metadata,
                textId = text.id,
            )
        } else {
            PasswordLoginResponseDecision.Failure(
                metadata = metadata,
                textId = text.id,
                brokerMessage = safeMessage,
            )
        }
    }

    private fun parseText(body: ByteArray): ParsedText {
        var cursor = 0
        // Each string is a u16 count of UTF-16 code units followed by count times 2 bytes. The 64
        // KiB cap rejects counts above 32768, although a u16 could reach 65535.
        fun readString(): String {
            require(cursor + 2 <= body.size) {
                "native password text response is truncated"
            }
            val length = body.u16le(cursor)
            cursor += 2
            val byteLength = length.toLong() * 2L
            require(byteLength <= MAX_TEXT_BYTES && cursor + byteLength <= body.size) {
                "native password text response string is invalid"
            }
            val value = body.copyOfRange(cursor, cursor + byteLength.toInt())
                .toString(Charsets.UTF_16LE)
            cursor += byteLength.toInt()
            return value
        }
        return ParsedText(
            caption = readString(),
            content = readString(),
            id = if (body.size - cursor >= 6) {
                cursor += 2
                val value = body.i32le(cursor)
                cursor += 4
                value
            } else {
                0
            },
        )
    }

    /**
     * Collapses runs of CR, LF and tab into one space, then drops other control characters. The
     * result is trimmed and cut to 160 chars, and an empty result becomes null.
     */
    private fun sanitizeBrokerMessage(value: String): String? =
        value
            .replace(Regex("[\\r\\n\\t]+"), " ")
            .filterNot { it.isISOControl() }
            .trim()
            .take(MAX_BROKER_MESSAGE_LENGTH)
            .ifEmpty { null }

    /**
     * Masks both bytes, so the result is unsigned, from 0 to 65535.
     */
    private fun ByteArray.u16le(offset: Int): Int =
        (this[offset].toInt() and 0xFF) or ((this[offset + 1].toInt() and 0xFF) shl 8)

    /**
     * The top byte is left unmasked, so its sign carries into a negative result.
     */
    private fun ByteArray.i32le(offset: Int): Int =
        (this[offset].toInt() and 0xFF) or
            ((this[offset + 1].toInt() and 0xFF) shl 8) or
            ((this[offset + 2].toInt() and 0xFF) shl 16) or
            (this[offset + 3].toInt() shl 24)

    private data class ParsedText(
        val caption: String,
        val content: String,
        val id: Int,
    )

    /**
     * Header offsets, byte sizes, and bit values matched against requestType.
     */
    private companion object {
        const val HEAD_LENGTH_OFFSET = 0
        const val PACKET_ID_OFFSET = 2
        const val TYPE_OFFSET = 6
        const val PAGE_ID_OFFSET = 10
        const val DATA_LENGTH_OFFSET = 12
        const val TEXT_LENGTH_OFFSET = 20
        const val FRAME_ID_OFFSET = 16
        const val RESULT_CODE_OFFSET = 28
        const val RESPONSE_SECURITY_MARKER_OFFSET = 24
        const val RESPONSE_MIN_HEAD_LENGTH = 24
        const val RESPONSE_SECURITY_HEAD_LENGTH = 26
        const val RESPONSE_RESULT_HEAD_LENGTH = 32
        const val MAX_PACKET_LENGTH = 1024 * 1024
        const val NEW_PROTOCOL_MARKER = 0xFF03
        const val COMPRESSION_TYPE_MASK = 0xF000
        const val SNAPPY_COMPRESSION = 0x1000
        const val ZSTD_COMPRESSION = 0x3000
        const val RSA_TRANSPORT = 0x1000_0000
        const val AES_TRANSPORT = 0x7000_0000
        const val PUBLIC_KEY_TRANSPORT = 0x2000_0000
        const val TEXT_RESOURCE_TYPE = 1
        const val ALT_TEXT_RESOURCE_TYPE = 0x000F
        const val DES_KEY_RESOURCE_TYPE = 4
        const val AES_BLOCK_SIZE = 16
        const val DES_KEY_LENGTH = 16
        const val MAX_TEXT_BYTES = 64L * 1024L
        const val MARGIN_LOGIN_SUCCESS_ID = 3044
        const val FUTURES_LOGIN_SUCCESS_ID = 3200
        const val MAX_BROKER_MESSAGE_LENGTH = 160
    }
}
