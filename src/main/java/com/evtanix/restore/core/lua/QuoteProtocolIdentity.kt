/*
 * Fixed version strings and an HTTP User-Agent for request builders; as const values they are
 * inlined into callers, which must be rebuilt after a change.
 */
package com.evtanix.restore.core.lua

/** Version/protocol constants used by the request builders. */
internal object QuoteProtocolIdentity {
    const val APPLET_VERSION: String = "G037.09.177.1.32"
    const val SVN_VERSION: String = "8b319414d13c093cf88f1359480558fa37631186"
    const val QUOTE_APPLET_VERSION: String = "G037.09.179.1.32"
    const val QUOTE_SVN_VERSION: String = "756b4e1885e825f0fc659d37790f20d2ee37a176"
    const val HTTP_USER_AGENT: String =
        "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile IHexin/11.64.02"
}
