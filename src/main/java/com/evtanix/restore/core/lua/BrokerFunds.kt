/*
 * Holds the broker's account money figures as nullable strings and builds them from a
 * BrokerStuffTable, reading one extra-string key per field. A null table gives an instance whose
 * fields are all null.
 */
package com.evtanix.restore.core.lua

/**
 * Financial summary returned by the broker.
 */
data class BrokerFunds(
    val balance: String? = null,
    val withdrawable: String? = null,
    val frozen: String? = null,
    val available: String? = null,
    val stockMarketValue: String? = null,
    val fundMarketValue: String? = null,
    val totalAssets: String? = null,
    val totalProfit: String? = null,
    val realBalance: String? = null,
    val queryStatus: String? = null
) {
    /**
     * True when any money field is non-null. queryStatus is left out, so a table carrying only a
     * status still reports no data.
     */
    val hasData: Boolean get() = listOf(
        balance,
        withdrawable,
        frozen,
        available,
        stockMarketValue,
        fundMarketValue,
        totalAssets,
        totalProfit,
        realBalance
    ).any { it != null }

    /**
     * Keys passed to extraString, one per field in from(). The nine money keys run consecutively
     * from 36622 to 36630, while the status key stands apart.
     */
    companion object {
        const val EX_MONEY_BALANCE = 36622
        const val EX_MONEY_WITHDRAWABLE = 36623
        const val EX_MONEY_FROZEN = 36624
        const val EX_MONEY_AVAILABLE = 36625
        const val EX_STOCK_MARKET_VALUE = 36626
        const val EX_FUND_MARKET_VALUE = 36627
        const val EX_TOTAL_ASSETS = 36628
        const val EX_TOTAL_PROFIT = 36629
        const val EX_REAL_BALANCE = 36630
        const val EX_QUERY_STATUS = 36700

        fun from(table: BrokerStuffTable?): BrokerFunds {
            return BrokerFunds(
                balance = table?.extraString(EX_MONEY_BALANCE),
                withdrawable = table?.extraString(EX_MONEY_WITHDRAWABLE),
                frozen = table?.extraString(EX_MONEY_FROZEN),
                available = table?.extraString(EX_MONEY_AVAILABLE),
                stockMarketValue = table?.extraString(EX_STOCK_MARKET_VALUE),
                fundMarketValue = table?.extraString(EX_FUND_MARKET_VALUE),
                totalAssets = table?.extraString(EX_TOTAL_ASSETS),
                totalProfit = table?.extraString(EX_TOTAL_PROFIT),
                realBalance = table?.extraString(EX_REAL_BALANCE),
                queryStatus = table?.extraString(EX_QUERY_STATUS)
            )
        }
    }
}
