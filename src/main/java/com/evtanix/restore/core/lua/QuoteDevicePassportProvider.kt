package com.evtanix.restore.core.lua

import android.content.Context
import java.nio.charset.StandardCharsets

/** Host login data that a device with a passport sends: its host user id and device id. */
internal object QuoteDevicePassportProvider {
    fun buildLoginRequest(context: Context, userId: String): ByteArray =
        "userid=$userId;deviceid=${QuoteDeviceIdentity.current(context)}".toByteArray(StandardCharsets.US_ASCII)
}
