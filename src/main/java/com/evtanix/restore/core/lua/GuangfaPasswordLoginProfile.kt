/*
 * Holds fixed password-login parameters: numeric identifiers, string indices, a descriptor joining
 * four of them as "8068#27#1#1#", and a fallback route carrying the same values as strings.
 */
package com.evtanix.restore.core.lua

object GuangfaPasswordLoginProfile {
    const val BROKER_TYPE = 1
    const val ACCOUNT_NATURE_TYPE = 1
    const val DYNAMIC_TOKEN_TYPE = 1
    const val WTID = 8068
    const val QSID = 27
    const val LOGIN_INPUT_INDEX = "0"
    const val ACCOUNT_TYPE_INDEX = "0"
    const val DESCRIPTOR = "$WTID#$QSID#$BROKER_TYPE#$ACCOUNT_NATURE_TYPE#"

    /** Fallback broker route. */
    val FALLBACK_ROUTE = PasswordLoginBrokerRoute(
        wtId = WTID.toString(),
        qsId = QSID.toString(),
        brokerType = BROKER_TYPE.toString(),
        dynamicTokenType = DYNAMIC_TOKEN_TYPE.toString()
    )
}
