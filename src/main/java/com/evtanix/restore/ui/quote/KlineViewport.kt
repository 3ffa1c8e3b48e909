/*
 * Half-open range [start, end) of bar indices shown on the chart; size is the bar count.
 */
package com.evtanix.restore.ui.quote

data class KlineViewport(
    val startInclusive: Int,
    val endExclusive: Int,
) {
    val size: Int
        get() = endExclusive - startInclusive
}
