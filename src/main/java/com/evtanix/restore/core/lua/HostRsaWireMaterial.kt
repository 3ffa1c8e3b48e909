/*
 * Holds a version string and PEM text; toString masks both.
 */
package com.evtanix.restore.core.lua

data class HostRsaWireMaterial(
    val version: String,
    val pem: String,
) {
    override fun toString(): String = "HostRsaWireMaterial(version=<redacted>, pem=<redacted>)"
}
