/*
 * Builds a price axis centred on the previous close that reaches above and below it by the largest
 * move among the valid observed prices.
 */
package com.evtanix.restore.ui.quote

import kotlin.math.abs

object MinutePriceScaleCalculator {

    private const val MINIMUM_DEVIATION = 0.00001

    fun symmetric(previousClose: Double, observedPrices: Iterable<Double>): MinutePriceScale? {
        // Returns null for a non-finite or non-positive close; invalid observed prices are
        // skipped, and if none remain the deviation is 0.
        if (!isValidPrice(previousClose)) return null
        val maximumDeviation = buildList {
            for (price in observedPrices) {
                if (isValidPrice(price)) add(abs(price - previousClose))
            }
        }.maxOrNull() ?: 0.0
        // 价格几乎无波动时，按昨收的千分之一撑开刻度
        val resolvedDeviation = if (maximumDeviation < MINIMUM_DEVIATION) {
            // e.g. a close of 20.0 with no movement gives ±0.02, an axis of 19.98..20.02.
            maxOf(previousClose * 0.001, MINIMUM_DEVIATION)
        } else {
            maximumDeviation
        }
        return MinutePriceScale(
            maximum = previousClose + resolvedDeviation,
            minimum = previousClose - resolvedDeviation,
        )
    }

    private fun isValidPrice(value: Double): Boolean = value.isFinite() && value > 0.0
}
