/*
 * Turns one native log message into the broker lifecycle events it mentions by case-insensitive
 * substring matching against known markers. One message can yield several events, added in a fixed
 * order: connection status, login, heartbeat, disconnect, logout. Blank or unmatched text yields
 * an empty list.
 */
package com.evtanix.restore.core.lua

import java.util.Locale

object BrokerNativeLogParser {
    /**
     * Bytes are decoded as UTF-8, and malformed sequences become replacement characters instead of
     * throwing.
     */
    fun parse(message: ByteArray): List<BrokerNativeEvent> = parse(String(message, Charsets.UTF_8))

    internal fun parse(message: String): List<BrokerNativeEvent> {
        // Locale.ROOT keeps lowercasing independent of the device locale, so markers match the
        // same way everywhere.
        val text = message.lowercase(Locale.ROOT)
        if (text.isBlank()) return emptyList()
        // For example, text containing both wt_logining and server_session_status_hs yields
        // [ServerHandshaking, LoginStarted].
        return buildList {
            // Emit only the most specific connection status.
            when {
                "server_session_status_handshaked" in text || "handshake success" in text ->
                    add(BrokerNativeEvent.ServerConnected)
                "server_session_status_hs" in text ->
                    add(BrokerNativeEvent.ServerHandshaking)
                "cwtgwservice::onsessionconnect" in text || "server_session_status_connecting" in text ->
                    add(BrokerNativeEvent.ServerConnecting)
            }
            if ("cxiadanuser::login:" in text || "wt_logining" in text) add(BrokerNativeEvent.LoginStarted)
            if ("cxiadanuser::handlelogin succ" in text) add(BrokerNativeEvent.LoginSucceeded)
            if ("session_reply_wt_exp:login fail" in text || "wt_login_fail" in text) add(BrokerNativeEvent.LoginFailed)
            if ("login_ret_msg_needrelogin" in text) add(BrokerNativeEvent.ReloginRequired)

            // A timeout outranks an echo reply, which outranks an echo sent, so each message gets
            // at most one heartbeat event.
            when {
                "wtserver - no echo response, disconnected" in text ->
                    add(BrokerNativeEvent.HeartbeatTimedOut)
                "wtserver - echo time:" in text ->
                    add(BrokerNativeEvent.HeartbeatAcknowledged)
                "cwtserversessioninfo::sendecho" in text ->
                    add(BrokerNativeEvent.HeartbeatSent)
            }

            if ("cwtgwservice::onsessionend" in text || "wt server disconnected" in text) {
                add(BrokerNativeEvent.ServerDisconnected)
            }
            if ("processallwtaccountlogout" in text || "logout_killme" in text) add(BrokerNativeEvent.LoggedOut)
        }
    }
}
