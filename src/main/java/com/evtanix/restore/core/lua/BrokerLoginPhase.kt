package com.evtanix.restore.core.lua

/**
 * Lists login phases from idle, through phone binding and password login, to authenticated or
 * failed.
 */
enum class BrokerLoginPhase {
    IDLE,
    BOOTSTRAPPING,
    PHONE_BINDING_REQUIRED,
    REQUESTING_PHONE_CODE,
    PHONE_CODE_SENT,
    AUTHENTICATING_PHONE,
    PASSWORD_LOGIN,
    AUTHENTICATED,
    FAILED
}
