/*
 * Names a fixed set of broker session lifecycle events as singleton objects, so code can match on
 * them exhaustively with when; BrokerNativeLogParser produces them from native log text.
 */
package com.evtanix.restore.core.lua

/**
 * Structured broker session lifecycle events parsed from native log messages.
 */
sealed interface BrokerNativeEvent {
    data object LoginStarted : BrokerNativeEvent
    data object LoginSucceeded : BrokerNativeEvent
    data object LoginFailed : BrokerNativeEvent
    data object ReloginRequired : BrokerNativeEvent
    /**
     * The parser emits at most one of ServerConnected, ServerHandshaking and ServerConnecting per
     * message.
     */
    data object ServerHandshaking : BrokerNativeEvent
    data object ServerConnected : BrokerNativeEvent
    data object ServerConnecting : BrokerNativeEvent
    data object ServerDisconnected : BrokerNativeEvent
    data object HeartbeatSent : BrokerNativeEvent
    data object HeartbeatAcknowledged : BrokerNativeEvent
    data object HeartbeatTimedOut : BrokerNativeEvent
    data object LoggedOut : BrokerNativeEvent
}
