/*
 * Checks every route part on construction and joins them into a '#'-separated descriptor.
 */
package com.evtanix.restore.core.lua

/** Selected broker route; all parts must be numeric. */
data class PasswordLoginBrokerRoute(
    val wtId: String,
    val qsId: String,
    val dynamicTokenType: String,
    val brokerType: String
) {
    /**
     * matches needs the whole string to fit, so empty or non-digit parts throw
     * IllegalArgumentException.
     */
    init {
        require(NUMERIC_ID.matches(wtId)) { "broker wtId is invalid" }
        require(NUMERIC_ID.matches(qsId)) { "broker qsId is invalid" }
        require(SMALL_NUMERIC_ID.matches(dynamicTokenType)) { "broker dynamic-token type is invalid" }
        require(SMALL_NUMERIC_ID.matches(brokerType)) { "broker type is invalid" }
    }

    /**
     * Example: parts 12, 7, 1, 3 give "12#7#1#3#", ending with a separator.
     */
    val descriptor: String get() = "$wtId#$qsId#$dynamicTokenType#$brokerType#"

    private companion object {
        val NUMERIC_ID = Regex("[0-9]{1,10}")
        val SMALL_NUMERIC_ID = Regex("[0-9]{1,4}")
    }
}
