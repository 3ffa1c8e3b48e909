/*
 * Reads and writes protobuf fields on a byte array with one cursor. A caller loops while hasMore,
 * calls readTag, then reads the value with readVarint or readBytes, or passes the wire type to
 * skip for unknown fields. Skipping a field whose value was already read desynchronises the
 * cursor. Every read checks bounds and throws IllegalArgumentException on truncated or malformed
 * input. Writer appends tag and value pairs in call order. Nested messages are built with a
 * separate Writer and added with bytes.
 */
package com.evtanix.restore.core.protocol

import java.io.ByteArrayOutputStream

/**
 * 最小的 protobuf 线格式读写：varint、长度前缀字段和按线型跳过未知字段。
 */
object ProtobufLite {
    const val WIRE_VARINT = 0
    const val WIRE_FIXED64 = 1
    const val WIRE_LENGTH_DELIMITED = 2
    const val WIRE_FIXED32 = 5

    class Reader(private val data: ByteArray) {
        private var position = 0

        fun hasMore(): Boolean = position < data.size

        /** Returns the field number and the wire type of the next field. */
        fun readTag(): Pair<Int, Int> {
            val tag = readVarint().toInt()
            // The low three bits are the wire type: tag 0x12 is field 2, wire type 2.
            return (tag ushr 3) to (tag and 0x07)
        }

        fun readVarint(): Long {
            var result = 0L
            var shift = 0
            while (true) {
                require(position < data.size) { "Truncated varint" }
                // The shift limit stops at ten bytes, so an endless run of continuation bytes
                // fails instead of looping.
                require(shift < 64) { "Malformed varint" }
                val b = data[position++].toInt() and 0xFF
                // Groups are little-endian 7-bit chunks: bytes 0xAC 0x02 give 44 + (2 shl 7) =
                // 300.
                result = result or ((b and 0x7F).toLong() shl shift)
                if (b and 0x80 == 0) return result
                shift += 7
            }
        }

        fun readBytes(): ByteArray {
            val length = readVarint().toInt()
            // Negative lengths and lengths past the end both fail before any copy.
            require(length >= 0 && length <= data.size - position) { "Truncated field" }
            return data.copyOfRange(position, position + length).also { position += length }
        }

        fun skip(wireType: Int) {
            when (wireType) {
                WIRE_VARINT -> readVarint()
                // Fixed widths are skipped without decoding; the bounds check is in advance.
                WIRE_FIXED64 -> advance(8)
                WIRE_LENGTH_DELIMITED -> readBytes()
                WIRE_FIXED32 -> advance(4)
                else -> throw IllegalArgumentException("Unsupported wire type $wireType")
            }
        }

        private fun advance(count: Int) {
            require(count <= data.size - position) { "Truncated field" }
            position += count
        }
    }

    class Writer {
        private val output = ByteArrayOutputStream()

        fun varint(field: Int, value: Long) = apply {
            // Tag is field shl 3 or wire type, so field 1 as a varint writes 0x08.
            writeVarint((field shl 3 or WIRE_VARINT).toLong())
            writeVarint(value)
        }

        fun bytes(field: Int, value: ByteArray) = apply {
            writeVarint((field shl 3 or WIRE_LENGTH_DELIMITED).toLong())
            writeVarint(value.size.toLong())
            output.write(value)
        }

        /**
         * Strings are written as UTF-8 length-delimited bytes.
         */
        fun string(field: Int, value: String) = bytes(field, value.toByteArray(Charsets.UTF_8))

        fun toByteArray(): ByteArray = output.toByteArray()

        private fun writeVarint(value: Long) {
            var v = value
            // Emits seven bits with the 0x80 continuation bit until only the low seven remain: 300
            // becomes 0xAC 0x02. ushr makes a negative value take ten bytes.
            while (v and 0x7FL.inv() != 0L) {
                output.write(((v and 0x7F) or 0x80).toInt())
                v = v ushr 7
            }
            output.write(v.toInt())
        }
    }
}
