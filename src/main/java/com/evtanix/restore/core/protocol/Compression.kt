/*
 * Identifies a payload's compression from its leading magic bytes and turns it back into raw
 * bytes, using a built-in Snappy decoder and a literal-only Snappy encoder. decompress calls
 * detect, dispatches on the resulting CompressionType, and reports the sizes through
 * CompressionInfo; input with no recognised prefix is returned as is. Snappy decoding handles the
 * framed stream format by unwrapping its chunks and recursing into the raw block decoder. Raw
 * blocks are written into an output array sized from the block's length prefix. The object holds
 * no mutable state.
 */
package com.evtanix.restore.core.protocol

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.Inflater

object Compression {

    /**
     * Full 10-byte framed Snappy stream header; detect checks only its first four bytes, while
     * decompressSnappy needs all ten before it treats input as framed.
     */
    private val STREAM_IDENTIFIER = byteArrayOf(0xFF.toByte(), 0x06, 0x00, 0x00) + "sNaPpY".toByteArray()

    /**
     * Checks run in a fixed order and the first match wins; input under two bytes, or with no
     * known prefix, is NONE. Raw Snappy blocks have no magic, so they are reported as NONE.
     */
    fun detect(data: ByteArray): CompressionType {
        if (data.size < 2) return CompressionType.NONE

        // GZIP magic: 1f 8b
        if (data[0] == 0x1F.toByte() && data[1] == 0x8B.toByte()) return CompressionType.GZIP

        // ZSTD magic: 28 b5 2f fd
        if (data.size >= 4 && data[0] == 0x28.toByte() && data[1] == 0xB5.toByte() && data[2] == 0x2F.toByte() && data[3] == 0xFD.toByte()) return CompressionType.ZSTD

        // LZ4 frame magic: 04 22 4d 18
        if (data.size >= 4 && data[0] == 0x04.toByte() && data[1] == 0x22.toByte() && data[2] == 0x4D.toByte() && data[3] == 0x18.toByte()) return CompressionType.LZ4

        // ZLIB: 78 01/5e/9c/da
        if (data[0] == 0x78.toByte() && listOf(0x01.toByte(), 0x5E.toByte(), 0x9C.toByte(), 0xDA.toByte()).contains(data[1])) return CompressionType.ZLIB

        // SNAPPY framed: ff 06 00 00
        if (data.size >= 4 && data[0] == 0xFF.toByte() && data[1] == 0x06.toByte() && data[2] == 0x00.toByte() && data[3] == 0x00.toByte()) return CompressionType.SNAPPY

        return CompressionType.NONE
    }

    fun decompress(data: ByteArray): Pair<ByteArray, CompressionInfo?> {
        val type = detect(data)
        // Input that is not compressed comes back as the same array with null info, so callers can
        // tell that nothing was decoded.
        if (type == CompressionType.NONE) return data to null

        val decompressed = when (type) {
            CompressionType.GZIP -> decompressGzip(data)
            CompressionType.ZLIB -> decompressZlib(data)
            CompressionType.ZSTD -> decompressZstd(data)
            CompressionType.SNAPPY -> decompressSnappy(data)
            CompressionType.LZ4 -> decompressLz4(data)
            else -> data
        }

        return decompressed to CompressionInfo(type, data.size, decompressed.size)
    }

    private fun decompressGzip(data: ByteArray): ByteArray {
        return GZIPInputStream(data.inputStream()).use { it.readBytes() }
    }

    private fun decompressZlib(data: ByteArray): ByteArray {
        // A default Inflater expects the two-byte zlib header, which detect has already matched.
        val inflater = Inflater()
        inflater.setInput(data)
        val output = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        // Output grows by up to 1024 bytes per inflate call until the stream reports that it is
        // finished.
        while (!inflater.finished()) {
            val count = inflater.inflate(buffer)
            // Truncated stream or missing dictionary: no further progress is possible
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
            output.write(buffer, 0, count)
        }
        // end releases the inflater's native memory, since this inflater is not reused.
        inflater.end()
        return output.toByteArray()
    }

    private fun decompressZstd(data: ByteArray): ByteArray {
        throw UnsupportedOperationException("ZSTD decompression requires zstd-jni library")
    }

    fun decompressSnappy(data: ByteArray): ByteArray {
        // Snappy framed format: the 10-byte stream identifier, then chunks of a type byte, a 3-byte
        // little-endian length and the data. A compressed (0x00) or uncompressed (0x01) chunk's data
        // starts with a 4-byte masked CRC-32C; other chunks carry no output. A raw block can start with
        // 0xff (its length varint), but never with the whole identifier.
        if (data.size >= 10 && data.copyOf(10).contentEquals(STREAM_IDENTIFIER)) {
            val framed = ByteArrayOutputStream()
            var chunk = 10
            // Each pass needs at least a 4-byte chunk header; trailing bytes shorter than that are
            // ignored.
            while (chunk + 4 <= data.size) {
                val chunkType = data[chunk].toInt() and 0xFF
                val chunkLen = (data[chunk + 1].toInt() and 0xFF) or
                               ((data[chunk + 2].toInt() and 0xFF) shl 8) or
                               ((data[chunk + 3].toInt() and 0xFF) shl 16)
                chunk += 4
                require(chunkLen <= data.size - chunk) { "Truncated snappy chunk" }
                // The data after the 4 checksum bytes is a raw block, which the recursive call
                // decodes; the checksum itself is not checked.
                if (chunkType == 0x00) framed.write(decompressSnappy(data.copyOfRange(chunk + 4, chunk + chunkLen)))
                // After the 4-byte checksum is skipped, the remaining chunkLen - 4 bytes are
                // copied unchanged.
                if (chunkType == 0x01) framed.write(data, chunk + 4, chunkLen - 4)
                chunk += chunkLen
            }
            return framed.toByteArray()
        }
        var offset = 0

        if (offset >= data.size) return data

        // Read uncompressed length (varint)
        var declaredLen = 0L
        var shift = 0
        while (offset < data.size) {
            require(shift <= 28) { "Invalid snappy length varint" }
            val b = data[offset++].toInt() and 0xFF
            // Little-endian base-128: the bytes 0x96 0x01 give 0x16 or (0x01 shl 7) = 150.
            declaredLen = declaredLen or ((b and 0x7F).toLong() shl shift)
            if ((b and 0x80) == 0) break
            shift += 7
        }
        // A single snappy element never expands to more than 64 bytes per input byte
        require(declaredLen <= Int.MAX_VALUE && declaredLen <= (data.size - offset).toLong() * 64) {
            "Invalid snappy uncompressed length"
        }
        val uncompressedLen = declaredLen.toInt()

        val output = ByteArray(uncompressedLen)
        var outPos = 0

        // Parse compressed chunks
        while (offset < data.size && outPos < uncompressedLen) {
            val tag = data[offset++].toInt() and 0xFF
            val tagType = tag and 0x03

            when (tagType) {
                0x00 -> {
                    // Literal
                    var len = tag shr 2
                    // Values 60 to 63 mean the real length minus one follows in 1 to 3
                    // little-endian bytes.
                    val lenBytes = if (len < 60) 0 else if (len == 60) 1 else if (len == 61) 2 else 3
                    require(lenBytes <= data.size - offset) { "Truncated snappy literal" }
                    if (len < 60) {
                        // Tag 0xEC gives 0xEC shr 2 = 59, so a 60-byte literal with no extra
                        // length bytes.
                        len += 1
                    } else if (len == 60) {
                        len = (data[offset++].toInt() and 0xFF) + 1
                    } else if (len == 61) {
                        len = ((data[offset++].toInt() and 0xFF) or ((data[offset++].toInt() and 0xFF) shl 8)) + 1
                    } else {
                        len = ((data[offset++].toInt() and 0xFF) or
                               ((data[offset++].toInt() and 0xFF) shl 8) or
                               ((data[offset++].toInt() and 0xFF) shl 16)) + 1
                    }
                    require(len <= data.size - offset && len <= output.size - outPos) { "Invalid snappy literal length" }
                    System.arraycopy(data, offset, output, outPos, len)
                    offset += len
                    outPos += len
                }
                0x01 -> {
                    // Copy with 1-byte offset (plus 3 high bits from the tag)
                    val len = ((tag shr 2) and 0x07) + 4
                    require(offset < data.size) { "Truncated snappy copy" }
                    val offsetVal = (data[offset++].toInt() and 0xFF) or ((tag and 0xE0) shl 3)
                    copyBytes(output, outPos, offsetVal, len)
                    outPos += len
                }
                0x02 -> {
                    // Copy with 2-byte offset
                    val len = (tag shr 2) + 1
                    require(2 <= data.size - offset) { "Truncated snappy copy" }
                    val offsetVal = (data[offset++].toInt() and 0xFF) or ((data[offset++].toInt() and 0xFF) shl 8)
                    copyBytes(output, outPos, offsetVal, len)
                    outPos += len
                }
                0x03 -> {
                    // Copy with 4-byte offset
                    val len = (tag shr 2) + 1
                    require(4 <= data.size - offset) { "Truncated snappy copy" }
                    val offsetVal = (data[offset++].toInt() and 0xFF) or
                                   ((data[offset++].toInt() and 0xFF) shl 8) or
                                   ((data[offset++].toInt() and 0xFF) shl 16) or
                                   ((data[offset++].toInt() and 0xFF) shl 24)
                    copyBytes(output, outPos, offsetVal, len)
                    outPos += len
                }
            }
        }

        return output
    }

    /**
     * Copies forward one byte at a time, so an offset shorter than the length repeats a pattern:
     * offset 1 with length 4 writes the previous byte four times. The check keeps the source
     * inside bytes already written and the destination inside output.
     */
    private fun copyBytes(output: ByteArray, pos: Int, offset: Int, len: Int) {
        require(offset in 1..pos && len <= output.size - pos) { "Invalid snappy copy" }
        val src = pos - offset
        for (i in 0 until len) {
            output[pos + i] = output[src + i]
        }
    }

    /**
     * Snappy 压缩（简化版实现）
     * 使用 Snappy 字面量-only 模式（无back-reference匹配）
     */
    fun compressSnappy(data: ByteArray): ByteArray {
        val output = java.io.ByteArrayOutputStream()

        // 写 varint 编码的未压缩长度
        var len = data.size
        // Writes the same varint that the decoder reads, so 300 becomes 0xAC followed by 0x02.
        while (len >= 0x80) {
            output.write((len and 0x7F) or 0x80)
            len = len shr 7
        }
        output.write(len)

        // 写字面量标签
        // tag type 0x00 = 字面量
        // operand = chunkLen - 1
        var pos = 0
        while (pos < data.size) {
            // Chunks of at most 60 bytes keep the length inside the tag byte: 60 gives tag (60 -
            // 1) shl 2 = 236. The output is the input plus one tag per chunk plus the varint, so
            // it is never smaller than the input.
            val chunkLen = minOf(60, data.size - pos)
            val tag = (chunkLen - 1) shl 2
            output.write(tag)
            output.write(data, pos, chunkLen)
            pos += chunkLen
        }

        return output.toByteArray()
    }

    private fun decompressLz4(data: ByteArray): ByteArray {
        throw UnsupportedOperationException("LZ4 decompression requires lz4-java library")
    }
}
