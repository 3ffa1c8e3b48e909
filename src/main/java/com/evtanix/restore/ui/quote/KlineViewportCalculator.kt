/*
 * Picks which slice of bars the chart shows and clamps every range into 0..totalBars; moveBy pans
 * by passing a shifted start to anchored.
 */
package com.evtanix.restore.ui.quote

object KlineViewportCalculator {

    const val DEFAULT_VISIBLE_BARS: Int = 64

    /** 默认只展示最新一屏。 */
    fun latest(
        totalBars: Int,
        visibleBars: Int = DEFAULT_VISIBLE_BARS,
    ): KlineViewport {
        val safeTotal = totalBars.coerceAtLeast(0)
        val safeVisible = visibleBars.coerceAtLeast(1)
        // e.g. 100 bars with 64 visible gives 36..100; with 20 bars the start is 0.
        val start = (safeTotal - safeVisible).coerceAtLeast(0)
        return KlineViewport(startInclusive = start, endExclusive = safeTotal)
    }

    fun anchored(
        totalBars: Int,
        requestedStart: Int,
        visibleBars: Int = DEFAULT_VISIBLE_BARS,
    ): KlineViewport {
        val safeTotal = totalBars.coerceAtLeast(0)
        val safeVisible = visibleBars.coerceAtLeast(1)
        // The window shrinks to every bar when fewer than visibleBars exist, and maximumStart
        // keeps it from running past the end; e.g. 100 bars with a requested start of 50 gives
        // 36..100.
        val size = minOf(safeVisible, safeTotal)
        val maximumStart = (safeTotal - size).coerceAtLeast(0)
        val start = requestedStart.coerceIn(0, maximumStart)
        return KlineViewport(start, start + size)
    }

    fun moveBy(
        current: KlineViewport,
        totalBars: Int,
        barDelta: Int,
        visibleBars: Int = DEFAULT_VISIBLE_BARS,
    ): KlineViewport = anchored(totalBars, current.startInclusive + barDelta, visibleBars)
}
