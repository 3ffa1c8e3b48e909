/*
 * Reads fields of one binary frame in order: single bytes, little- and big-endian integers, raw
 * bytes and UTF-16LE strings, all from a shared position. Every read first checks remaining and
 * throws IllegalArgumentException when the frame is too short, without moving the cursor. The
 * position can never move back, so fields must be read in the order they appear in the frame.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** 同一帧数据上的顺序读取器，游标只能前移。 */
class BrokerBinaryInput(private val bytes: ByteArray) {
    var position: Int = 0
        set(value) {
            // Setting position to bytes.size is allowed and leaves remaining at 0; any smaller
            // value than the current one fails.
            require(value in 0..bytes.size && field <= value) { "二进制游标越界" }
            field = value
        }

    val remaining: Int get() = bytes.size - position

    fun skip(length: Int) {
        require(length in 0..remaining) { "券商二进制响应已截断" }
        position += length
    }

    fun readU8(): Int {
        require(remaining >= 1) { "券商二进制响应已截断" }
        // The mask turns the signed byte into 0..255.
        return bytes[position++].toInt() and 0xFF
    }

    fun readU16Le(): Int {
        require(remaining >= 2) { "券商二进制响应已截断" }
        return u16le(bytes, position).also { position += 2 }
    }

    fun readIntLe(): Int {
        require(remaining >= 4) { "券商二进制响应已截断" }
        return i32le(bytes, position).also { position += 4 }
    }

    fun readIntBe(): Int {
        require(remaining >= 4) { "券商二进制响应已截断" }
        // Reads the four bytes at position as big-endian and does not change the array.
        return ByteBuffer.wrap(bytes, position, 4).order(ByteOrder.BIG_ENDIAN).int.also { position += 4 }
    }

    fun readBytes(length: Int): ByteArray {
        require(length in 0..remaining) { "券商二进制响应已截断" }
        return bytes.copyOfRange(position, position + length).also { position += length }
    }

    /** 读取券商帧字符串字段：先读小端 UTF-16 字符数，再读取定长文本。 */
    fun readUtf16(): String {
        val characters = readU16Le()
        // By this point the two-byte count has been consumed, so a count that is too large fails
        // after the prefix has already been read.
        require(characters <= remaining / 2) { "UTF-16 字段长度越界" }
        return readFixedUtf16(characters)
    }

    fun readFixedUtf16(characters: Int): String {
        require(characters in 0..remaining / 2) { "UTF-16 字段长度越界" }
        val length = characters * 2
        // The position moves by the full 2 × characters before trimming. With a count of 3 and the
        // text "A" followed by two NULs, the call returns "A" and still advances 6 bytes; a count
        // of 0 returns "".
        return String(bytes, position, length, Charsets.UTF_16LE)
            .also { position += length }
            .trimEnd('\u0000', ' ', '\r', '\n')
    }
}
