package com.evtanix.restore.core.lua

import java.security.SecureRandom

/**
 * Yields 32 lowercase hex characters from 16 random bytes; the bytes are zeroed even if formatting
 * throws.
 */
private fun newBrokerRouteTraceId(): String {
    val randomBytes = ByteArray(16)
    SecureRandom().nextBytes(randomBytes)
    return try {
        randomBytes.joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
    } finally {
        randomBytes.fill(0)
    }
}
