package com.evtanix.restore.core.network

/**
 * 分钟线走势点（通用）
 */
data class TrendPoint(
    val time: Int,       // 距开盘分钟数
    val price: Double,   // 现价（元）
    val avgPrice: Double, // 分时均价（元）
    val volume: Long     // 成交量
)
