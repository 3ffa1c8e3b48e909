/*
 * Builds device-description strings for a password login from the network interfaces the platform
 * reports. current() gives an HDInfo record with MAC, IPv4, IPv6 and Android release, and
 * compactForQuery() gives a short MAC/IMEI record. Each call reads interfaces fresh, and no state
 * is shared.
 */
package com.evtanix.restore.core.lua

import android.os.Build
import java.net.NetworkInterface
import java.util.Collections

object PasswordLoginHardwareInfo {
    fun current(): String {
        // Any failure while listing interfaces yields an empty list, so the MAC and both IP fields
        // fall back to empty strings.
        val interfaces = runCatching { Collections.list(NetworkInterface.getNetworkInterfaces()) }.getOrDefault(emptyList())
        val active = interfaces.firstOrNull { runCatching { it.isUp && !it.isLoopback }.getOrDefault(false) }
        // Each byte is masked to 0..255 before formatting, so a byte of -1 prints as FF instead of
        // a negative number.
        val mac = active?.hardwareAddress?.joinToString(":") { "%02X".format(it.toInt() and 0xff) }.orEmpty()
        // IP addresses are searched across every interface by length, 4 bytes for IPv4 and 16 for
        // IPv6, not only on the active interface.
        val ipv4 = interfaces.asSequence()
            .flatMap { Collections.list(it.inetAddresses).asSequence() }
            .firstOrNull { !it.isLoopbackAddress && it.address.size == 4 }
            ?.hostAddress.orEmpty()
        val ipv6 = interfaces.asSequence()
            .flatMap { Collections.list(it.inetAddresses).asSequence() }
            .firstOrNull { !it.isLoopbackAddress && it.address.size == 16 }
            ?.hostAddress.orEmpty()
        return buildString {
            append("HDInfo=MAC:").append(mac)
            append(",IMEI:")
            append(",IMSI:")
            append(",LIP:").append(ipv4)
            append(",LIP6:").append(ipv6)
            append(",OSV:Android").append(Build.VERSION.RELEASE)
            append(",ICCID:")
            append(",CNAME:%CD%AC%BB%A8%CB%B3")
            append(",ENAME:GHexin")
            append(",APPVER:11.64.02")
            append(",LOCATEINFO:")
        }
    }

    fun compactForQuery(): String {
        val interfaces = runCatching { Collections.list(NetworkInterface.getNetworkInterfaces()) }.getOrDefault(emptyList())
        val mac = interfaces.asSequence()
            .mapNotNull { networkInterface ->
                runCatching {
                    // Only 6-byte addresses count. An interface that throws or has no address is
                    // skipped, and when none qualify the fixed fallback is used.
                    networkInterface.hardwareAddress?.takeIf { it.size == 6 }
                        ?.joinToString("-") { byte -> "%02X".format(byte.toInt() and 0xff) }
                }.getOrNull()
            }
            .firstOrNull()
            ?: "02-00-00-00-00-00"
        return "MAC:$mac,IMEI:000000000000000,IMSI:"
    }
}
