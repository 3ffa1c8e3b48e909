/*
 * Encodes and decodes FDFD frames, which are a 13-byte header (marker, eight ASCII hex length
 * digits, tag) followed by the payload. parse works on an in-memory buffer, read takes exactly one
 * frame from a stream, parseStream scans a buffer for successive frames, and build produces wire
 * bytes. parse and read both go through parseHeader, which checks the marker, hex digits, size cap
 * and accepted tags before any payload is taken.
 */
package com.evtanix.restore.core.protocol

import java.io.EOFException
import java.io.InputStream

/**
 * TCP帧解析器
 *
 * 帧格式:
 * {4字节固定标识: FDFD FDFD} {8字节ASCII十六进制: Payload长度} {1字节同花顺协议标记} {Payload}
 */
object TcpFrameParser {

    /**
     * 解析单个TCP帧
     */
    fun parse(
        data: ByteArray,
        acceptedHeaderTags: Set<Byte> = TcpFrame.SUPPORTED_HEADER_TAGS
    ): TcpFrame {
        val header = parseHeader(data, acceptedHeaderTags)

        // Bytes past the declared payload are ignored, so a buffer holding several frames yields
        // only the first.
        if (data.size < TcpFrame.HEADER_SIZE + header.length) {
            throw IllegalArgumentException(
                "Incomplete payload: need ${header.length}, have ${data.size - TcpFrame.HEADER_SIZE}"
            )
        }

        val payload = data.sliceArray(
            TcpFrame.HEADER_SIZE until TcpFrame.HEADER_SIZE + header.length
        )

        return TcpFrame(header.magic, header.length, header.tag, payload)
    }

    /**
     * 从输入流读取一个完整TCP帧。允许限制header tag，避免解析非外置同花顺流量。
     */
    fun read(
        input: InputStream,
        acceptedHeaderTags: Set<Byte> = TcpFrame.SUPPORTED_HEADER_TAGS
    ): TcpFrame {
        // The header is read first so the declared length is known and capped before the payload
        // buffer is allocated.
        val headerBytes = readExactly(input, TcpFrame.HEADER_SIZE)
        try {
            val header = parseHeader(headerBytes, acceptedHeaderTags)
            val payload = readExactly(input, header.length)
            return TcpFrame(header.magic, header.length, header.tag, payload)
        } finally {
            // The header buffer is zeroed whether parsing succeeds or throws; the returned frame
            // keeps its own marker copy made by sliceArray in parseHeader.
            headerBytes.fill(0)
        }
    }

    /**
     * 从字节流中解析多个TCP帧
     */
    fun parseStream(data: ByteArray): List<TcpFrame> {
        val frames = mutableListOf<TcpFrame>()
        var offset = 0

        while (offset + TcpFrame.HEADER_SIZE <= data.size) {
            // ⚠️ 先验证MAGIC字节，再尝试解析
            if (!data.sliceArray(offset until offset + 4).contentEquals(TcpFrame.MAGIC)) {
                offset++
                continue
            }

            try {
                // parse uses the default tag set. A frame with another tag, bad length digits or a
                // truncated payload throws, and the scan moves on one byte, so a partial frame at
                // the end adds no entry.
                val frame = parse(data.sliceArray(offset until data.size))
                frames.add(frame)
                // For example, a payload length of 5 puts the next header 18 bytes further on.
                offset += TcpFrame.HEADER_SIZE + frame.length
            } catch (e: Exception) {
                // 解析失败，跳过1字节继续尝试
                offset++
            }
        }

        return frames
    }

    /**
     * 构造一个外置同花顺 FDFD 协议帧。
     */
    fun build(
        payload: ByteArray,
        headerTag: Byte = TcpFrame.QUOTE_HEADER_TAG
    ): ByteArray {
        require(headerTag in TcpFrame.SUPPORTED_HEADER_TAGS) {
            "Unsupported FDFD header tag: ${headerTag.toUnsignedHex()}"
        }
        require(payload.size <= TcpFrame.MAX_PAYLOAD_SIZE) {
            "Payload too large: ${payload.size} > ${TcpFrame.MAX_PAYLOAD_SIZE}"
        }

        // For example, a 300-byte payload gives the lowercase digits "0000012c".
        val lengthHex = String.format("%08x", payload.size).toByteArray(Charsets.US_ASCII)
        return TcpFrame.MAGIC + lengthHex + byteArrayOf(headerTag) + payload
    }

    private fun parseHeader(
        data: ByteArray,
        acceptedHeaderTags: Set<Byte>
    ): ParsedHeader {
        require(data.size >= TcpFrame.HEADER_SIZE) {
            "Frame too short: ${data.size} < ${TcpFrame.HEADER_SIZE}"
        }

        val magic = data.sliceArray(0 until 4)
        require(magic.contentEquals(TcpFrame.MAGIC)) {
            "Invalid magic: ${magic.toHexString()}"
        }

        val lengthHex = String(data, 4, 8, Charsets.US_ASCII)
        // Every character is checked, so signs and other non-hex characters are rejected before
        // conversion.
        require(lengthHex.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) {
            "Invalid FDFD payload length"
        }
        // Eight digits can exceed Int range (above 7fffffff). toInt then throws
        // NumberFormatException, itself an IllegalArgumentException, before the cap check.
        val length = lengthHex.toInt(16)

        require(length <= TcpFrame.MAX_PAYLOAD_SIZE) {
            "Payload too large: $length > ${TcpFrame.MAX_PAYLOAD_SIZE}"
        }

        val tag = data[12]
        require(tag in acceptedHeaderTags) {
            "Unexpected FDFD header tag: ${tag.toUnsignedHex()}"
        }

        return ParsedHeader(magic, length, tag)
    }

    /**
     * Loops until exactly length bytes are filled. A length of 0 returns an empty array without
     * reading. On end of stream the partial buffer is zeroed and EOFException reports how many
     * bytes arrived.
     */
    private fun readExactly(input: InputStream, length: Int): ByteArray {
        val result = ByteArray(length)
        var offset = 0
        while (offset < length) {
            val read = input.read(result, offset, length - offset)
            if (read < 0) {
                result.fill(0)
                throw EOFException("FDFD frame ended early: need $length bytes, got $offset")
            }
            // When a bulk read returns 0, the single-byte read blocks for one byte, so the loop
            // always advances or ends.
            if (read == 0) {
                val next = input.read()
                if (next < 0) {
                    result.fill(0)
                    throw EOFException("FDFD frame ended early: need $length bytes, got $offset")
                }
                result[offset++] = next.toByte()
            } else {
                offset += read
            }
        }
        return result
    }

    private fun ByteArray.toHexString(): String =
        joinToString("") { String.format("%02x", it) }

    /**
     * Masking to 0..255 prints a negative byte as 0xff rather than a sign-extended value.
     */
    private fun Byte.toUnsignedHex(): String =
        String.format("0x%02x", toInt() and 0xFF)

    private data class ParsedHeader(
        val magic: ByteArray,
        val length: Int,
        val tag: Byte
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ParsedHeader) return false
            return magic == other.magic &&
                length == other.length &&
                tag == other.tag
        }

        override fun hashCode(): Int =
            (magic.contentHashCode() * 31 + length.hashCode()) * 31 + tag.hashCode()
    }
}
