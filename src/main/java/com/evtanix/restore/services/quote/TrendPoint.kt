/*
 * Immutable sample pairing a time with price, average price and volume; amount and date are
 * optional.
 */
package com.evtanix.restore.services.quote

data class TrendPoint(
    val time: String,
    val price: Double,
    val avgPrice: Double,
    val volume: Long,
    val amount: Double = 0.0,
    val date: String = ""
)
