package com.evtanix.restore.core.network

/**
 * 五档盘口：买卖各五档的价格与挂单量，按线上顺序排列
 */
data class FiveRangeData(
    val buyPrices: List<Double>,
    val buyVolumes: List<Long>,
    val sellPrices: List<Double>,
    val sellVolumes: List<Long>
)
