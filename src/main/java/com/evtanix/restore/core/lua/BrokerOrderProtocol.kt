/*
 * Reads and writes little-endian 16- and 32-bit values at a byte offset in place, for the header
 * fields that the order encoder checks and patches.
 */
package com.evtanix.restore.core.lua

// Little-endian framing helpers for broker order packets.
internal fun ByteArray.orderU16Le(offset: Int): Int =
    (this[offset].toInt() and 0xff) or ((this[offset + 1].toInt() and 0xff) shl 8)

/**
 * The top byte is left unmasked so its sign carries into the result: bytes ff ff ff ff read back
 * as -1.
 */
internal fun ByteArray.orderI32Le(offset: Int): Int =
    (this[offset].toInt() and 0xff) or ((this[offset + 1].toInt() and 0xff) shl 8) or
        ((this[offset + 2].toInt() and 0xff) shl 16) or (this[offset + 3].toInt() shl 24)

/**
 * The low byte is written first, and toByte keeps only the low 8 bits of each shifted value.
 */
internal fun ByteArray.orderPutIntLe(offset: Int, value: Int) {
    this[offset] = value.toByte()
    this[offset + 1] = (value ushr 8).toByte()
    this[offset + 2] = (value ushr 16).toByte()
    this[offset + 3] = (value ushr 24).toByte()
}
