/*
 * Builds a device identifier from a SHA-256 hash of the package name and ANDROID_ID, so each app
 * gets a different value; a null ANDROID_ID is treated as an empty string.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale

object QuoteDeviceIdentity {
    fun current(context: Context): String {
        val rawDeviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID,
        ).orEmpty()
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("${context.packageName}:$rawDeviceId".toByteArray(Charsets.UTF_8))
        return try {
            // Keeps only the first 16 digest bytes, each written as two lowercase hex digits,
            // which gives 32 characters.
            digest.take(16).joinToString(separator = "") { value ->
                "%02x".format(Locale.US, value.toInt() and 0xff)
            }
        } finally {
            digest.fill(0)
        }
    }
}
