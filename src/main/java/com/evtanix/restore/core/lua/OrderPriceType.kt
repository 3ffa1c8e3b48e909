/*
 * This is the price type of an OrderRequest, which defaults to LIMIT.
 */
package com.evtanix.restore.core.lua

enum class OrderPriceType {
    LIMIT, MARKET, BEST
}
