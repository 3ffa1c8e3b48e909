package com.evtanix.restore.core.crypto

/**
 * Supplies the fixed secret as bytes and a transform that XORs each byte with one constant byte.
 */
object SecretKey {
    private val XOR_KEY: Byte = 0x37 // '7'
    private const val SECRET = "SECRET_PLACEHOLDER"

    val secret: ByteArray
        get() = SECRET.toByteArray()

    fun deobfuscate(data: ByteArray): ByteArray {
        return data.map { (it.toInt() xor XOR_KEY.toInt()).toByte() }.toByteArray()
    }

    fun obfuscate(data: ByteArray): ByteArray {
        return deobfuscate(data)
    }
}
