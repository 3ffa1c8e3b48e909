/*
 * These are the parameters for placing an order, and priceType is LIMIT when omitted.
 */
package com.evtanix.restore.core.lua

data class OrderRequest(
    val code: String,
    val price: Double,
    val quantity: Int,
    val direction: OrderDirection,
    val priceType: OrderPriceType = OrderPriceType.LIMIT
)
