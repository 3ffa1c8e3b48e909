/*
 * Folds a live quote into a list of historical candlestick bars, so the newest bar reflects the
 * current session. merge reads the clock in GMT+8 and skips weekends. It then asks
 * belongsToSamePeriod whether the quote belongs to the last bar's day, week or month. If it does,
 * that bar is rebuilt; otherwise a new bar stamped at local midnight is appended. The input list
 * is left as is, and any change comes back as a new list.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.KlineBar
import com.evtanix.restore.services.quote.StockQuote
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max

object KlineRealtimeMerger {

    private val chinaTimeZone: TimeZone = TimeZone.getTimeZone("GMT+8")

    /** 交易日实时行情归并进历史 K 线；周末只返回历史 K 线原样。 */
    fun merge(
        apiPeriod: String,
        historical: List<KlineBar>,
        quote: StockQuote?,
        nowMillis: Long = System.currentTimeMillis(),
    ): List<KlineBar> {
        // Nothing is merged without bars to merge into or a usable price; a zero or negative
        // lastPrice counts as no quote.
        if (historical.isEmpty() || quote == null || quote.lastPrice <= 0.0) return historical
        val market = Calendar.getInstance(chinaTimeZone).apply { timeInMillis = nowMillis }
        if (market[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || market[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {
            return historical
        }
        // Midnight of the current GMT+8 day becomes the time of a newly appended bar; the clone
        // leaves market unchanged.
        val tradingDateMillis = (market.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        val last = historical.last()
        val isSamePeriod = belongsToSamePeriod(
            firstMillis = last.time,
            secondMillis = nowMillis,
            apiPeriod = apiPeriod,
        )
        // 实时成交量以手计，换算为股
        val currentVolumeSpotShares = quote.volume.coerceAtLeast(0L) * 100L
        val updated = if (isSamePeriod) {
            // The high never drops: it is the largest of the stored high, the session high and the
            // last price.
            val high = max(last.high, max(quote.high, quote.lastPrice))
            // Non-positive values are dropped so a zero session low cannot pull the bar low to 0;
            // e.g. last.low 10.2, quote.low 0.0, lastPrice 10.5 gives 10.2.
            val low = listOf(last.low, quote.low, quote.lastPrice)
                .filter { it > 0.0 }
                .minOrNull() ?: last.low
            last.copy(
                high = high,
                low = low,
                close = quote.lastPrice,
                volume = max(last.volume, currentVolumeSpotShares),
                turnover = max(last.turnover, quote.turnover),
            )
        } else {
            // A non-positive open falls back to the last price.
            val open = quote.open.takeIf { it > 0.0 } ?: quote.lastPrice
            val high = max(quote.high, max(open, quote.lastPrice))
            val low = listOf(quote.low, open, quote.lastPrice)
                .filter { it > 0.0 }
                .minOrNull() ?: quote.lastPrice
            KlineBar(
                time = tradingDateMillis,
                open = open,
                high = high,
                low = low,
                close = quote.lastPrice,
                volume = currentVolumeSpotShares,
                turnover = quote.turnover,
            )
        }
        // A same-period merge replaces the final bar; otherwise the new bar is appended after it.
        return if (isSamePeriod) historical.dropLast(1) + updated else historical + updated
    }

    private fun belongsToSamePeriod(
        firstMillis: Long,
        secondMillis: Long,
        apiPeriod: String,
    ): Boolean {
        val first = Calendar.getInstance(chinaTimeZone).apply { timeInMillis = firstMillis }
        val second = Calendar.getInstance(chinaTimeZone).apply { timeInMillis = secondMillis }
        // Any period other than "week" or "month" is compared by calendar day; weeks compare
        // week-year and week number, so a week that spans New Year still matches.
        return when (apiPeriod) {
            "week" -> first.weekYear == second.weekYear &&
                first[Calendar.WEEK_OF_YEAR] == second[Calendar.WEEK_OF_YEAR]
            "month" -> first[Calendar.YEAR] == second[Calendar.YEAR] &&
                first[Calendar.MONTH] == second[Calendar.MONTH]
            else -> first[Calendar.YEAR] == second[Calendar.YEAR] &&
                first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]
        }
    }
}
