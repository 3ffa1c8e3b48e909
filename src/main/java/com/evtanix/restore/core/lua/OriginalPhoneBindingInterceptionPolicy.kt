package com.evtanix.restore.core.lua

/** Ordered password-login phone-binding precondition facts. */
object OriginalPhoneBindingInterceptionPolicy {
    /** Picks the first interception that applies, in the fixed check order. */
    fun decide(facts: PhoneBindingInterceptionFacts): PhoneBindingInterceptionDecision {
        // A failed pre-login check overrides every other fact, so the remaining facts are not
        // consulted.
        if (!facts.preLoginCheckPassed) return PhoneBindingInterceptionDecision.STOP_INVALID_LOGIN_INPUT
        // Any one of these four facts shows the login component before the trade-forbidden and
        // trust-phone checks run.
        if (facts.temporaryHostUser || facts.forceLoginComponentExperiment ||
            facts.maskedHostPhoneMissing || facts.accountPhoneMissing
        ) {
            return PhoneBindingInterceptionDecision.SHOW_LOGIN_COMPONENT
        }
        if (facts.tradeFunctionForbidden) return PhoneBindingInterceptionDecision.SHOW_TRADE_FORBIDDEN_NOTICE
        if (facts.trustPhoneVerificationRequired) {
            return PhoneBindingInterceptionDecision.SHOW_TRUST_PHONE_VERIFICATION
        }
        // Reached only when no fact intercepts.
        return PhoneBindingInterceptionDecision.CONTINUE_PASSWORD_LOGIN
    }

    /** Phone dialog needs a broker, account nature type 1, and a qsid other than 56 or 352. */
    fun couldShowPhoneDialog(brokerPresent: Boolean, accountNatureType: Int, qsid: Int): Boolean =
        brokerPresent && accountNatureType == 1 && qsid != 56 && qsid != 352
}
