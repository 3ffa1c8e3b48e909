/*
 * Holds one stock's quote snapshot as an immutable data class. Every field from floatMarketCap on
 * has a default, so callers must pass only the first sixteen. The timestamp defaults to the
 * wall-clock milliseconds at construction, so otherwise identical quotes built at different
 * moments compare unequal.
 */
package com.evtanix.restore.services.quote

data class StockQuote(
    val code: String,
    val name: String,
    val lastPrice: Double,
    val percentChange: Double,
    val priceChange: Double,
    val volume: Long,
    val turnover: Double,
    val high: Double,
    val low: Double,
    val open: Double,
    val prevClose: Double,
    val amplitude: Double,
    val turnoverRate: Double,
    val pe: Double,
    val pb: Double,
    val marketCap: Double,
    val floatMarketCap: Double = 0.0,
    val totalShares: Long = 0,
    val floatShares: Long = 0,
    val volumeRatio: Double = 0.0,
    val commissionRatio: Double = 0.0,
    val averagePrice: Double = 0.0,
    val outerVolume: Long = 0,
    val innerVolume: Long = 0,
    val marketType: String = "",
    val stockStatus: String = "",
    val updateTime: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
