/*
 * Pairs a version string with a public key; toString prints neither field.
 */
package com.evtanix.restore.core.lua

import java.security.PublicKey

data class HostRsaPublicMaterial(
    val version: String,
    val publicKey: PublicKey,
) {
    override fun toString(): String = "HostRsaPublicMaterial(version=<redacted>, publicKey=<redacted>)"
}
