/*
 * Turns the login phase into UI flags. The other fields pass through unchanged.
 */
package com.evtanix.restore.core.lua

/** UI-facing summary of the login state; it carries no password. */
data class BrokerLoginUiState(
    val phase: BrokerLoginPhase = BrokerLoginPhase.IDLE,
    val savedAccountPresent: Boolean = false,
    val hostPhoneAuthenticationPersisted: Boolean = false,
    val errorCode: Int? = null,
    val failureReason: String? = null
) {
    /**
     * PHONE_BINDING_REQUIRED and PHONE_CODE_SENT count here but not in isBusy. The two request
     * phases count in both.
     */
    val needsPhoneBinding: Boolean
        get() = phase == BrokerLoginPhase.PHONE_BINDING_REQUIRED ||
            phase == BrokerLoginPhase.REQUESTING_PHONE_CODE ||
            phase == BrokerLoginPhase.PHONE_CODE_SENT ||
            phase == BrokerLoginPhase.AUTHENTICATING_PHONE

    /**
     * Only phases that are not waiting on the user count as busy. IDLE, AUTHENTICATED and FAILED
     * are never busy.
     */
    val isBusy: Boolean
        get() = phase == BrokerLoginPhase.BOOTSTRAPPING ||
            phase == BrokerLoginPhase.REQUESTING_PHONE_CODE ||
            phase == BrokerLoginPhase.AUTHENTICATING_PHONE ||
            phase == BrokerLoginPhase.PASSWORD_LOGIN
}
