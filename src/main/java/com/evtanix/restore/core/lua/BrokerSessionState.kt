/*
 * Maps native broker lifecycle events to fixed snake_case labels and joins a list of them into one
 * comma-separated summary for logging.
 */
package com.evtanix.restore.core.lua

/**
 * This when has no else branch, so any new event type needs its own label here before the code
 * compiles.
 */
fun BrokerNativeEvent.safeLogLabel(): String = when (this) {
    BrokerNativeEvent.ServerConnecting -> "server_connecting"
    BrokerNativeEvent.ServerHandshaking -> "server_handshaking"
    BrokerNativeEvent.ServerConnected -> "server_connected"
    BrokerNativeEvent.LoginStarted -> "login_started"
    BrokerNativeEvent.LoginSucceeded -> "login_succeeded"
    BrokerNativeEvent.LoginFailed -> "login_failed"
    BrokerNativeEvent.ReloginRequired -> "relogin_required"
    BrokerNativeEvent.HeartbeatSent -> "heartbeat_sent"
    BrokerNativeEvent.HeartbeatAcknowledged -> "heartbeat_acknowledged"
    BrokerNativeEvent.HeartbeatTimedOut -> "heartbeat_timed_out"
    BrokerNativeEvent.ServerDisconnected -> "server_disconnected"
    BrokerNativeEvent.LoggedOut -> "logged_out"
}

/**
 * An empty list gives null rather than a bare prefix; [LoginStarted, LoginSucceeded] gives
 * nativeLifecycle=login_started,login_succeeded.
 */
fun safeLifecycleSummary(
    events: List<BrokerNativeEvent>,
): String? = events.takeIf { it.isNotEmpty() }?.joinToString(
    separator = ",",
    prefix = "nativeLifecycle=",
) { event -> event.safeLogLabel() }
