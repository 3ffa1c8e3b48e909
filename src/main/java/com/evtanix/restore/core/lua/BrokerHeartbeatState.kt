package com.evtanix.restore.core.lua

/**
 * Lists the four heartbeat states a broker connection can be in.
 */
enum class BrokerHeartbeatState {
    INACTIVE,
    WAITING_FOR_ECHO,
    HEALTHY,
    TIMED_OUT
}
