/*
 * One price bar: time, open, high, low and close prices, volume and turnover.
 */
package com.evtanix.restore.services.quote

data class KlineBar(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Long, val turnover: Double)
