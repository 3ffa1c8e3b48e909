package com.evtanix.restore.core.lua

/**
 * Stages of the broker transport link, from disconnected through handshaking to connected.
 */
enum class BrokerConnectionState {
    DISCONNECTED,
    CONNECTING,
    HANDSHAKING,
    CONNECTED,
}
