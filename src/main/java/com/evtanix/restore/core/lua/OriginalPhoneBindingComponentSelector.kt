/*
 * Picks which phone screen to show, if any, in a fixed priority: a temporary host user always
 * wins, then a present and eligible account, then an absent account whose masked host phone is
 * missing; null means no screen.
 */
package com.evtanix.restore.core.lua

import com.evtanix.restore.core.lua.OriginalPhoneLoginComponent.BIND_HOST_PHONE
import com.evtanix.restore.core.lua.OriginalPhoneLoginComponent.LOGIN_OR_BIND_THS_USER
import com.evtanix.restore.core.lua.OriginalPhoneLoginComponent.VERIFY_TRADE_PHONE

internal object OriginalPhoneBindingComponentSelector {
  fun select(facts: PhoneBindingComponentFacts): OriginalPhoneLoginComponent? =
    when {
      // Temporary host users always get the login/bind screen.
      facts.temporaryHostUser -> LOGIN_OR_BIND_THS_USER

      // A present, eligible account with both phones set gets null.
      facts.accountPresent && facts.accountEligibleForPhoneCheck -> when {
        facts.maskedHostPhoneMissing -> if (facts.preferVerificationForMissingHostPhone) {
          VERIFY_TRADE_PHONE
        } else {
          BIND_HOST_PHONE
        }
        facts.accountPhoneMissing -> VERIFY_TRADE_PHONE
        else -> null
      }

      // A present but ineligible account does not match here, so it gets null even when its masked
      // host phone is missing.
      !facts.accountPresent && facts.maskedHostPhoneMissing -> BIND_HOST_PHONE

      else -> null
    }
}
