package com.evtanix.restore.core.lua

/**
 * Stages of broker login, from no session through authenticating to failure, re-login and logout.
 */
enum class BrokerAuthState {
    DETACHED,

    SESSION_ATTACHED,

    AUTHENTICATING,

    AUTHENTICATED,

    LOGIN_FAILED,

    RELOGIN_REQUIRED,

    LOGGED_OUT,
}
