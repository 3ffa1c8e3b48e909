/*
 * Vertical price range of the minute chart, running from minimum up to maximum.
 */
package com.evtanix.restore.ui.quote

data class MinutePriceScale(
    val maximum: Double,
    val minimum: Double,
) {
    val span: Double
        get() = maximum - minimum
}
