/*
 * Converts between bytes and a Base64 variant with a permuted alphabet. Each call maps characters
 * to or from the standard alphabet one by one and leaves the actual coding to Android's Base64.
 */
package com.evtanix.restore.core.crypto

import android.util.Base64

object CBase64V3 {
    private const val STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    private const val THS_V3 = "aCcMeTKhxnwzmoPbsG4EvU8gyd02B3q6fIVWXYZjApRrDtuHkiLlN1O9F5S7JQ+/"

    private val v3ToStd = THS_V3.zip(STANDARD).toMap()
    private val stdToV3 = STANDARD.zip(THS_V3).toMap()

    fun decode(data: String): ByteArray {
        // Characters missing from the map, such as '=' padding or line breaks, pass through
        // unchanged, so padding survives the translation.
        val translated = data.map { v3ToStd[it] ?: it }.joinToString("")
        return Base64.decode(translated, Base64.DEFAULT)
    }

    fun encode(data: ByteArray): String {
        // NO_WRAP keeps line breaks out of the output.
        val encoded = Base64.encodeToString(data, Base64.NO_WRAP)
        return encoded.map { stdToV3[it] ?: it }.joinToString("")
    }

    fun isV3Encoded(data: String): Boolean {
        // Checks characters only, not length or where the padding sits; an empty string returns
        // true.
        val allowed = THS_V3.toSet() + '='
        return data.all { it in allowed }
    }
}
