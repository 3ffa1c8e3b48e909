/*
 * Holds one immutable view of a broker session's connection, authentication and heartbeat states,
 * plus the last failure; the defaults describe a disconnected, detached session with no heartbeat
 * history.
 */
package com.evtanix.restore.core.lua

/**
 * Runtime state of a broker session. Timestamps are elapsed-millis values, not wall clocks.
 */
data class BrokerSessionSnapshot(
    val connection: BrokerConnectionState = BrokerConnectionState.DISCONNECTED,
    val authentication: BrokerAuthState = BrokerAuthState.DETACHED,
    val heartbeat: BrokerHeartbeatState = BrokerHeartbeatState.INACTIVE,
    val lastHeartbeatSentAtElapsedMillis: Long? = null,
    val lastHeartbeatAckAtElapsedMillis: Long? = null,
    val lastInboundAtElapsedMillis: Long? = null,
    val lastTransitionAtElapsedMillis: Long = 0L,
    val lastFailure: BrokerSessionFailure? = null,
) {
    /**
     * True only when the session is connected and authenticated; any heartbeat state except
     * TIMED_OUT, including INACTIVE, still allows requests.
     */
    val canSendBusinessRequests: Boolean
        get() = connection == BrokerConnectionState.CONNECTED
                && authentication == BrokerAuthState.AUTHENTICATED
                && heartbeat != BrokerHeartbeatState.TIMED_OUT
}
