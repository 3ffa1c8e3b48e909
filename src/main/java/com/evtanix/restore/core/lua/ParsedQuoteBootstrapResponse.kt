/*
 * Carries the session, host identity bytes and CBAS server endpoint from a quote bootstrap reply;
 * only the ByteArray fields get wiped, while strings and ints stay.
 */
package com.evtanix.restore.core.lua

import java.io.Closeable

/** Parsed quote bootstrap response; close() zeroes the byte fields. */
data class ParsedQuoteBootstrapResponse(
    val connectionKeyId: Int,
    val quoteSessionId: ByteArray,
    val hostPassport: ByteArray,
    val hostAccount: ByteArray,
    val hostUserId: ByteArray,
    val hostPasswordMd5: ByteArray,
    val cbasServerHost: String,
    val cbasServerPort: Int,
    val hostIdentityState: QuoteHostIdentityState
) : Closeable {
    /**
     * The same array objects remain after closing, now holding zeros.
     */
    override fun close() {
        quoteSessionId.fill(0)
        hostPassport.fill(0)
        hostAccount.fill(0)
        hostUserId.fill(0)
        hostPasswordMd5.fill(0)
    }
}
