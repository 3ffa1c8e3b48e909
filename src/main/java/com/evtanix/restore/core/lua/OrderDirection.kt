/*
 * These are the buy and sell sides used by Order and OrderRequest.
 */
package com.evtanix.restore.core.lua

enum class OrderDirection {
    BUY, SELL
}
