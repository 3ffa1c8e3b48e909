/*
 * Enumerates the eight trade features that a BrokerTradeCapability can describe.
 */
package com.evtanix.restore.core.lua

enum class BrokerTradeFeature {
    LIMIT_BUY,
    LIMIT_SELL,
    CANCEL_ORDER,
    MARKET_ORDER,
    CONDITION_ORDER,
    REVERSE_REPO,
    IPO_SUBSCRIPTION,
    MARGIN_TRADING
}
