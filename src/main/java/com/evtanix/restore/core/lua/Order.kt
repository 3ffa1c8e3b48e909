/*
 * This holds one order's details, including its filled quantity and its OrderStatus.
 */
package com.evtanix.restore.core.lua

data class Order(
    val orderId: String,
    val code: String,
    val name: String,
    val direction: OrderDirection,
    val price: Double,
    val quantity: Int,
    val filledQuantity: Int,
    val status: OrderStatus,
    val createTime: Long
)
