/*
 * Lists the failure causes a broker session can record as its last failure.
 */
package com.evtanix.restore.core.lua

enum class BrokerSessionFailure {
    LOGIN_FAILED,
    RELOGIN_REQUIRED,
    HEARTBEAT_TIMEOUT,
    SERVER_DISCONNECTED,
    LOGGED_OUT,
}
