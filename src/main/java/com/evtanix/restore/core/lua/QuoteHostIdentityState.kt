package com.evtanix.restore.core.lua

/** Identity that the quote host reports for this device's host account. */
enum class QuoteHostIdentityState {
    MISSING,
    TEMPORARY,
    AUTHENTICATED,
}
