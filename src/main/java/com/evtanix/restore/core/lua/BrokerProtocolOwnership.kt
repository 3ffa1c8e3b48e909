package com.evtanix.restore.core.lua

/**
 * Native owners and wire constants of the login and heartbeat ECHO packet.
 */
object BrokerProtocolOwnership {
    const val LOGIN_OWNER = "libweituo.so:CWtLoginPage"

    const val HEARTBEAT_OWNER = "libweituo.so:CWTServerSessionInfo.SendEcho"

    /** Packet type written by SendEcho. */
    const val SEND_ECHO_TYPE = 0x4405

    /** Total size of the SendEcho packet in bytes. */
    const val SEND_ECHO_PACKET_BYTES = 299

    /** Head length field of the SendEcho packet, as a signed value. */
    const val SEND_ECHO_HEAD_LENGTH_SIGNED = -3

    /** Offset of the sequence number in the SendEcho packet. */
    const val SEND_ECHO_SEQUENCE_OFFSET = 140

    const val HEARTBEAT_WIRE_FORMAT_VERIFIED = true

    const val OBSERVED_HEARTBEAT_INTERVAL_MILLIS = 80_000L
    /**
     * Nullable for callers, but here always the observed 80,000 ms, which is 80 seconds between
     * echoes.
     */
    val heartbeatIntervalMillis: Long? = OBSERVED_HEARTBEAT_INTERVAL_MILLIS
}
