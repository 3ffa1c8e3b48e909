/*
 * Wraps one inflated chart page for a single ChartPeriod. It holds a main price chart, a volume
 * chart that follows the main chart's selection index and kline viewport, and opening and closing
 * auction charts used only by the MINUTE period. Selection callbacks from the charts reach the
 * owner only while the page is in the foreground, so background pages stay silent. Rendering
 * starts disabled: the owner calls onForeground to enable drawing, onBackground to pause it, and
 * release to detach every chart listener. renderTrend and renderKlines replace each other, and
 * each clears the other's data.
 */
package com.evtanix.restore.ui.quote

import android.view.View
import androidx.core.view.isVisible
import com.evtanix.restore.R
import com.evtanix.restore.services.quote.CallAuctionCurves
import com.evtanix.restore.services.quote.CallAuctionSession
import com.evtanix.restore.services.quote.KlineBar
import com.evtanix.restore.services.quote.TrendPoint

class QuoteChartPage(
    val root: View,
    val period: ChartPeriod,
    private val onInfoSelected: (ChartPeriod, String) -> Unit,
    private val onSelectionCleared: (ChartPeriod) -> Unit,
) {
    val chartView: ChartView = root.findViewById(R.id.chartView)
    val volumeChartView: VolumeChartView = root.findViewById(R.id.volumeChartView)
    val openingAuctionChart: CallAuctionChartView = root.findViewById(R.id.openingAuctionChart)
    val closingAuctionChart: CallAuctionChartView = root.findViewById(R.id.closingAuctionChart)

    /**
     * Gates every forwarded callback and makes repeated onForeground or onBackground calls no-ops.
     */
    private var foreground = false
    var displayedKlines: List<KlineBar> = emptyList()
        private set
    var displayedTrend: List<TrendPoint> = emptyList()
        private set

    init {
        openingAuctionChart.setSession(CallAuctionSession.OPENING)
        closingAuctionChart.setSession(CallAuctionSession.CLOSING)
        // Only the minute page shows the opening auction chart at first; the closing chart stays
        // hidden until renderCallAuctions decides.
        val minuteLayout = period == ChartPeriod.MINUTE
        openingAuctionChart.isVisible = minuteLayout
        closingAuctionChart.isVisible = false
        chartView.onDataSelected = { info ->
            if (foreground) {
                onInfoSelected(period, info)
            }
        }
        // A negative index means the crosshair was removed. The volume chart receives every index,
        // negative ones included, so both charts highlight the same bar.
        chartView.onIndexChanged = { index ->
            volumeChartView.setSelectedIndex(index)
            if (index < 0 && foreground) {
                onSelectionCleared(period)
            }
        }
        chartView.onKlineViewportChanged = { start, end ->
            volumeChartView.setKlineViewport(start, end)
        }
        openingAuctionChart.setOnDataSelected { text ->
            if (foreground) {
                onInfoSelected(period, text)
            }
        }
        closingAuctionChart.setOnDataSelected { text ->
            if (foreground) {
                onInfoSelected(period, text)
            }
        }
        openingAuctionChart.setOnCrosshairDismissed {
            if (foreground) {
                onSelectionCleared(period)
            }
        }
        closingAuctionChart.setOnCrosshairDismissed {
            if (foreground) {
                onSelectionCleared(period)
            }
        }
        // Pages begin paused, and nothing draws until onForeground turns rendering back on.
        chartView.setRenderActive(false)
        volumeChartView.setRenderActive(false)
        openingAuctionChart.setRenderActive(false)
        closingAuctionChart.setRenderActive(false)
        // Placeholder text shown until the first renderTrend or renderKlines call.
        chartView.setNoData("行情加载中")
    }

    /**
     * True if any of the three interactive charts holds a crosshair. The volume chart is not
     * checked, because its selection only mirrors chartView's index.
     */
    val hasSelection: Boolean
        get() =
            chartView.hasActiveSelection ||
                openingAuctionChart.hasActiveSelection ||
                closingAuctionChart.hasActiveSelection

    /**
     * Clears displayedKlines so callers reading either list see only the current mode. An empty
     * list shows a no-data message chosen by period, five-day versus minute, while the volume
     * chart still receives the empty list.
     */
    fun renderTrend(data: List<TrendPoint>) {
        displayedTrend = data
        displayedKlines = emptyList()
        volumeChartView.setTrendVolume(data)
        if (data.isEmpty()) {
            chartView.setNoData(if (period == ChartPeriod.FIVE_DAY) "暂无五日数据" else "暂无分时数据")
        } else {
            chartView.setTrendData(data, period.label)
        }
    }

    /**
     * Mirror of renderTrend for candlestick bars: it clears displayedTrend, and an empty list
     * shows a single K-line no-data message.
     */
    fun renderKlines(data: List<KlineBar>) {
        displayedKlines = data
        displayedTrend = emptyList()
        volumeChartView.setKlineVolume(data)
        if (data.isEmpty()) {
            chartView.setNoData("暂无K线数据")
        } else {
            chartView.setKlineData(data, period.label)
        }
    }

    /**
     * Does nothing on pages other than MINUTE. Null curves clear both auction charts. For example,
     * with showClosing false and null curves the closing chart is hidden; with showClosing false
     * and three closing points it is shown.
     */
    fun renderCallAuctions(curves: CallAuctionCurves?, showClosing: Boolean) {
        if (period != ChartPeriod.MINUTE) return
        openingAuctionChart.setData(curves?.opening)
        closingAuctionChart.setData(curves?.closing)
        openingAuctionChart.isVisible = true
        // The closing chart stays visible whenever it already has points to show.
        closingAuctionChart.isVisible =
            showClosing || curves?.closing?.points.orEmpty().isNotEmpty()
    }

    /**
     * Passes one scale to the main chart and both auction charts so their price axes match. Pages
     * other than MINUTE ignore it.
     */
    fun setMinutePriceScale(scale: MinutePriceScale?) {
        if (period != ChartPeriod.MINUTE) return
        chartView.setMinutePriceScale(scale)
        openingAuctionChart.setSharedPriceScale(scale)
        closingAuctionChart.setSharedPriceScale(scale)
    }

    /**
     * The early return keeps a second call from enabling rendering again on a page that is already
     * active.
     */
    fun onForeground() {
        if (foreground) {
            return
        }
        foreground = true
        chartView.setRenderActive(true)
        volumeChartView.setRenderActive(true)
        openingAuctionChart.setRenderActive(true)
        closingAuctionChart.setRenderActive(true)
    }

    /**
     * Clears foreground first, so any callback fired while the charts pause is no longer
     * forwarded.
     */
    fun onBackground() {
        if (!foreground) {
            return
        }
        foreground = false
        volumeChartView.onRenderBackground()
        openingAuctionChart.onRenderBackground()
        closingAuctionChart.onRenderBackground()
        chartView.onRenderBackground()
    }

    /**
     * Leaves the foreground flag and render state as they are. After this call, chart events no
     * longer reach the owner's callbacks.
     */
    fun release() {
        chartView.onDataSelected = null
        chartView.onIndexChanged = null
        chartView.onKlineViewportChanged = null
        openingAuctionChart.setOnDataSelected(null)
        closingAuctionChart.setOnDataSelected(null)
        openingAuctionChart.setOnCrosshairDismissed(null)
        closingAuctionChart.setOnCrosshairDismissed(null)
    }
}
