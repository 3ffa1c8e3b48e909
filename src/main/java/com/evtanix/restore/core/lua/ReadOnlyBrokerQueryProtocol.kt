/*
 * Provides little-endian read and write helpers used on header offsets, plus byte constants taken
 * from the codec that feed the CRC input.
 */
package com.evtanix.restore.core.lua

internal val APP_INFO: ByteArray = ReadOnlyBrokerQueryCodec.APP_INFO

internal val TONG: ByteArray = ReadOnlyBrokerQueryCodec.TONG

internal fun u16le(bytes: ByteArray, offset: Int): Int =
  (bytes[offset].toInt() and 0xFF) or ((bytes[offset + 1].toInt() and 0xFF) shl 8)

internal fun i32le(bytes: ByteArray, offset: Int): Int =
  (bytes[offset].toInt() and 0xFF) or
    ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
    ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
    (bytes[offset + 3].toInt() shl 24)

internal fun putIntLe(bytes: ByteArray, offset: Int, value: Int) {
  // toByte keeps only the low 8 bits, so each shift stores the next byte.
  bytes[offset] = value.toByte()
  bytes[offset + 1] = (value ushr 8).toByte()
  bytes[offset + 2] = (value ushr 16).toByte()
  bytes[offset + 3] = (value ushr 24).toByte()
}
