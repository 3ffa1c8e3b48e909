package com.evtanix.restore.core.lua

/**
 * Position represents a stock position
 */
data class Position(
    val code: String,
    val name: String,
    val totalQuantity: Int,
    val availableQuantity: Int,
    val costPrice: Double,
    val currentPrice: Double,
    val profit: Double,
    val profitPercent: Double
)
