/*
 * Five outcomes of phone-binding interception, one of which continues the password login.
 */
package com.evtanix.restore.core.lua

enum class PhoneBindingInterceptionDecision {
    STOP_INVALID_LOGIN_INPUT,
    SHOW_LOGIN_COMPONENT,
    SHOW_TRADE_FORBIDDEN_NOTICE,
    SHOW_TRUST_PHONE_VERIFICATION,
    CONTINUE_PASSWORD_LOGIN,
}
