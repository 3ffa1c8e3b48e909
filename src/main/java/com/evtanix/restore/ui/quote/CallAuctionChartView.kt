/*
 * Renders a single auction curve and turns horizontal touch positions into point selections.
 * Setters store the new session, data or shared price scale and call requestDrawFrame, which posts
 * an invalidation only while rendering is active and otherwise records drawPending so that
 * setRenderActive(true) redraws once. onDraw derives the price range, scales volume bars to the
 * tallest contributing bar and joins positive prices into a line. selectedIndex links touch
 * handling to drawing; it is cleared on new data, on a finger lift and when going to the
 * background.
 */
package com.evtanix.restore.ui.quote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.evtanix.restore.services.quote.CallAuctionData
import com.evtanix.restore.services.quote.CallAuctionSession
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Draws one call-auction session: the indicative price line over the matched volume bars. A touch
 * selects the nearest point and reports it; lifting the finger dismisses the crosshair.
 */
class CallAuctionChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Only the drawn title depends on this; OPENING picks the opening-auction title, and any other
     * session picks the closing one.
     */
    private var session = CallAuctionSession.OPENING
    private var data: CallAuctionData? = null
    /**
     * When set, its minimum and maximum replace the range onDraw would compute from this curve, so
     * several charts can share one vertical scale.
     */
    private var sharedPriceScale: MinutePriceScale? = null
    private var renderActive = true
    private var drawPending = false
    /**
     * -1 means no point is selected; setData resets it because an index into the old points has no
     * meaning for new ones.
     */
    private var selectedIndex = -1
    private var onDataSelected: ((String) -> Unit)? = null
    private var onCrosshairDismissed: (() -> Unit)? = null
    // The market's times are Beijing time, whatever the device's zone.
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("GMT+8") }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1E5AA8")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#9E9E9E") }
    private val framePaint = Paint().apply {
        color = Color.LTGRAY
        style = Paint.Style.STROKE
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 22f
    }

    internal val hasActiveSelection: Boolean
        get() = selectedIndex >= 0

    fun setSession(value: CallAuctionSession) {
        session = value
        requestDrawFrame()
    }

    fun setData(value: CallAuctionData?) {
        data = value
        selectedIndex = -1
        requestDrawFrame()
    }

    internal fun setSharedPriceScale(scale: MinutePriceScale?) {
        sharedPriceScale = scale
        requestDrawFrame()
    }

    fun setOnDataSelected(listener: ((String) -> Unit)?) {
        onDataSelected = listener
    }

    fun setOnCrosshairDismissed(listener: (() -> Unit)?) {
        onCrosshairDismissed = listener
    }

    internal fun setRenderActive(active: Boolean) {
        if (renderActive == active) return
        renderActive = active
        if (active && drawPending) {
            drawPending = false
            postInvalidateOnAnimation()
        }
    }

    /**
     * Besides pausing drawing, this clears any visible selection and reports it through
     * onCrosshairDismissed. It also sets drawPending so the cleared state is drawn when rendering
     * resumes.
     */
    internal fun onRenderBackground() {
        setRenderActive(false)
        if (selectedIndex >= 0) {
            selectedIndex = -1
            onCrosshairDismissed?.invoke()
        }
        drawPending = true
    }

    private fun requestDrawFrame() {
        if (renderActive) postInvalidateOnAnimation() else drawPending = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val points = data?.points.orEmpty()
        if (points.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Maps x to a slot in proportion to the width: width 300 with 60 points puts x 155
                // at 155 / 300 * 60 = 31. Touches past either edge clamp to the first or last
                // point, and coerceAtLeast(1) avoids dividing by a zero width.
                val index = ((event.x / width.coerceAtLeast(1)) * points.size).toInt().coerceIn(0, points.size - 1)
                // Listeners hear only about a change of slot, so small moves inside one slot do
                // not repeat the callback.
                if (index != selectedIndex) {
                    selectedIndex = index
                    val point = points[index]
                    onDataSelected?.invoke(
                        "${timeFormat.format(Date(point.epochSeconds * 1000))} 匹配价:${"%.2f".format(point.indicativePrice)} " +
                            "匹配量:${point.matchedVolume} 未匹配买:${point.unmatchedBuyVolume} 未匹配卖:${point.unmatchedSellVolume}"
                    )
                    requestDrawFrame()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                onCrosshairDismissed?.invoke()
                requestDrawFrame()
                // Cancel clears the selection as well, but only a real lift is reported as a
                // click.
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return false
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        drawPending = false
        super.onDraw(canvas)
        // The frame starts 28 px down, leaving the strip above it for the title drawn at baseline
        // 22.
        val top = 28f
        val bottom = height - 4f
        canvas.drawRect(0f, top, width - 1f, bottom, framePaint)
        val title = if (session == CallAuctionSession.OPENING) "开盘集合竞价" else "收盘集合竞价"
        canvas.drawText(title, 4f, 22f, textPaint)
        val curve = data
        val points = curve?.points.orEmpty()
        if (curve == null || points.isEmpty()) {
            canvas.drawText("暂无竞价数据", 4f, (top + bottom) / 2, textPaint)
            return
        }
        val prices = points.map { it.indicativePrice }.filter { it > 0 }
        // The previous close joins the prices so the line sits relative to it: prices 10.10 to
        // 10.30 with a previous close of 10.00 give min 10.00, max 10.30 and span 0.30.
        val max = sharedPriceScale?.maximum ?: ((prices + curve.previousClose).maxOrNull() ?: 0.0)
        val min = sharedPriceScale?.minimum ?: ((prices + curve.previousClose).minOrNull() ?: 0.0)
        // A flat or empty range falls back to 1.0 so the y division below never divides by zero.
        val span = (max - min).takeIf { it > 0 } ?: 1.0
        // Each point gets an equal slot: width 300 and 60 points give 5 px per slot.
        val step = width.toFloat() / points.size
        val maxVolume = points.filter { it.contributesToVolumeChart }.maxOfOrNull { it.matchedVolume }?.takeIf { it > 0 } ?: 1L
        val chartHeight = bottom - top
        points.forEachIndexed { index, point ->
            if (point.contributesToVolumeChart) {
                // Bars reach at most a third of the chart height: with chartHeight 300, a point
                // with half the maximum volume gets a bar 50 px tall.
                val barTop = bottom - chartHeight / 3 * point.matchedVolume / maxVolume
                canvas.drawRect(index * step, barTop, index * step + step * 0.8f, bottom, barPaint)
            }
        }
        val path = Path()
        points.forEachIndexed { index, point ->
            if (point.indicativePrice <= 0) return@forEachIndexed
            val x = index * step + step / 2
            // Prices map linearly from min at the bottom to max at the top; with the range above,
            // 10.15 lands half way up.
            val y = (bottom - (point.indicativePrice - min) / span * chartHeight).toFloat()
            // The first valid point starts the path and later ones extend it, so points skipped
            // for a non-positive price are bridged by a straight segment.
            if (path.isEmpty) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
        if (selectedIndex in points.indices) {
            val x = selectedIndex * step + step / 2
            canvas.drawLine(x, top, x, bottom, framePaint)
        }
    }
}
