/*
 * True only for the MISSING or TEMPORARY host identity states.
 */
package com.evtanix.restore.core.lua

fun QuoteHostIdentityState.isOriginalAnonymousOrTemporaryHost(): Boolean =
    this == QuoteHostIdentityState.MISSING || this == QuoteHostIdentityState.TEMPORARY
