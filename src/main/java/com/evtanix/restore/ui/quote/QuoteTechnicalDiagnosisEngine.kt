/*
 * Scores a price's technical trend from positive K-line closes: starting at 50, moving-average
 * checks and the recent-range position add or subtract points, then the clamped score picks a
 * state label.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.KlineBar

/** 根据 K 线收盘价计算均线与近期区间位置，得出技术面评分。 */
object QuoteTechnicalDiagnosisEngine {
    fun analyze(currentPrice: Double, bars: List<KlineBar>): QuoteTechnicalDiagnosis? {
        // Non-positive closes are dropped before counting, so fewer than five valid closes, or a
        // non-positive current price, yields null.
        val closes = bars.map { it.close }.filter { it > 0.0 }
        if (currentPrice <= 0.0 || closes.size < 5) return null

        val ma5 = movingAverage(closes, 5) ?: return null
        // MA10 and MA20 stay null when there are too few closes, and their checks are then skipped
        // without changing the score.
        val ma10 = movingAverage(closes, 10)
        val ma20 = movingAverage(closes, 20)
        var score = 50
        val observations = mutableListOf<String>()

        if (currentPrice >= ma5) {
            score += 10
            observations += "现价位于 MA5 上方"
        } else {
            score -= 10
            observations += "现价位于 MA5 下方"
        }
        if (ma10 != null) {
            if (ma5 >= ma10) {
                score += 10
                observations += "MA5 不低于 MA10"
            } else {
                score -= 10
                observations += "MA5 低于 MA10"
            }
        }
        if (ma20 != null) {
            if (currentPrice >= ma20) {
                score += 15
                observations += "现价位于 MA20 上方"
            } else {
                score -= 15
                observations += "现价位于 MA20 下方"
            }
        }

        val window = closes.takeLast(20)
        val low = window.minOrNull() ?: currentPrice
        val high = window.maxOrNull() ?: currentPrice
        // Position is the current price's fraction of the low-to-high span, e.g. low 10, high 20,
        // price 18 gives 0.8 and adds 10; a flat window counts as middle.
        val position = if (high > low) (currentPrice - low) / (high - low) else 0.5
        when {
            position >= 0.67 -> {
                score += 10
                observations += "价格处于近 20 个周期上部区间"
            }
            position <= 0.33 -> {
                score -= 10
                observations += "价格处于近 20 个周期下部区间"
            }
            else -> observations += "价格处于近 20 个周期中部区间"
        }

        val normalizedScore = score.coerceIn(0, 100)
        // Example: with no MA10 or MA20, a price above MA5 in the upper range scores 50+10+10=70,
        // which reads as strong.
        val state = when {
            normalizedScore >= 65 -> "技术走势相对偏强"
            normalizedScore <= 35 -> "技术走势相对偏弱"
            else -> "技术走势偏震荡"
        }
        return QuoteTechnicalDiagnosis(normalizedScore, state, observations)
    }

    private fun movingAverage(closes: List<Double>, period: Int): Double? =
        if (closes.size >= period) closes.takeLast(period).average() else null
}
