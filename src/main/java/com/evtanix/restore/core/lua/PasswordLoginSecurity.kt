/*
 * Abstracts Base64 coding and crc; the decoder calls only base64Decode.
 */
package com.evtanix.restore.core.lua

interface PasswordLoginSecurity {
    fun crc(input: ByteArray): Int
    fun base64Encode(input: ByteArray): ByteArray
    fun base64Decode(input: ByteArray): ByteArray
}
