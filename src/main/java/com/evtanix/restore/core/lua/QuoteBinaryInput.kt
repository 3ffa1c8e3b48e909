/*
 * Reads little-endian integers and strings from a byte array through a cursor that only moves
 * forward. Each read checks that enough bytes are left, throws IllegalArgumentException if the
 * payload is too short, and then moves the cursor past the bytes it used. Strings are either
 * fixed-length ASCII or UTF-16LE, with trailing NULs, spaces and line breaks removed.
 */
package com.evtanix.restore.core.lua

internal class QuoteBinaryInput(
    private val bytes: ByteArray,
) {
    var position: Int = 0
        set(value) {
            // The cursor can skip ahead but can never move back or past the end; e.g. at position
            // 4 of 10 bytes, only values 4 through 10 are accepted.
            require(value in position..bytes.size) { "quote binary cursor is out of bounds" }
            field = value
        }

    val remaining: Int
        get() = bytes.size - position

    fun readU8(): Int {
        requireAvailable(1)
        return bytes[position++].toInt() and 0xff
    }

    fun readU16Le(): Int {
        requireAvailable(2)
        val first = bytes[position++].toInt() and 0xff
        val second = bytes[position++].toInt() and 0xff
        return first or (second shl 8)
    }

    fun readI16Le(): Int {
        val value = readU16Le()
        // Applies two's complement to the 16-bit value: 0xFFFE has bit 15 set, so it becomes 65534
        // - 65536 = -2.
        return if (value and 0x8000 == 0) value else value - 0x10000
    }

    fun readIntLe(): Int = readUnsignedIntLe().toInt()

    fun readUnsignedIntLe(): Long {
        requireAvailable(4)
        var value = 0L
        repeat(4) { shift ->
            value = value or ((bytes[position++].toLong() and 0xffL) shl (shift * 8))
        }
        return value
    }

    fun readAscii(length: Int): String {
        requireAvailable(length)
        return String(bytes, position, length, Charsets.US_ASCII).also { position += length }
    }

    fun readUtf16(): String {
        val characters = readU16Le()
        return readFixedUtf16(characters)
    }

    fun readFixedUtf16(characters: Int): String {
        // The count is in characters of two bytes each, so 5 remaining bytes allow at most 2
        // characters.
        require(characters in 0..(remaining / 2)) { "quote UTF-16 field is truncated" }
        val result = String(bytes, position, characters * 2, Charsets.UTF_16LE)
        position += characters * 2
        return result.trimEnd('\u0000', ' ', '\r', '\n')
    }

    private fun requireAvailable(length: Int) {
        require(length in 0..remaining) { "quote binary payload is truncated" }
    }
}
