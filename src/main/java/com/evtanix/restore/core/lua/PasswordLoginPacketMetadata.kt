/*
 * Holds the fields of an outgoing password login request and checks them when the object is built,
 * so any instance that exists has passed every check below; fields with defaults are not checked.
 */
package com.evtanix.restore.core.lua

/**
 * Request metadata for a password login packet.
 */
data class PasswordLoginPacketMetadata(
    val packetId: Int,
    val requestInstanceId: Int,
    val requestTimingTelemetry: Int = 0,
    val traceId: String,
    val hardwareInfo: String,
    val quoteSessionId: String = "",
    val gmMarkType: Int = 0,
    val brokerRoute: PasswordLoginBrokerRoute = GuangfaPasswordLoginProfile.FALLBACK_ROUTE,
    val yybNatureJson: String,
) {
    init {
        // A packetId of 0 is rejected, while a requestInstanceId of 0 is allowed; a failed require
        // throws IllegalArgumentException.
        require(packetId > 0) { "packetId must be positive" }
        require(requestInstanceId >= 0) { "requestInstanceId must not be negative" }
        // A 31-character id fails here, as does a 32-character id containing a hyphen.
        require(traceId.length == 32 && traceId.all { it.isLetterOrDigit() }) {
            "traceId must contain exactly 32 ASCII letters/digits"
        }
        // This rejects whitespace-only text but does not parse the JSON.
        require(yybNatureJson.isNotBlank()) { "live broker-route JSON must not be blank" }
    }
}
