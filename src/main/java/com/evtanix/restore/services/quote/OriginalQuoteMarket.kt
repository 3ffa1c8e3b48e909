/*
 * Picks a market constant from the leading digits of a trimmed six-digit code; any other input
 * yields null.
 */
package com.evtanix.restore.services.quote

object OriginalQuoteMarket {
    const val SHANGHAI = 0x11
    const val SHENZHEN = 0x21
    const val BEIJING = 0x30
    private val SHANGHAI_BOND_PREFIXES = listOf("110", "111", "113", "118")
    fun codeFor(stockCode: String): Int? = stockCode.trim().takeIf { it.length == 6 && it.all(Char::isDigit) }?.let {
        when {
            // Checked first, so codes starting 92 go to BEIJING, not SHANGHAI.
            it.startsWith("92") || it.first() == '4' || it.first() == '8' -> BEIJING
            // Comes before the SHENZHEN rule, so bond prefixes starting with 1 map to SHANGHAI.
            it.first() == '5' || it.first() == '6' || it.first() == '9' || SHANGHAI_BOND_PREFIXES.any(it::startsWith) -> SHANGHAI
            it.first() == '0' || it.first() == '1' || it.first() == '2' || it.first() == '3' -> SHENZHEN
            else -> null
        }
    }
    fun requireCodeFor(stockCode: String): Int = requireNotNull(codeFor(stockCode)) { "unsupported quote security code" }
}
