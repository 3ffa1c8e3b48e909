/*
 * Groups funds with three read-only sections, stamped at construction time, and summarizes their
 * outcomes.
 */
package com.evtanix.restore.core.lua

data class BrokerTradingSnapshot(
    val funds: BrokerFunds,
    val positions: BrokerReadOnlySection,
    val todayOrders: BrokerReadOnlySection,
    val todayTrades: BrokerReadOnlySection,
    val refreshedAtMillis: Long = System.currentTimeMillis()
) {
    /**
     * Funds are not counted, so this ranges from 0 to 3.
     */
    val successfulSectionCount: Int
        get() = listOf(positions, todayOrders, todayTrades).count { it.isSuccessful }

    /**
     * Null messages are skipped and identical messages kept once, in positions, orders, trades
     * order.
     */
    val errorMessages: List<String>
        get() = listOfNotNull(positions.errorMessage, todayOrders.errorMessage, todayTrades.errorMessage).distinct()
}
