package com.evtanix.restore.core.network

/**
 * 实时行情快照
 */
data class QuoteSnapshot(
    val price: Double,
    val open: Double,
    val high: Double,
    val low: Double,
    val prevClose: Double,
    val volume: Long,
    val amount: Double,
    val change: Double,
    val changePct: Double
)
