// Stand-in for the maker's native security library (com.evtanix.android.security.SecurityModule),
// which can't be had: the CRC and Base64 calls that OfficialPasswordLoginSecurity makes, done by
// the JDK (CRC-32, standard Base64). The quote stand-in server in stubs/restore/quote uses the same.
package com.evtanix.android.security

import java.util.Base64
import java.util.zip.CRC32

class SecurityModule {
    fun crc(input: ByteArray): Int = CRC32().apply { update(input) }.value.toInt()

    fun base64Encode(input: ByteArray): ByteArray? = Base64.getEncoder().encode(input)

    fun base64Decode(input: ByteArray): ByteArray? = runCatching { Base64.getDecoder().decode(input) }.getOrNull()
}
