package com.evtanix.restore.core.network

/**
 * K线数据（通用OHLCV）
 */
data class KlineBar(
    val timestamp: Long,
    val open: Double,
    val high: Double,
    val low: Double,
    val close: Double,
    val volume: Long,
    val amount: Double
)
