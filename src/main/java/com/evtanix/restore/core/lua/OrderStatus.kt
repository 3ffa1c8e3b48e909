/*
 * These are the five states an Order's status field can hold.
 */
package com.evtanix.restore.core.lua

enum class OrderStatus {
    PENDING, PARTIAL, FILLED, CANCELLED, REJECTED
}
