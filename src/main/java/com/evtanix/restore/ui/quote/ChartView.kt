/*
 * Draws a stock quote chart in one of two modes: candlesticks with 5, 10 and 20-bar moving
 * averages over a scrollable window of bars, or an intraday price and average-price line with
 * volume bars and a gradient fill. setKlineData, setTrendData and setNoData each replace the whole
 * state. A selection survives a reload only where a point with the same timestamp or time string
 * still exists, and each setter then asks for a frame through requestDrawFrame, which defers the
 * invalidate while rendering is inactive. In candle mode a touch becomes a tap, a horizontal pan
 * that shifts the window bar by bar, or a long-press crosshair; in intraday mode any touch shows
 * the crosshair. Selection changes go out through onIndexChanged and onDataSelected, with -1
 * marking a cleared selection, and window changes go out through onKlineViewportChanged.
 */
package com.evtanix.restore.ui.quote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.evtanix.restore.services.quote.KlineBar
import com.evtanix.restore.services.quote.TrendPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Holds one dataset at a time: in candle mode trendPoints is empty, in intraday mode klines is
 * empty and the window is (0, 0), and while no-data text is set both lists are empty.
 */
class ChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Full candle series; selectedIndex and the window bounds index into this list, not into the
     * visible slice.
     */
    private var klines: List<KlineBar> = emptyList()
    private var trendPoints: List<TrendPoint> = emptyList()
    /**
     * Also compared with ChartPeriod.FIVE_DAY.label in drawTrend to decide whether day dividers
     * are drawn, so the title changes behaviour as well as text.
     */
    private var chartTitle: String = ""
    private var isKlineMode: Boolean = true
    /**
     * Range [startInclusive, endExclusive) of klines currently drawn; it is only used in candle
     * mode and is reset to (0, 0) otherwise.
     */
    private var klineViewport: KlineViewport = KlineViewport(0, 0)
    /**
     * Price range supplied from outside for intraday mode; when null, trendPriceScale derives the
     * range from the data.
     */
    private var minutePriceScale: MinutePriceScale? = null
    /**
     * When false, requestDrawFrame only records drawPending instead of invalidating; see
     * setRenderActive.
     */
    private var renderActive: Boolean = true
    /**
     * Set when a frame was wanted while inactive; cleared in onDraw, and also when
     * setRenderActive(true) posts the deferred invalidate.
     */
    private var drawPending: Boolean = false

    // 十字光标
    private var showCrosshair: Boolean = false
    /**
     * Movement within this many pixels of the down point still counts as a tap or a possible long
     * press.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * Delay before a still finger turns into the candle crosshair; used both for the posted
     * Runnable and for the eventTime check in ACTION_MOVE.
     */
    private val longPressTimeoutMillis = ViewConfiguration.getLongPressTimeout().toLong()
    /**
     * Crosshair position in view pixels; in candle mode X snaps to the selected bar's centre, and
     * in intraday mode X follows the finger, clamped to the chart.
     */
    private var crosshairX: Float = 0f
    private var crosshairY: Float = 0f
    /**
     * -1 means no selection; while showCrosshair is true it names the bar or point that the
     * readout describes.
     */
    private var selectedIndex: Int = -1  // 全局数据索引
    /**
     * True between ACTION_DOWN and finishKlineGesture; enterKlineCrosshair does nothing outside
     * that span, so a late Runnable has no effect.
     */
    private var isKlineGestureActive: Boolean = false
    /**
     * Once set, it stays true until the gesture ends and blocks the crosshair for the rest of that
     * gesture.
     */
    private var isKlinePanning: Boolean = false
    /**
     * Cleared by panning or by vertical movement past touchSlop, which ends any chance of a
     * crosshair in this gesture.
     */
    private var isKlineLongPressEligible: Boolean = false
    private var gestureDownX: Float = 0f
    private var gestureDownY: Float = 0f
    private var lastGestureX: Float = 0f
    private var lastGestureY: Float = 0f
    /**
     * Drag distance smaller than one bar, carried between moves so that slow drags still add up to
     * whole bars; see panKlineByPixels.
     */
    private var dragRemainderX: Float = 0f
    private var gestureDownTimeMillis: Long = 0L
    /**
     * Runs after the long-press timeout from ACTION_DOWN and uses the last seen touch point, since
     * the finger may have drifted within touchSlop. Every data setter and every gesture end
     * removes it first, so it cannot fire against replaced data.
     */
    private val showKlineCrosshair = Runnable {
        enterKlineCrosshair(lastGestureX, lastGestureY)
    }

    // 数据回调
    var onDataSelected: ((String) -> Unit)? = null
    /**
     * Receives the selected global index, or -1 when the selection is cleared.
     */
    var onIndexChanged: ((Int) -> Unit)? = null
    /**
     * Called with the new window after each candle load and after each pan step that actually
     * moves the window.
     */
    var onKlineViewportChanged: ((startInclusive: Int, endExclusive: Int) -> Unit)? = null

    // 无数据提示文字
    private var noDataText: String? = null

    /**
     * True only while the crosshair is visible and the index is non-negative.
     */
    internal val hasActiveSelection: Boolean
        get() = showCrosshair && selectedIndex >= 0

    /**
     * Replaces the candle series and switches to candle mode. The same title and list while
     * already showing candles returns early, so repeated pushes keep the window and selection.
     * When the title matches and old bars existed, the window is preserved. If it ended at the
     * last old bar it becomes the latest window for the new size; otherwise it is anchored at the
     * old start. Example: old 100 bars showing 60..100 gives latest(101); showing 20..60 gives
     * anchored(101, 20).
     */
    fun setKlineData(data: List<KlineBar>, title: String = "日K线") {
        if (isKlineMode &&
            noDataText == null &&
            chartTitle == title &&
            klines == data) return
        // Cancels a pending long press so it cannot select against the new list.
        removeCallbacks(showKlineCrosshair)
        val previousCount = klines.size
        val canPreserveViewport = isKlineMode && chartTitle == title && previousCount > 0
        // True when the window reached the last old bar, so a chart that was following new bars
        // keeps following them.
        val wasShowingLatest = klineViewport.endExclusive >= previousCount
        val previousStart = klineViewport.startInclusive
        // The selection is remembered by bar time rather than index, because indices shift when
        // the list changes.
        val previousTimestamp = if (showCrosshair) {
            klines.getOrNull(selectedIndex)?.time
        } else {
            null
        }
        val hadCrosshair = showCrosshair
        klines = data
        trendPoints = emptyList()
        chartTitle = title
        noDataText = null
        isKlineMode = true
        klineViewport = if (!canPreserveViewport || wasShowingLatest) {
            KlineViewportCalculator.latest(data.size)
        } else {
            KlineViewportCalculator.anchored(data.size, previousStart)
        }
        // indexOfFirst returns -1 when the old bar time is gone, which clears the selection.
        selectedIndex = if (canPreserveViewport && previousTimestamp != null) {
            data.indexOfFirst { it.time == previousTimestamp }
        } else {
            -1
        }
        // A restored bar outside the new window keeps its index but shows no crosshair, so
        // hasActiveSelection is false.
        showCrosshair = selectedIndex in
            klineViewport.startInclusive until klineViewport.endExclusive
        // The window listener and the accessibility text are updated before any selection callback
        // fires.
        dispatchKlineViewport()
        // Listeners hear the restored selection again, or -1 if a visible crosshair was lost.
        if (showCrosshair) {
            notifyDataSelected()
        } else if (hadCrosshair) {
            onIndexChanged?.invoke(-1)
        }
        requestDrawFrame()
    }

    /**
     * Replaces the intraday series, switches to intraday mode and clears the candles and the
     * window. The selection carries over only when intraday data was already shown, matched by the
     * point's time string; unlike setKlineData, a title change does not prevent this.
     */
    fun setTrendData(data: List<TrendPoint>, title: String = "分时") {
        if (!isKlineMode && noDataText == null && chartTitle == title && trendPoints == data) return
        removeCallbacks(showKlineCrosshair)
        // Captured before trendPoints is replaced; indexOfFirst later picks the first point with
        // that time.
        val previousTime = if (showCrosshair) trendPoints.getOrNull(selectedIndex)?.time else null
        val hadCrosshair = showCrosshair
        val canPreserve = !isKlineMode && trendPoints.isNotEmpty()
        trendPoints = data
        klines = emptyList()
        chartTitle = title
        noDataText = null
        isKlineMode = false
        selectedIndex = if (canPreserve && previousTime != null) {
            data.indexOfFirst { it.time == previousTime }
        } else {
            -1
        }
        // An index of -1 falls outside data.indices, so an unmatched time hides the crosshair.
        showCrosshair = selectedIndex in data.indices
        klineViewport = KlineViewport(0, 0)
        // Intraday mode sets the accessibility text here, because dispatchKlineViewport is only
        // called for candles.
        contentDescription = "$chartTitle 共${data.size}点"
        if (showCrosshair) {
            notifyDataSelected()
        } else if (hadCrosshair) {
            onIndexChanged?.invoke(-1)
        }
        requestDrawFrame()
    }

    /**
     * Redraws only in intraday mode, because drawKline never reads this scale. The value stays
     * stored for later trend data; setTrendData and setNoData leave it in place.
     */
    internal fun setMinutePriceScale(value: MinutePriceScale?) {
        if (minutePriceScale == value) return
        minutePriceScale = value
        if (!isKlineMode) {
            requestDrawFrame()
        }
    }

    /**
     * Returns early only when the same text is already shown with both lists empty. It keeps
     * isKlineMode and the title, but noDataText is now set and klines is empty. So the next
     * setKlineData or setTrendData skips its early return and preserves no window.
     */
    fun setNoData(text: String) {
        if (noDataText == text && klines.isEmpty() && trendPoints.isEmpty()) return
        removeCallbacks(showKlineCrosshair)
        val hadCrosshair = showCrosshair
        noDataText = text
        klines = emptyList()
        trendPoints = emptyList()
        showCrosshair = false
        selectedIndex = -1
        klineViewport = KlineViewport(0, 0)
        if (hadCrosshair) onIndexChanged?.invoke(-1)
        requestDrawFrame()
    }

    /**
     * Does nothing when the flag is unchanged. Turning rendering on replays at most one deferred
     * invalidate; turning it off only stops later requests from invalidating.
     */
    internal fun setRenderActive(active: Boolean) {
        if (renderActive == active) return
        renderActive = active
        if (active && drawPending) {
            drawPending = false
            postInvalidateOnAnimation()
        }
    }

    /**
     * Stops rendering and drops all gesture and selection state, so no crosshair is left behind.
     * drawPending is forced true, so the next setRenderActive(true) redraws even if nothing
     * changed while inactive.
     */
    internal fun onRenderBackground() {
        setRenderActive(false)
        removeCallbacks(showKlineCrosshair)
        isKlineGestureActive = false
        isKlinePanning = false
        isKlineLongPressEligible = false
        dragRemainderX = 0f
        // Also counts a selected index without a crosshair, such as a restored bar outside the
        // window, so listeners still receive -1.
        val hadSelection = showCrosshair || selectedIndex >= 0
        showCrosshair = false
        selectedIndex = -1
        if (hadSelection) onIndexChanged?.invoke(-1)
        drawPending = true
    }

    /**
     * Single entry point for redraw requests; postInvalidateOnAnimation schedules the frame for
     * the next animation tick.
     */
    private fun requestDrawFrame() {
        if (renderActive) {
            postInvalidateOnAnimation()
        } else {
            drawPending = true
        }
    }

    /**
     * Builds a 1-based range for the accessibility text, then passes the raw 0-based,
     * end-exclusive bounds to the listener. Example: window (60, 100) over 120 bars reads
     * "共120条，当前61-100".
     */
    private fun dispatchKlineViewport() {
        val viewport = klineViewport
        contentDescription = if (klines.isEmpty()) {
            chartTitle
        } else {
            "$chartTitle 共${klines.size}条，当前${viewport.startInclusive + 1}-${viewport.endExclusive}"
        }
        onKlineViewportChanged?.invoke(viewport.startInclusive, viewport.endExclusive)
    }

    /**
     * Drops a pending long press so it cannot run after detach.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(showKlineCrosshair)
        super.onDetachedFromWindow()
    }

    /**
     * Candle-mode touch handling. A gesture becomes at most one of these: a tap with performClick
     * on lift, a pan once dx passes touchSlop and outweighs dy, or a crosshair after the
     * long-press timeout with little movement. Every event returns true, so this view keeps
     * receiving the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isKlineMode) return handleTrendTouch(event)
        // With no bars the event is consumed and nothing else happens.
        if (klines.isEmpty()) return true
        when (event.actionMasked) {
            // A new gesture clears any previous selection, and the parent is asked not to
            // intercept until the direction is known.
            MotionEvent.ACTION_DOWN -> {
                gestureDownX = event.x
                gestureDownY = event.y
                lastGestureX = event.x
                lastGestureY = event.y
                dragRemainderX = 0f
                isKlineGestureActive = true
                isKlinePanning = false
                isKlineLongPressEligible = true
                // eventTime uses the same clock as later events, so the long-press check in
                // ACTION_MOVE can compare against it.
                gestureDownTimeMillis = event.eventTime
                showCrosshair = false
                selectedIndex = -1
                removeCallbacks(showKlineCrosshair)
                // The Runnable handles a finger that holds still and sends no ACTION_MOVE.
                postDelayed(showKlineCrosshair, longPressTimeoutMillis)
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - gestureDownX
                val dy = event.y - gestureDownY
                // lastGestureX is updated further down, after the pan step is computed; Y is
                // updated now so the Runnable reads the newest height.
                lastGestureY = event.y
                // Backs up the posted Runnable: if a move arrives after the timeout but before the
                // Runnable runs, this event shows the crosshair.
                if (
                    !showCrosshair &&
                    !isKlinePanning &&
                    isKlineLongPressEligible &&
                    event.eventTime - gestureDownTimeMillis >= longPressTimeoutMillis
                ) {
                    enterKlineCrosshair(event.x, event.y)
                }
                // Panning starts on the first move that passes touchSlop horizontally and is more
                // horizontal than vertical; dx and dy are measured from the down point, not per
                // move.
                if (
                    !isKlinePanning &&
                    !showCrosshair &&
                    abs(dx) > touchSlop &&
                    abs(dx) > abs(dy)
                ) {
                    isKlinePanning = true
                    isKlineLongPressEligible = false
                    removeCallbacks(showKlineCrosshair)
                    // -1 is sent even if no crosshair was visible, because panning rules out a
                    // selection for the rest of this gesture.
                    onIndexChanged?.invoke(-1)
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Horizontal step since the last event; lastGestureX is updated in both branches,
                // so the next step is measured from here.
                val step = event.x - lastGestureX
                if (isKlinePanning) {
                    panKlineByPixels(step)
                    lastGestureX = event.x
                } else {
                    lastGestureX = event.x
                    // Once the crosshair is shown, movement in any direction moves the selection
                    // and the parent stays blocked.
                    if (showCrosshair) {
                        updateKlineSelection(event.x, event.y)
                        parent?.requestDisallowInterceptTouchEvent(true)
                    } else if (abs(dy) > touchSlop) {
                        // Vertical movement before any crosshair or pan hands the gesture back to
                        // the parent so it can scroll.
                        isKlineLongPressEligible = false
                        removeCallbacks(showKlineCrosshair)
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Measured against the down point, so a finger that wandered and came back still
                // counts as a tap.
                val isTap = !isKlinePanning &&
                    abs(event.x - gestureDownX) <= touchSlop &&
                    abs(event.y - gestureDownY) <= touchSlop
                // Clicks only when no crosshair was shown, so lifting after a long press does not
                // click.
                if (isTap && !showCrosshair) performClick()
                // Always clears the selection and sends -1, so the crosshair disappears on lift.
                finishKlineGesture()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                finishKlineGesture()
                return true
            }
        }
        return true
    }

    /**
     * Intraday touch handling: a down or move shows the crosshair under the finger and selects the
     * point by column, and up or cancel hides it. It is only reached when isKlineMode is false, so
     * both paddings are 0 and the full width is used. Example: width 240 with 240 points gives
     * barWidth 1, and x 120.5 selects index 120.
     */
    private fun handleTrendTouch(event: MotionEvent): Boolean {
        val paddingLeft = if (isKlineMode) 50f else 0f
        val paddingRight = if (isKlineMode) 10f else 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                crosshairX = event.x.coerceIn(paddingLeft, width - paddingRight)
                crosshairY = event.y
                showCrosshair = true
                val chartW = width - paddingLeft - paddingRight
                val count = if (isKlineMode) klines.size else trendPoints.size
                if (count > 0) {
                    val barWidth = chartW / count
                    // coerceIn keeps a touch at the right edge on the last point instead of index
                    // count.
                    selectedIndex = ((crosshairX - paddingLeft) / barWidth).toInt().coerceIn(0, count - 1)
                    notifyDataSelected()
                }
                parent?.requestDisallowInterceptTouchEvent(true)
                requestDrawFrame()
            }
            // -1 is sent even if nothing was selected.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                showCrosshair = false
                selectedIndex = -1
                onIndexChanged?.invoke(-1)
                parent?.requestDisallowInterceptTouchEvent(false)
                requestDrawFrame()
            }
        }
        return true
    }

    /**
     * Maps a touch to a bar in the window using the fixed 50 and 10 pixel margins, then snaps the
     * crosshair to that bar's centre. Example: width 460 gives chartWidth 400, and a window of 40
     * bars gives barWidth 10. touchX 125 then yields localIndex 7, selectedIndex start + 7 and
     * crosshairX 50 + 70 + 5 = 125.
     */
    private fun updateKlineSelection(touchX: Float, touchY: Float) {
        val viewport = klineViewport
        // An empty window, or a view no wider than its margins, gives no selection.
        if (viewport.size <= 0) return
        val left = 50f
        val right = 10f
        val chartWidth = width - left - right
        if (chartWidth <= 0f) return
        val barWidth = chartWidth / viewport.size
        // Clamping keeps a finger past either margin on the first or last visible bar.
        val clampedX = touchX.coerceIn(left, width - right)
        val localIndex = ((clampedX - left) / barWidth).toInt()
            .coerceIn(0, viewport.size - 1)
        selectedIndex = viewport.startInclusive + localIndex
        crosshairX = left + localIndex * barWidth + barWidth / 2f
        // Keeps Y inside the plot, between the 10 px top margin and the 20 px bottom margin.
        crosshairY = touchY.coerceIn(10f, height - 20f)
        showCrosshair = true
        notifyDataSelected()
        requestDrawFrame()
    }

    /**
     * Shared by the Runnable and the ACTION_MOVE timeout check. The guard drops calls that come
     * after the gesture ended, after panning began, after vertical movement cancelled the long
     * press, or after the chart left candle mode.
     */
    private fun enterKlineCrosshair(touchX: Float, touchY: Float) {
        if (
            !isKlineMode ||
            !isKlineGestureActive ||
            isKlinePanning ||
            !isKlineLongPressEligible
        ) return
        updateKlineSelection(touchX, touchY)
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Turns finger movement into whole-bar window shifts, with width - 60 matching the 50 + 10
     * margins used elsewhere. Example: chartWidth 400 with 40 bars gives barWidth 10, and a 25 px
     * drag yields barsDelta 2. moveBy receives -2, and 5 px remain for the next move. The sign is
     * flipped, so a rightward drag passes a negative delta.
     */
    private fun panKlineByPixels(deltaX: Float) {
        val viewport = klineViewport
        if (viewport.size <= 0 || width <= 60) return
        val chartWidth = width - 60f
        val barWidth = chartWidth / viewport.size
        if (barWidth <= 0f) return
        dragRemainderX += deltaX
        // toInt truncates toward zero, so small moves in either direction stay in the remainder.
        val barsDelta = (dragRemainderX / barWidth).toInt()
        if (barsDelta == 0) return
        val next = KlineViewportCalculator.moveBy(viewport, klines.size, -barsDelta)
        // When moveBy returns the same window, the remainder is dropped, so reversing direction
        // responds at once instead of first paying back the overshoot.
        if (next == viewport) {
            dragRemainderX = 0f
            return
        }
        // Keeps only the part smaller than one bar; with barWidth 10 and a remainder of 25, this
        // leaves 5.
        dragRemainderX -= barsDelta * barWidth
        klineViewport = next
        dispatchKlineViewport()
        requestDrawFrame()
    }

    /**
     * Runs the superclass click handling and always reports the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Ends a candle gesture: no crosshair survives a lift or cancel, and the parent may intercept
     * again.
     */
    private fun finishKlineGesture() {
        removeCallbacks(showKlineCrosshair)
        isKlineGestureActive = false
        isKlinePanning = false
        isKlineLongPressEligible = false
        dragRemainderX = 0f
        showCrosshair = false
        selectedIndex = -1
        onIndexChanged?.invoke(-1)
        parent?.requestDisallowInterceptTouchEvent(false)
        requestDrawFrame()
    }

    /**
     * Does nothing without a selection. Otherwise it sends the index first and then a readout: the
     * date with open, high, low and close for candles, or an optional date with time, price and
     * average for intraday. The bounds checks give an empty string when the index is past the
     * current list.
     */
    private fun notifyDataSelected() {
        if (selectedIndex < 0) return
        onIndexChanged?.invoke(selectedIndex)
        val text = if (isKlineMode && selectedIndex < klines.size) {
            val k = klines[selectedIndex]
            // Dates are formatted in GMT+8 by fullKlineDateFormat, whatever the device time zone.
            val date = fullKlineDateFormat.format(Date(k.time))
            "$date 开:${"%.2f".format(k.open)} 高:${"%.2f".format(k.high)} 低:${"%.2f".format(k.low)} 收:${"%.2f".format(k.close)}"
        } else if (!isKlineMode && selectedIndex < trendPoints.size) {
            val t = trendPoints[selectedIndex]
            buildString {
                if (t.date.isNotBlank()) append(t.date).append(' ')
                append(t.time)
                append(" 价:${"%.2f".format(t.price)}")
                append(" 均:${"%.2f".format(t.avgPrice)}")
            }
        } else ""
        onDataSelected?.invoke(text)
    }

    /**
     * Draws the border and grid, then either the no-data text or the series, and the crosshair
     * last so it sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        // This draw satisfies any deferred frame.
        drawPending = false
        super.onDraw(canvas)
        // Intraday mode uses the full width, while candle mode reserves a left strip for price
        // labels.
        val paddingLeft = if (isKlineMode) 50f else 0f
        val paddingRight = if (isKlineMode) 10f else 0f
        val paddingTop = 10f
        val paddingBottom = 20f

        // 绘制边框
        canvas.drawRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom, linePaint)

        // 绘制网格线
        val gridRows = 4
        for (i in 1 until gridRows) {
            // Three inner lines at 1/4, 2/4 and 3/4 of the plot height; for example, height 230
            // gives a 200 px plot and lines at y 60, 110 and 160.
            val y = paddingTop + (height - paddingTop - paddingBottom) * i / gridRows
            canvas.drawLine(paddingLeft, y, width - paddingRight, y, gridPaint)
        }

        // 无数据提示
        noDataText?.let { text ->
            textPaint.textSize = 28f
            // textPaint is shared by all text drawing, so size and colour are set before each use.
            textPaint.color = Color.GRAY
            val tw = textPaint.measureText(text)
            canvas.drawText(text, (width - tw) / 2, height / 2f, textPaint)
            // Returns before the series and crosshair, so nothing else is drawn while no-data text
            // is set.
            return
        }

        if (isKlineMode) {
            drawKline(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom)
        } else {
            drawTrend(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom)
        }

        // 十字光标
        if (showCrosshair) {
            drawCrosshair(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom)
        }
    }

    /**
     * Gets a dash effect only while drawCrosshair draws the two lines.
     */
    private val crosshairPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    private val crosshairBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E6333333")
        style = Paint.Style.FILL
    }
    /**
     * drawCrosshair changes its size and colour and restores the colour to white afterwards; the
     * size is not restored.
     */
    private val crosshairTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 22f
    }

    /**
     * Draws dashed lines through crosshairX and crosshairY, then a centred readout panel at the
     * top, a price tag at the left edge at crosshairY, and a dot on the selected close or price.
     * Each part returns early when its data is missing or the price range is flat.
     */
    private fun drawCrosshair(canvas: Canvas, paddingLeft: Float, paddingRight: Float, paddingTop: Float, paddingBottom: Float) {
        // 虚线十字
        crosshairPaint.pathEffect = DashPathEffect(floatArrayOf(6f, 4f), 0f)
        canvas.drawLine(crosshairX, paddingTop, crosshairX, height - paddingBottom, crosshairPaint)
        canvas.drawLine(paddingLeft, crosshairY, width - paddingRight, crosshairY, crosshairPaint)
        // Cleared so the paint does not keep the dash.
        crosshairPaint.pathEffect = null

        // 获取选中数据
        if (selectedIndex < 0) return
        // Candle colour depends on close versus open; intraday colour compares with the previous
        // point, so the first point always gets the second colour.
        val label: String
        val price: Double
        val priceColor: Int
        if (isKlineMode && selectedIndex < klines.size) {
            val kline = klines[selectedIndex]
            val date = fullKlineDateFormat.format(Date(kline.time))
            label = "$date 开${"%.2f".format(kline.open)} 高${"%.2f".format(kline.high)} 低${"%.2f".format(kline.low)} 收${"%.2f".format(kline.close)}"
            price = kline.close
            priceColor = if (kline.close >= kline.open) Color.RED else Color.parseColor("#00AA00")
        } else if (!isKlineMode && selectedIndex < trendPoints.size) {
            val point = trendPoints[selectedIndex]
            label = "${point.time} 价:${"%.2f".format(point.price)} 均:${"%.2f".format(point.avgPrice)}"
            price = point.price
            priceColor = if (selectedIndex > 0 && point.price >= trendPoints[selectedIndex - 1].price) {
                Color.RED
            } else {
                Color.parseColor("#00AA00")
            }
        } else return

        // 顶部数据面板
        crosshairTextPaint.textSize = 20f
        val labelWidth = crosshairTextPaint.measureText(label)
        // Centred over the view, but never placed left of the plot's left edge.
        val panelLeft = ((width - labelWidth) / 2).coerceAtLeast(paddingLeft)
        // The panel sits in the top 28 px, 8 px wider than the text on each side, with the text
        // baseline at 22.
        val panelRect = RectF(panelLeft - 8f, 2f, panelLeft + labelWidth + 8f, 28f)
        canvas.drawRoundRect(panelRect, 4f, 4f, crosshairBgPaint)
        canvas.drawText(label, panelLeft, 22f, crosshairTextPaint)

        // 价格标签
        val priceText = "%.2f".format(price)
        crosshairTextPaint.textSize = 18f
        val priceWidth = crosshairTextPaint.measureText(priceText)
        // A copy with a different colour, so crosshairBgPaint keeps its own colour.
        val tagPaint = Paint(crosshairBgPaint).apply { color = Color.parseColor("#CC333333") }
        val tagRect = RectF(0f, crosshairY - 12f, priceWidth + 8f, crosshairY + 12f)
        canvas.drawRoundRect(tagRect, 3f, 3f, tagPaint)
        crosshairTextPaint.color = priceColor
        canvas.drawText(priceText, 4f, crosshairY + 5, crosshairTextPaint)
        // Restores white for the next frame's panel text.
        crosshairTextPaint.color = Color.WHITE

        // 高亮点
        val highlightPoint: Pair<Float, Float>? = if (isKlineMode) {
            // For candles there is no dot when the selected bar is outside the window; Y uses the
            // same visible high and low range as drawKline, so the dot lands on the close.
            val viewport = klineViewport
            if (selectedIndex !in viewport.startInclusive until viewport.endExclusive) {
                return
            }
            val visibleKlines = klines.subList(
                viewport.startInclusive,
                viewport.endExclusive,
            )
            val maxPrice = visibleKlines.maxOf { it.high }
            val minPrice = visibleKlines.minOf { it.low }
            val priceRange = maxPrice - minPrice
            // A flat window would divide by zero; drawKline skips the same case.
            if (priceRange <= 0) return
            val localIndex = selectedIndex - viewport.startInclusive
            val chartWidth = width - paddingLeft - paddingRight
            val barWidth = chartWidth / viewport.size
            val hx = paddingLeft + localIndex * barWidth + barWidth / 2
            // Example: max 12, min 10, plot height 200 and close 11 give hy = top + 100.
            val hy = paddingTop + ((maxPrice - klines[selectedIndex].close) / priceRange * (height - paddingTop - paddingBottom)).toFloat()
            hx to hy
        } else {
            // For intraday, Y uses the same scale as drawTrend.
            if (selectedIndex !in trendPoints.indices) return
            // A null scale (no data or flat prices) draws no dot.
            val scale = trendPriceScale() ?: return
            val chartWidth = width - paddingLeft - paddingRight
            val barWidth = chartWidth / trendPoints.size
            val hx = paddingLeft + selectedIndex * barWidth + barWidth / 2
            val hy = paddingTop + ((scale.maximum - trendPoints[selectedIndex].price) / scale.span * (height - paddingTop - paddingBottom)).toFloat()
            hx to hy
        }
        highlightPoint?.let { (hx, hy) ->
            val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#1E88E5")
                style = Paint.Style.FILL
            }
            // Draws a filled dot, then a white 2 px ring of the same radius.
            canvas.drawCircle(hx, hy, 6f, dotPaint)
            dotPaint.color = Color.WHITE
            dotPaint.style = Paint.Style.STROKE
            dotPaint.strokeWidth = 2f
            canvas.drawCircle(hx, hy, 6f, dotPaint)
        }
    }

    // K线绘制画笔
    private val upPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Used when close >= open, the same test drawCrosshair uses to pick its red price colour.
        color = Color.RED
        style = Paint.Style.FILL
    }
    private val downPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        style = Paint.Style.FILL
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E0E0E0")
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    // 分时线画笔
    private val pricePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1E88E5")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val avgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFA000")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    // 移动平均线画笔
    private val ma5Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E91E63")  // 粉红
        style = Paint.Style.STROKE
        strokeWidth = 1.5f
    }
    private val ma10Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2196F3")   // 蓝色
        style = Paint.Style.STROKE
        strokeWidth = 1.5f
    }
    private val ma20Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9800")   // 橙色
        style = Paint.Style.STROKE
        strokeWidth = 1.5f
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 24f
        color = Color.GRAY
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F0F0F0")
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    private val trendGradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val trendFillPath = Path()
    /**
     * Candle dates are shown in GMT+8 regardless of the device time zone.
     */
    private val fullKlineDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply {
        timeZone = TimeZone.getTimeZone("GMT+8")
    }
    /**
     * Used for every date label except the first, which also shows the year.
     */
    private val shortKlineDateFormat = SimpleDateFormat("MM-dd", Locale.CHINA).apply {
        timeZone = TimeZone.getTimeZone("GMT+8")
    }
    /**
     * Draws the 9:25 divider in drawTrend.
     */
    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CCCCCC")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val volumeUpPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }
    private val volumeDownPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        style = Paint.Style.FILL
    }

    /**
     * Scales the visible bars between their lowest low and highest high, draws a wick and body for
     * each, then the moving averages and the date axis. The list and window are read once into
     * locals, so a frame uses one consistent snapshot.
     */
    private fun drawKline(canvas: Canvas, paddingLeft: Float, paddingRight: Float, paddingTop: Float, paddingBottom: Float) {
        val viewport = klineViewport
        val data = klines
        // Nothing is drawn for an empty list or window; the border and grid from onDraw remain.
        if (data.isEmpty() || viewport.size <= 0) return

        val visibleData = data.subList(viewport.startInclusive, viewport.endExclusive)
        val chartWidth = width - paddingLeft - paddingRight
        val chartHeight = height - paddingTop - paddingBottom

        // 找到最大最小价格
        var maxPrice = -Double.MAX_VALUE
        // Starting from the extremes means the first bar always sets both bounds.
        var minPrice = Double.MAX_VALUE
        for (kline in visibleData) {
            if (kline.low < minPrice) minPrice = kline.low
            if (kline.high > maxPrice) maxPrice = kline.high
        }

        val priceRange = maxPrice - minPrice
        // A flat window, where every high equals every low, has no range, so no bars, averages or
        // dates are drawn.
        if (priceRange <= 0) return

        val barWidth = chartWidth / visibleData.size
        // The remaining 30% of each column is the gap between bodies.
        val candleWidth = barWidth * 0.7f

        // 绘制价格标签
        textPaint.color = Color.GRAY
        textPaint.textSize = 20f
        // The max label goes in the top-left strip and the min label just above the bottom margin.
        canvas.drawText(String.format("%.2f", maxPrice), 2f, paddingTop + 15, textPaint)
        canvas.drawText(String.format("%.2f", minPrice), 2f, height - paddingBottom - 3f, textPaint)

        // x is the column centre; prices map linearly, so maxPrice sits at paddingTop and minPrice
        // at the bottom of the plot.
        visibleData.forEachIndexed { index, kline ->
            val x = paddingLeft + index * barWidth + barWidth / 2

            val highY = paddingTop + ((maxPrice - kline.high) / priceRange * chartHeight).toFloat()
            val lowY = paddingTop + ((maxPrice - kline.low) / priceRange * chartHeight).toFloat()
            val openY = paddingTop + ((maxPrice - kline.open) / priceRange * chartHeight).toFloat()
            val closeY = paddingTop + ((maxPrice - kline.close) / priceRange * chartHeight).toFloat()

            // close == open counts as up.
            val paint = if (kline.close >= kline.open) upPaint else downPaint

            // 绘制上下影线
            canvas.drawLine(x, highY, x, lowY, paint)

            // 绘制实体
            val top = Math.min(openY, closeY)
            val bottom = Math.max(openY, closeY)
            // A bar with open equal to close still gets a 1 px body so it stays visible.
            val bodyHeight = Math.max(bottom - top, 1f)

            canvas.drawRect(x - candleWidth / 2, top, x + candleWidth / 2, top + bodyHeight, paint)
        }

        // The averages use the bars' maxPrice and priceRange, so they are plotted on the same
        // scale as the candles.
        drawMA(
            canvas = canvas,
            viewport = viewport,
            paddingLeft = paddingLeft,
            paddingTop = paddingTop,
            chartWidth = chartWidth,
            chartHeight = chartHeight,
            maxPrice = maxPrice,
            priceRange = priceRange,
        )
        drawKlineDates(canvas, visibleData, paddingLeft, paddingRight, barWidth)
    }

    /**
     * Draws the 5, 10 and 20-bar moving averages of closing prices; barWidth is recomputed from
     * the window the same way drawKline computes it.
     */
    private fun drawMA(
        canvas: Canvas,
        viewport: KlineViewport,
        paddingLeft: Float, paddingTop: Float,
        chartWidth: Float, chartHeight: Float,
        maxPrice: Double, priceRange: Double
    ) {
        val barWidth = chartWidth / viewport.size

        // MA5 (粉红)
        drawMALine(viewport, paddingLeft, barWidth, paddingTop, maxPrice, priceRange, chartHeight, canvas, 5, ma5Paint)
        // MA10 (蓝色)
        drawMALine(viewport, paddingLeft, barWidth, paddingTop, maxPrice, priceRange, chartHeight, canvas, 10, ma10Paint)
        // MA20 (橙色)
        drawMALine(viewport, paddingLeft, barWidth, paddingTop, maxPrice, priceRange, chartHeight, canvas, 20, ma20Paint)
    }

    /**
     * Averages are taken over the full list, so the first visible points can use bars to the left
     * of the window. A point appears only once period bars exist from the start of the list. With
     * period 5, index 3 is skipped and index 4 averages closes 0..4. If the window ends before
     * that, the path stays empty.
     */
    private fun drawMALine(
        viewport: KlineViewport,
        paddingLeft: Float, barWidth: Float, paddingTop: Float,
        maxPrice: Double, priceRange: Double, chartHeight: Float,
        canvas: Canvas, period: Int, paint: Paint
    ) {
        val path = Path()
        var started = false

        for (index in viewport.startInclusive until viewport.endExclusive) {
            if (index + 1 >= period) {
                var sum = 0.0
                for (p in (index - period + 1)..index) {
                    sum += klines[p].close
                }
                val ma = sum / period
                val localIndex = index - viewport.startInclusive
                val x = paddingLeft + localIndex * barWidth + barWidth / 2
                val y = paddingTop + ((maxPrice - ma) / priceRange * chartHeight).toFloat()
                // moveTo for the first point avoids a line drawn from the origin.
                if (!started) { path.moveTo(x, y); started = true } else { path.lineTo(x, y) }
            }
        }
        canvas.drawPath(path, paint)
    }

    /**
     * Spreads up to five date labels evenly over the visible bars. The first is full yyyy-MM-dd,
     * left-aligned at the plot's left edge; the last is right-aligned at the right edge; the
     * middle ones are centred on their bar. Example: 40 visible bars give indices 0, 9, 19, 29 and
     * 39, from 39 × k / 4 truncated.
     */
    private fun drawKlineDates(
        canvas: Canvas,
        visibleData: List<KlineBar>,
        paddingLeft: Float,
        paddingRight: Float,
        barWidth: Float,
    ) {
        if (visibleData.isEmpty()) return
        textPaint.textSize = 17f
        textPaint.color = Color.GRAY

        // With fewer than five bars, every bar gets a label.
        val labelCount = minOf(5, visibleData.size)
        val drawnIndices = LinkedHashSet<Int>()

        for (labelIndex in 0 until labelCount) {
            // A single bar gets index 0; otherwise the division by labelCount - 1 would divide by
            // zero.
            val dataIndex = if (labelCount == 1) {
                0
            } else {
                (visibleData.lastIndex.toFloat() * labelIndex / (labelCount - 1)).toInt()
            }
            // Skips an index that already has a label.
            if (!drawnIndices.add(dataIndex)) continue

            val isFirst = labelIndex == 0
            val isLast = labelIndex == labelCount - 1
            val text = if (isFirst) {
                fullKlineDateFormat.format(Date(visibleData[dataIndex].time))
            } else {
                shortKlineDateFormat.format(Date(visibleData[dataIndex].time))
            }
            textPaint.textAlign = when {
                isFirst -> Paint.Align.LEFT
                isLast -> Paint.Align.RIGHT
                else -> Paint.Align.CENTER
            }
            val x = when {
                isFirst -> paddingLeft
                isLast -> width - paddingRight
                else -> paddingLeft + dataIndex * barWidth + barWidth / 2f
            }
            // Baseline 2 px above the bottom, inside the 20 px bottom margin.
            canvas.drawText(text, x, height - 2f, textPaint)
        }
        // Restores the default alignment because textPaint is shared with other labels.
        textPaint.textAlign = Paint.Align.LEFT
    }

    /**
     * Draws intraday data across the full width in this order: price labels, volume bars in the
     * bottom quarter, the optional five-day dividers, the gradient fill, the average line and the
     * price line last. Points are spaced by chartWidth / count and placed at the left of each
     * column.
     */
    private fun drawTrend(canvas: Canvas, paddingLeft: Float, paddingRight: Float, paddingTop: Float, paddingBottom: Float) {
        val data = trendPoints
        if (data.isEmpty()) return

        val chartWidth = width - paddingLeft - paddingRight
        val chartHeight = height - paddingTop - paddingBottom
        // Flat data without an external scale leaves only the border and grid.
        val scale = trendPriceScale() ?: return
        val minPrice = scale.minimum
        val maxPrice = scale.maximum
        val priceRange = scale.span

        // 标签
        textPaint.textSize = 20f
        canvas.drawText(String.format("%.2f", maxPrice), 2f, paddingTop + 15, textPaint)
        canvas.drawText(String.format("%.2f", minPrice), 2f, height - paddingBottom - 3f, textPaint)

        // 成交量
        val barWidth = chartWidth / data.size
        // The list is non-empty here, so maxOfOrNull returns a value and the fallback of 1 is not
        // reached.
        val maxVolume = data.maxOfOrNull { it.volume } ?: 1L
        // Example: a 200 px plot gives 50 px for volume, so a volume of 250 against a maximum of
        // 1000 draws a 12.5 px bar.
        val volumeHeight = chartHeight * 0.25f
        // When every volume is zero, the bars and the divider are skipped.
        if (maxVolume > 0) {
            var sep915Index = -1 // 9:25 竞价线位置
            // 第一遍：画量柱 + 记录竞价线
            data.forEachIndexed { i, point ->
                val x = paddingLeft + i * barWidth
                val barH = (point.volume.toFloat() / maxVolume * volumeHeight)
                val barY = height - paddingBottom - barH
                // A price at or above the previous point uses the up colour, and the first point
                // always does.
                val paint = if (i > 0) {
                    if (point.price >= data[i - 1].price) volumeUpPaint else volumeDownPaint
                } else volumeUpPaint
                // Bars take 80% of the column, leaving a gap on the right.
                canvas.drawRect(x, barY, x + barWidth * 0.8f, height - paddingBottom, paint)
                // 竞价线（9:25）只记录位置，画在最后
                if (point.time == "09:25" || point.time == "9:25") sep915Index = i
            }
            // 竞价线画在竞价和实际交易之间
            if (sep915Index >= 0 && sep915Index < data.size - 1) {
                // A divider through the middle of the 9:25 column, skipped when that point is the
                // last one; if several points carry that time, the last one wins.
                val sx = paddingLeft + (sep915Index + 0.5f) * barWidth
                canvas.drawLine(sx, paddingTop, sx, height - paddingBottom, separatorPaint)
            }
        }

        // 五日分时中插入日期分割线与日期标签
        if (chartTitle == ChartPeriod.FIVE_DAY.label) {
            // Runs only for the five-day title; see chartTitle.
            drawFiveDayDividers(canvas, barWidth, paddingLeft, paddingTop, paddingBottom)
        }

        // 均价线和当前价线
        val pricePath = Path()
        val avgPath = Path()
        // Both paths use the same x and the same scale, so the average line is directly comparable
        // with the price line.
        data.forEachIndexed { i, point ->
            val x = paddingLeft + i * barWidth
            val y = paddingTop + (chartHeight * ((maxPrice - point.price) / priceRange)).toFloat()
            val ay = paddingTop + (chartHeight * ((maxPrice - point.avgPrice) / priceRange)).toFloat()
            if (i == 0) { pricePath.moveTo(x, y); avgPath.moveTo(x, ay) }
            else { pricePath.lineTo(x, y); avgPath.lineTo(x, ay) }
        }

        // trendFillPath is reused across frames, so it is reset before being rebuilt.
        trendFillPath.reset()
        trendFillPath.addPath(pricePath)
        // Closes the price line down to the bottom of the plot at the last and first x, forming
        // the area under the curve.
        val lastX = paddingLeft + (data.size - 1) * barWidth
        trendFillPath.lineTo(lastX, height - paddingBottom)
        trendFillPath.lineTo(paddingLeft, height - paddingBottom)
        trendFillPath.close()
        // A vertical gradient from the plot's top to its bottom, rebuilt each frame because it
        // depends on the current height.
        trendGradientPaint.shader = LinearGradient(
            0f,
            paddingTop,
            0f,
            height - paddingBottom,
            intArrayOf(
                Color.parseColor("#401E88E5"),
                Color.parseColor("#101E88E5"),
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP,
        )
        canvas.drawPath(trendFillPath, trendGradientPaint)
        canvas.drawPath(avgPath, avgPaint)
        canvas.drawPath(pricePath, pricePaint)
    }

    /**
     * Marks each change of point.date with a vertical grid line and a short date label at the
     * bottom; the first day gets a label but no line at the left edge. Points with a blank date
     * are skipped and do not reset lastDate.
     */
    private fun drawFiveDayDividers(
        canvas: Canvas,
        barWidth: Float,
        paddingLeft: Float,
        paddingTop: Float,
        paddingBottom: Float,
    ) {
        var lastDate = ""
        trendPoints.forEachIndexed { i, point ->
            val date = point.date
            if (date.isBlank() || date == lastDate) return@forEachIndexed
            val x = paddingLeft + i * barWidth
            if (i > 0) {
                canvas.drawLine(x, paddingTop, x, height - paddingBottom, gridPaint)
            }
            val label = when (date.length) {
                // An 8-character date shows characters 4–5 and 6–7 joined by a dash; a
                // 10-character one drops its first five characters; any other length is shown as
                // is.
                8 -> "${date.substring(4, 6)}-${date.substring(6, 8)}"
                10 -> date.substring(5)
                else -> date
            }
            textPaint.textSize = 16f
            textPaint.color = Color.GRAY
            canvas.drawText(label, x + 2f, height - 2f, textPaint)
            // Updated only after drawing, so consecutive points with the same date produce one
            // divider.
            lastDate = date
        }
    }

    /**
     * Prefers the externally set scale; otherwise it spans the lowest and highest of both price
     * and average, so both lines fit. It returns null for empty data or when lowest equals
     * highest, and callers then skip everything that depends on the scale.
     */
    private fun trendPriceScale(): MinutePriceScale? {
        minutePriceScale?.let { return it }
        val data = trendPoints
        if (data.isEmpty()) return null
        val minPrice = data.minOf { minOf(it.price, it.avgPrice) }
        val maxPrice = data.maxOf { maxOf(it.price, it.avgPrice) }
        return if (maxPrice > minPrice) {
            MinutePriceScale(maximum = maxPrice, minimum = minPrice)
        } else {
            null
        }
    }
}
