/*
 * Merges the latest realtime quote into an intraday trend series as a one-minute point, either
 * replacing that minute's point or appending a new one. merge takes the minute from minuteLabel,
 * filters it with isContinuousTradingMinute, and adds the volume and turnover growth since
 * previousQuote onto the stored point's totals. If any check fails, the input list is returned
 * unchanged.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.StockQuote
import com.evtanix.restore.services.quote.TrendPoint
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object TrendRealtimeMerger {
    private val chinaTimeZone = TimeZone.getTimeZone("GMT+8")
    /**
     * Matches HH:MM at the start of the text or right after whitespace; any seconds that follow
     * are ignored.
     */
    private val clockPattern = Regex("""(?:^|\s)([0-2]\d):([0-5]\d)""")

    fun merge(
        points: List<TrendPoint>,
        quote: StockQuote?,
        previousQuote: StockQuote? = null
    ): List<TrendPoint> {
        if (points.isEmpty() || quote == null || quote.lastPrice <= 0.0) return points
        val minute = minuteLabel(quote) ?: return points
        if (!isContinuousTradingMinute(minute)) return points

        // Point times are compared on their first five characters, so a stored "10:31:00" matches
        // minute "10:31".
        val existingIndex = points.indexOfLast { it.time.take(5) == minute }
        val latestMinute = points.last().time.take(5)
        // A minute earlier than the last point, with no point of its own, is dropped; zero-padded
        // labels make string order follow time order.
        if (existingIndex < 0 && minute < latestMinute) return points

        val sameInstrument =
            previousQuote?.code == quote.code
        // Growth counts only against a quote with the same code whose total did not fall;
        // otherwise it adds 0. For example, volumes 1200 then 1500 add 300.
        val deltaVolume =
            if (
                sameInstrument &&
                previousQuote != null &&
                quote.volume >= previousQuote.volume
            ) {
                quote.volume - previousQuote.volume
            } else {
                0L
            }
        val deltaAmount =
            if (
                sameInstrument &&
                previousQuote != null &&
                quote.turnover >= previousQuote.turnover
            ) {
                quote.turnover - previousQuote.turnover
            } else {
                0.0
            }
        val previousPoint = points.getOrNull(existingIndex)
        // Average price falls back from the quote's positive value to the stored point's positive
        // value, then to the last price. The date comes from the stored point or from the series'
        // last point.
        val updated = TrendPoint(
            time = minute,
            price = quote.lastPrice,
            avgPrice = quote.averagePrice?.takeIf { it > 0.0 }
                ?: previousPoint?.avgPrice?.takeIf { it > 0.0 }
                ?: quote.lastPrice,
            volume = (previousPoint?.volume ?: 0L) + deltaVolume,
            amount = (previousPoint?.amount ?: 0.0) + deltaAmount,
            date = previousPoint?.date ?: points.lastOrNull()?.date.orEmpty()
        )

        if (previousPoint == updated) return points
        return if (existingIndex >= 0) {
            points.toMutableList().also { it[existingIndex] = updated }
        } else {
            points + updated
        }
    }

    private fun minuteLabel(quote: StockQuote): String? {
        clockPattern.find(quote.updateTime)?.let { match ->
            return "${match.groupValues[1]}:${match.groupValues[2]}"
        }

        val timestamp = quote.timestamp?.takeIf { it > 0L } ?: return null
        val milliseconds =
            if (timestamp < 10_000_000_000L) timestamp * 1_000L else timestamp
        return Calendar.getInstance(chinaTimeZone).run {
            timeInMillis = milliseconds
            String.format(
                Locale.CHINA,
                "%02d:%02d",
                get(Calendar.HOUR_OF_DAY),
                get(Calendar.MINUTE)
            )
        }
    }

    private fun isContinuousTradingMinute(value: String): Boolean {
        val hour = value.substringBefore(':').toIntOrNull() ?: return false
        val minute = value.substringAfter(':').toIntOrNull() ?: return false
        val totalMinutes = hour * 60 + minute
        // Accepts 09:30–11:30 (570–690) and 13:00–15:00 (780–900) in minutes since midnight, with
        // both ends inclusive.
        return totalMinutes in 570..690 || totalMinutes in 780..900
    }
}
