/*
 * Maps a stock code to one of three markets by its leading digits. Each market carries a display
 * name and a wire code.
 */
package com.evtanix.restore.core.lua

/** A-share markets with their display names and wire codes. */
enum class BrokerMarket(val displayName: String, val wireCode: String) {
    SHANGHAI_A("沪A", "2"),
    SHENZHEN_A("深A", "1"),
    BEIJING_A("北A", ":");

    companion object {
        /**
         * The trimmed code must be exactly six ASCII digits, otherwise the result is null. The
         * Beijing rules are checked first. A code starting with 7 or 9 (but not 92), or with 1
         * outside the listed prefixes, matches no rule. For example, "110050" gives SHANGHAI_A, "
         * 300001 " gives SHENZHEN_A and "190000" gives null.
         */
        fun infer(stockCode: String): BrokerMarket? {
            val code = stockCode.trim()
            if (!Regex("[0-9]{6}").matches(code)) return null

            return when {
                code.startsWith("92") || code.first() == '4' || code.first() == '8' -> BEIJING_A

                code.first() == '5' || code.first() == '6' ||
                    listOf("110", "111", "113", "118").any { code.startsWith(it) } -> SHANGHAI_A

                code.first() == '0' || code.first() == '2' || code.first() == '3' ||
                    listOf("123", "127", "128").any { code.startsWith(it) } -> SHENZHEN_A

                else -> null
            }
        }
    }
}
