/*
 * This holds a success flag, a nullable orderId and a non-null message.
 */
package com.evtanix.restore.core.lua

data class OrderResult(
    val success: Boolean,
    val orderId: String?,
    val message: String
)
