/*
 * Builds and parses the 76-byte little-endian request header, composes request-type values, and
 * classifies payloads. encode writes the header fields at fixed offsets, zero-fills the rest and
 * appends the payload. decode reads the same offsets back and checks both length fields.
 * requireOpaqueNativeRequest runs decode and then payloadKind, and passes only payloads that match
 * no known shape.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder

object WeiTuoEnvelopeCodec {
    /** `sizeof(UseForPlatHead)`：无 compiler padding 的 76 字节。 */
    const val HEAD_LENGTH = 76

    /**
     * iOS 16.x 已抓包观察到的基址 0x01000000。
     */
    const val OBSERVED_BASE_FLAGS = 0x01000000
    const val USER_COMMAND_ID_MASK = 0xffff
    const val USER_REQUEST_TYPE_MASK = 0x00ff0000

    /**
     * Packs three disjoint bit ranges with OR, and each require keeps one range from spilling into
     * another; e.g. composeType(0x00010000, 4530) gives 0x01000000 or 0x00010000 or 0x11B2 =
     * 0x010111B2.
     */
    fun composeType(requestType: Int, commandId: Int, baseFlags: Int = OBSERVED_BASE_FLAGS): Int {
        require(requestType and USER_REQUEST_TYPE_MASK.inv() == 0) {
            "requestType must fit USER_REQUEST_TYPE_MASK: 0x${requestType.toString(16)}"
        }
        require(commandId in 0..USER_COMMAND_ID_MASK) { "commandId out of uint16 range: $commandId" }
        require(baseFlags and (USER_REQUEST_TYPE_MASK or USER_COMMAND_ID_MASK) == 0) {
            "baseFlags overlap requestType/commandId: 0x${baseFlags.toString(16)}"
        }
        return baseFlags or requestType or commandId
    }

    fun encode(header: WeiTuoEnvelopeHeader, payload: ByteArray = ByteArray(0)): ByteArray {
        require(header.lId in 0..65535) { "lId out of uint16 range: ${header.lId}" }
        require(header.pageId in 0..65535) { "pageId out of uint16 range: ${header.pageId}" }
        require(header.frameId in 0..65535) { "frameId out of uint16 range: ${header.frameId}" }
        val totalLength = Math.addExact(HEAD_LENGTH, payload.size)
        val buffer = ByteBuffer.allocate(totalLength).order(ByteOrder.LITTLE_ENDIAN)
        // The header holds, by offset, 0 head length, 2 lId, 4 reservedAt4, 8 nType, 12 pageId, 14
        // frameId, 16 total length and 20 reqInstId, with zeros from 24 to 75, so a 10-byte
        // payload gives an 86-byte packet.
        buffer.putShort(HEAD_LENGTH.toShort())
        buffer.putShort(header.lId.toShort())
        buffer.putInt(header.reservedAt4)
        buffer.putInt(header.nType)
        buffer.putShort(header.pageId.toShort())
        buffer.putShort(header.frameId.toShort())
        buffer.putInt(totalLength)
        buffer.putInt(header.reqInstId)
        buffer.put(ByteArray(HEAD_LENGTH - buffer.position()))
        buffer.put(payload)
        return buffer.array()
    }

    fun decode(packet: ByteArray): WeiTuoEnvelope {
        require(packet.size >= HEAD_LENGTH) { "packet shorter than 76-byte header: ${packet.size}" }
        val buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN)
        val headLength = buffer.getShort(0).toInt() and 0xffff
        require(headLength == HEAD_LENGTH) { "unexpected headLength: $headLength" }
        val dataLength = buffer.getInt(16)
        // The stored total must equal the array size, which rejects truncated and trailing bytes
        // alike; a 76-byte packet yields an empty payload, and bytes 24 to 75 are never read.
        require(dataLength == packet.size) {
            "m_lDataLength=$dataLength does not match packet size=${packet.size}"
        }
        val header = WeiTuoEnvelopeHeader(
            lId = buffer.getShort(2).toInt() and 0xffff,
            nType = buffer.getInt(8),
            pageId = buffer.getShort(12).toInt() and 0xffff,
            frameId = buffer.getShort(14).toInt() and 0xffff,
            reqInstId = buffer.getInt(20),
            reservedAt4 = buffer.getInt(4),
        )
        return WeiTuoEnvelope(
            header = header,
            payload = packet.copyOfRange(HEAD_LENGTH, dataLength),
        )
    }

    /**
     * Checks run in a fixed order and the first match wins, so text that parses as a field list,
     * such as lines a=1 and b_2=x, is never tested as TLV.
     */
    fun payloadKind(payload: ByteArray): WeiTuoPayloadKind {
        if (payload.isEmpty()) return WeiTuoPayloadKind.EMPTY_EXPERIMENT

        val text = payload.toString(Charsets.UTF_8).trimStart()
        if (text.startsWith("do local ret={")) return WeiTuoPayloadKind.LUA_CHUNK_EXPERIMENT

        val nonBlankLines = text.lineSequence().filter { it.isNotBlank() }.toList()
        // Every non-blank line needs an '=' at index 1 to 80 with only letters, digits or
        // underscores before it; one failing line sends the payload on to the TLV check.
        if (nonBlankLines.isNotEmpty() && nonBlankLines.all { line ->
                val separator = line.indexOf('=')
                separator in 1..80 && line.substring(0, separator).all { it.isLetterOrDigit() || it == '_' }
            }) {
            return WeiTuoPayloadKind.FIELD_LIST_EXPERIMENT
        }

        if (looksLikeExperimentalTlv(payload)) return WeiTuoPayloadKind.BINARY_TLV_EXPERIMENT
        return WeiTuoPayloadKind.OPAQUE_UNCLASSIFIED
    }

    /**
     * Walks records of a 16-bit key, a 16-bit length and that many printable ASCII bytes. A zero
     * key, an overlong length, a non-printable byte or 1 to 3 leftover bytes fail the check, while
     * 01 00 02 00 4F 4B is one valid record.
     */
    private fun looksLikeExperimentalTlv(payload: ByteArray): Boolean {
        if (payload.size < 4) return false
        val buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
        var fields = 0
        while (buffer.remaining() >= 4) {
            val key = buffer.short.toInt() and 0xffff
            val length = buffer.short.toInt() and 0xffff
            if (key == 0 || length > buffer.remaining()) return false
            repeat(length) {
                val value = buffer.get().toInt() and 0xff
                if (value !in 0x20..0x7e) return false
            }
            fields++
        }
        return fields > 0 && !buffer.hasRemaining()
    }

    /**
     * A decode failure or any recognised kind, including an empty payload, throws
     * IllegalArgumentException, so only OPAQUE_UNCLASSIFIED envelopes are returned.
     */
    fun requireOpaqueNativeRequest(packet: ByteArray): WeiTuoEnvelope {
        val envelope = decode(packet)
        val kind = payloadKind(envelope.payload)
        require(kind == WeiTuoPayloadKind.OPAQUE_UNCLASSIFIED) {
            "拒绝发送 $kind payload：原生 clientReq 编码尚未恢复；请使用 byte-exact opaque bytes"
        }
        return envelope
    }
}
