/*
 * Turns one order draft into a native-ready packet in three stages. First it builds a text body
 * and prefixes a 76-byte little-endian header. Next it encrypts the body with AES/ECB and rewrites
 * the header flag and length. Last it replaces the body with its base64 form and stores a CRC in
 * the header. Each later stage re-reads the header that the earlier stage wrote, so the stages
 * only work in this order.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Builds opaque broker packets from one order draft.
 *
 * The caller must provide the request-specific AES key. Intermediate packet buffers are zeroed once
 * they are no longer needed.
 */
class BrokerOrderEncoder(private val security: PasswordLoginSecurity) {
    /**
     * Builds the plain MiniData packet, encrypts its body with AES and wraps the result for the native layer.
     */
    fun encode(
        draft: BrokerOrderDraft,
        metadata: ReadOnlyBrokerQueryMetadata,
        requestAesKey: ByteArray,
    ): EncodedBrokerOrder {
        // These start empty so the finally block can fill all three safely even when an earlier
        // step throws.
        var rawBody = ByteArray(0)
        var plain = ByteArray(0)
        var encrypted = ByteArray(0)
        try {
            rawBody = buildRequestBody(draft, metadata)
            plain = buildPlainMiniData(draft.side.frameId, metadata, rawBody)
            encrypted = encryptBody(plain, requestAesKey)
            val wrapped = wrapForNative(encrypted, metadata.quoteSessionId)
            // The wrapped array is not zeroed here because it becomes the returned packet's bytes.
            return EncodedBrokerOrder(
                side = draft.side,
                packetId = metadata.packetId,
                requestInstanceId = metadata.requestInstanceId,
                bytes = wrapped,
            ).also(EncodedBrokerOrder::requireValidEnvelope)
        } finally {
            rawBody.fill(0)
            plain.fill(0)
            encrypted.fill(0)
        }
    }

    internal fun buildRequestBody(draft: BrokerOrderDraft, metadata: ReadOnlyBrokerQueryMetadata): ByteArray {
        // List order sets the ctrlid_N/ctrlvalue_N suffixes: the quantity pair is index 1 and the
        // market code is index 5.
        val fields = listOf(
            36641 to "1",
            draft.side.amountFieldId to draft.quantity.toString(),
            2102 to draft.stockCode,
            2127 to draft.wirePrice,
            36669 to "1",
            36672 to draft.market.wireCode,
        )
        val body = buildString {
            append("[frame]\r\n")
            append("id=").append(draft.side.frameId).append("\r\n")
            append("pageList=").append(metadata.requestInstanceId).append("\r\n")
            append("reqPage=").append(metadata.requestInstanceId).append("\r\n")
            append("reqPageCount=1\r\n")
            append("qsid=").append(metadata.qsId).append("\r\n")
            append("wtaccount=").append(metadata.brokerAccount).append("\r\n")
            append("wttype=1\r\n")
            append("accounttype=1\r\n")
            append('[').append(metadata.requestInstanceId).append("]\r\n")
            append("id=").append(draft.side.pageId).append("\r\n")
            // From reqctrl through the ctrl pairs, lines end with a bare LF, while the frame lines
            // end with CRLF.
            append("reqctrl=").append(draft.side.commandId).append('\n')
            fields.forEachIndexed { index, (field, value) ->
                append("ctrlid_").append(index).append('=').append(field).append('\n')
                append("ctrlvalue_").append(index).append('=').append(value).append('\n')
            }
            // With six fields this writes ctrlcount=6.
            append("ctrlcount=").append(fields.size).append("\r\n")
            // HDInfo is the last line and has no line terminator.
            append("HDInfo=").append(metadata.hardwareInfo)
        }
        return body.toByteArray(Charsets.UTF_8)
    }

    private fun buildPlainMiniData(frameId: Int, metadata: ReadOnlyBrokerQueryMetadata, body: ByteArray): ByteArray {
        val traceExtension = "traceid=${metadata.traceId}".toByteArray(Charsets.US_ASCII)
        // The header reserves exactly 40 bytes for this extension, so traceId must be 32 ASCII
        // characters (8 for "traceid=" plus 32).
        require(traceExtension.size == 40)
        // Layout by offset: 0 header size, 2 packetId, 6 flag, 10 0xff03, 12 body length, 16
        // frameId, 20 body length, 28 zero CRC slot, 34 extension size, and 36 to 75 the trace
        // extension.
        val header = ByteBuffer.allocate(76).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(76)
            .putInt(metadata.packetId)
            .putInt(0x01010000)
            .putShort(0xff03.toShort())
            .putInt(body.size)
            .putInt(frameId)
            .putInt(body.size)
            .putInt(0)
            .putInt(0)
            .putShort(0)
            .putShort(traceExtension.size.toShort())
            .put(traceExtension)
            .array()
        val packet = ByteArray(header.size + body.size)
        header.copyInto(packet)
        body.copyInto(packet, header.size)
        header.fill(0)
        return packet
    }

    private fun encryptBody(rawPacket: ByteArray, requestAesKey: ByteArray): ByteArray {
        require(requestAesKey.size == 16)
        // These checks confirm that the input is the packet built by buildPlainMiniData: header
        // size, plain flag, and matching lengths at offsets 12 and 20.
        require(rawPacket.size > 76)
        require(rawPacket.orderU16Le(0) == 76)
        require(rawPacket.orderI32Le(6) == 0x01010000)
        val bodyLength = rawPacket.orderI32Le(12)
        require(bodyLength > 0 && 76 + bodyLength == rawPacket.size)
        require(rawPacket.orderI32Le(20) == bodyLength)
        val raw = rawPacket.copyOfRange(76, rawPacket.size)
        // This pads with zero bytes up to the next multiple of 16, for example 100 bytes to 112,
        // while 96 stays 96, because the NoPadding cipher needs whole blocks.
        val padded = ByteArray((raw.size + 15) / 16 * 16).also(raw::copyInto)
        val headerTemplate = rawPacket.copyOfRange(0, 76)
        var encrypted = ByteArray(0)
        return try {
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(requestAesKey, "AES"))
            encrypted = cipher.doFinal(padded)
            // The flag changes to mark an encrypted body, and offset 12 takes the padded size.
            // Offset 20 keeps the original unpadded length.
            headerTemplate.orderPutIntLe(6, 0x71010000)
            headerTemplate.orderPutIntLe(12, encrypted.size)
            val packet = ByteArray(headerTemplate.size + encrypted.size)
            headerTemplate.copyInto(packet)
            encrypted.copyInto(packet, headerTemplate.size)
            packet
        } finally {
            raw.fill(0)
            padded.fill(0)
            encrypted.fill(0)
            headerTemplate.fill(0)
        }
    }

    /**
     * This expects the encrypted packet from encryptBody and keeps its 76-byte header apart from
     * offset 28 (CRC) and offset 12 (length).
     */
    private fun wrapForNative(rawPacket: ByteArray, quoteSessionId: String): ByteArray {
        require(rawPacket.size > 76)
        val body = rawPacket.copyOfRange(76, rawPacket.size)
        val quoteSessionBytes = quoteSessionId.toByteArray(Charsets.UTF_8)
        val appInfo = ReadOnlyBrokerQueryCodec.APP_INFO
        val tong = ReadOnlyBrokerQueryCodec.TONG
        // CRC covers app info, tong, the encrypted body and the quote session id, in that order.
        val crcInput = ByteArray(appInfo.size + tong.size + body.size + quoteSessionBytes.size)
        var cursor = 0
        appInfo.copyInto(crcInput, cursor)
        cursor += appInfo.size
        tong.copyInto(crcInput, cursor)
        cursor += tong.size
        body.copyInto(crcInput, cursor)
        cursor += body.size
        quoteSessionBytes.copyInto(crcInput, cursor)
        var encodedBody = ByteArray(0)
        val header = rawPacket.copyOfRange(0, 76)
        return try {
            // The CRC fills offset 28, which buildPlainMiniData left as zero.
            header.orderPutIntLe(28, security.crc(crcInput))
            encodedBody = security.base64Encode(body)
            require(encodedBody.isNotEmpty())
            // Offset 12 now holds the base64 length, so offsets 12 and 20 differ from this point
            // on.
            header.orderPutIntLe(12, encodedBody.size)
            val packet = ByteArray(header.size + encodedBody.size)
            header.copyInto(packet)
            encodedBody.copyInto(packet, header.size)
            packet
        } finally {
            body.fill(0)
            quoteSessionBytes.fill(0)
            crcInput.fill(0)
            encodedBody.fill(0)
            header.fill(0)
        }
    }

}
