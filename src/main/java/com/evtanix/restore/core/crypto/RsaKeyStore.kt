/*
 * Single lookup point for RSA key material, taking an integer type and an RsaKeyType component.
 */
package com.evtanix.restore.core.crypto

object RsaKeyStore {
    fun getRsaKey(type: Int, keyType: RsaKeyType): String? {
        return null
    }
}
