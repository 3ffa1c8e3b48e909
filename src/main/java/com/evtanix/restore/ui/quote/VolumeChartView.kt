/*
 * Draws a volume bar chart in one of two modes: kline bars limited to a viewport window, or every
 * intraday trend point. Each setter replaces the data or selection and calls requestDrawFrame.
 * While rendering is inactive, that call only sets drawPending, and setRenderActive(true) later
 * posts the deferred frame. onDraw draws a frame, a label, the bars for the current mode and an
 * optional vertical crosshair. setKlineViewport clamps against the current klines, so it should be
 * called after setKlineVolume.
 */
package com.evtanix.restore.ui.quote

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.evtanix.restore.services.quote.KlineBar
import com.evtanix.restore.services.quote.TrendPoint

class VolumeChartView @JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var klines: List<KlineBar> = emptyList()
    private var trendPoints: List<TrendPoint> = emptyList()
    /**
     * Selects which data list onDraw, the label and the crosshair read; only one list is kept
     * non-empty at a time.
     */
    private var isKlineMode = true
    private var klineViewport: KlineViewport = KlineViewport(0, 0)
    /**
     * -1 means nothing is selected; getSelectedVolumeText indexes klines or trendPoints with this
     * value, so it must stay non-negative while showCrosshair is true.
     */
    private var selectedIndex: Int = -1
    private var showCrosshair: Boolean = false
    private var renderActive: Boolean = true
    /**
     * Records that a redraw was requested while rendering was inactive, so it can be replayed on
     * reactivation.
     */
    private var drawPending: Boolean = false

    private val upPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }
    
    private val downPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        style = Paint.Style.FILL
    }
    
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 20f
    }
    
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E0E0E0")
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    
    private val crosshairPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    
    private val crosshairBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        style = Paint.Style.FILL
    }
    
    private val crosshairTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 18f
    }

    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CCCCCC")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    fun setKlineVolume(data: List<KlineBar>) {
        // An equal list in the same mode is ignored, which keeps the current viewport and
        // crosshair. New data resets both.
        if (isKlineMode && klines == data) return
        klines = data
        trendPoints = emptyList()
        isKlineMode = true
        showCrosshair = false
        selectedIndex = -1
        // The viewport is rebuilt from the new data size, so an earlier viewport never indexes
        // past the new list.
        klineViewport = KlineViewportCalculator.latest(data.size)
        requestDrawFrame()
    }

    fun setTrendVolume(data: List<TrendPoint>) {
        if (!isKlineMode && trendPoints == data) return
        trendPoints = data
        klines = emptyList()
        isKlineMode = false
        showCrosshair = false
        selectedIndex = -1
        klineViewport = KlineViewport(0, 0)
        requestDrawFrame()
    }

    fun setKlineViewport(startInclusive: Int, endExclusive: Int) {
        // The span is at least one bar, so (10, 10) requests size 1.
        // KlineViewportCalculator.anchored fits the start and size to klines.size.
        val requestedSize = (endExclusive - startInclusive).coerceAtLeast(1)
        val viewport = KlineViewportCalculator.anchored(
            klines.size,
            startInclusive,
            requestedSize
        )
        if (viewport == klineViewport) return
        klineViewport = viewport
        requestDrawFrame()
    }

    fun setSelectedIndex(index: Int) {
        // Skips the redraw only when both the index and the crosshair visibility are unchanged.
        if (selectedIndex == index &&
            showCrosshair == (index >= 0)
        ) return
        selectedIndex = index
        showCrosshair = index >= 0
        requestDrawFrame()
    }

    internal fun setRenderActive(active: Boolean) {
        if (renderActive == active) return
        renderActive = active
        // Posts at most one frame for all requests made while rendering was inactive.
        if (active && drawPending) {
            drawPending = false
            postInvalidateOnAnimation()
        }
    }

    internal fun onRenderBackground() {
        setRenderActive(false)
        selectedIndex = -1
        showCrosshair = false
        // Marked pending after deactivation, so the next activation always redraws, even with no
        // request in between, and the cleared crosshair is shown.
        drawPending = true
    }

    private fun requestDrawFrame() {
        if (renderActive) {
            postInvalidateOnAnimation()
        } else {
            drawPending = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Cleared first because this frame already draws the latest state.
        drawPending = false
        super.onDraw(canvas)
        
        // Only kline mode insets the frame and bars (50 left, 10 right); trend mode spans the full
        // width.
        val paddingLeft = if (isKlineMode) 50f else 0f
        val paddingRight = if (isKlineMode) 10f else 0f
        val paddingTop = 20f
        val paddingBottom = 5f
        
        // 绘制边框
        canvas.drawRect(
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom,
            linePaint
        )
        
        // 绘制标签
        textPaint.textSize = 18f
        if (showCrosshair && selectedIndex >= 0) {
            // 十字线模式：显示选中的成交量
            val volumeText = getSelectedVolumeText()
            // The label baseline at y=15 sits inside the 20px top padding, above the frame.
            canvas.drawText(volumeText, paddingLeft + 5, 15f, textPaint)
        } else {
            // 正常模式：显示"成交量"
            canvas.drawText("成交量", paddingLeft + 5, 15f, textPaint)
        }
        
        if (isKlineMode) {
            drawKlineVolume(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom)
        } else {
            drawTrendVolume(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom)
        }
        
        // 绘制十字线（纵向）
        if (showCrosshair && selectedIndex >= 0) {
            drawCrosshairLine(canvas, paddingLeft, paddingRight, paddingTop, paddingBottom)
        }
    }
    
    private fun getSelectedVolumeText(): String {
        val volume = when {
            // Callers check selectedIndex >= 0, so only the upper bound is checked here; an index
            // past the list shows "量:0".
            isKlineMode && selectedIndex < klines.size -> klines[selectedIndex].volume
            !isKlineMode && selectedIndex < trendPoints.size -> trendPoints[selectedIndex].volume
            else -> return "量:0"
        }
        return when {
            // For example, 123456789 gives "量:1.23亿", and 56789 gives "量:6万" because %.0f rounds
            // 5.6789.
            volume >= 100000000 -> String.format("量:%.2f亿", volume / 100000000.0)
            volume >= 10000 -> String.format("量:%.0f万", volume / 10000.0)
            else -> "量:$volume"
        }
    }
    
    private fun drawCrosshairLine(canvas: Canvas, paddingLeft: Float, paddingRight: Float, paddingTop: Float, paddingBottom: Float) {
        val chartWidth = width - paddingLeft - paddingRight
        var x: Float
        
        if (isKlineMode) {
            val viewport = klineViewport
            // A selected bar outside the visible window draws no line.
            if (
                selectedIndex < viewport.startInclusive ||
                selectedIndex >= viewport.endExclusive
            ) return
            val barWidth = chartWidth / viewport.size
            val localIndex = selectedIndex - viewport.startInclusive
            // With a chart width of 300 and a viewport of 30 bars, each slot is 10 wide, so local
            // index 4 puts the line at paddingLeft + 45, the slot's center.
            x = paddingLeft + localIndex * barWidth + barWidth / 2
        } else {
            if (selectedIndex < 0 || selectedIndex >= trendPoints.size) return
            val barWidth = chartWidth / trendPoints.size
            x = paddingLeft + selectedIndex * barWidth + barWidth / 2
        }
        
        // 绘制纵向线
        canvas.drawLine(x, paddingTop, x, height - paddingBottom, crosshairPaint)
    }

    private fun drawKlineVolume(
        canvas: Canvas,
        paddingLeft: Float,
        paddingRight: Float,
        paddingTop: Float,
        paddingBottom: Float
    ) {
        val viewport = klineViewport
        if (klines.isEmpty() || viewport.size <= 0) return

        // Only the viewport's bars are drawn, and heights are scaled against the largest visible
        // volume, not the whole series.
        val visibleKlines = klines.subList(
            viewport.startInclusive,
            viewport.endExclusive
        )
        val chartWidth = width - paddingLeft - paddingRight
        val chartHeight = height - paddingTop - paddingBottom
        val maxVolume = visibleKlines.maxOfOrNull { it.volume } ?: return
        
        // An all-zero window draws no bars, which also avoids dividing by zero.
        if (maxVolume <= 0) return
        
        val barWidth = chartWidth / visibleKlines.size
        val actualBarWidth = barWidth * 0.7f  // 柱子宽度约70%，保留30%空隙
        
        visibleKlines.forEachIndexed { index, bar ->
            val x = paddingLeft + index * barWidth + barWidth / 2
            val barHeight = (bar.volume.toFloat() / maxVolume) * chartHeight
            
            // Red is used when the bar closed at or above its open, green otherwise.
            val paint = if (bar.close >= bar.open) upPaint else downPaint
            
            val left = x - actualBarWidth / 2
            val right = x + actualBarWidth / 2
            val top = height - paddingBottom - barHeight
            val bottom = height - paddingBottom
            
            canvas.drawRect(left, top, right, bottom, paint)
        }
    }

    private fun drawTrendVolume(
        canvas: Canvas,
        paddingLeft: Float,
        paddingRight: Float,
        paddingTop: Float,
        paddingBottom: Float
    ) {
        if (trendPoints.isEmpty()) return
        
        val chartWidth = width - paddingLeft - paddingRight
        val chartHeight = height - paddingTop - paddingBottom
        val maxVolume = trendPoints.maxOfOrNull { it.volume } ?: return
        
        if (maxVolume <= 0) return
        
        val barWidth = chartWidth / trendPoints.size
        
        // 查找9:25索引位置
        var auctionEndIndex = -1
        
        trendPoints.forEachIndexed { index, point ->
            val x = paddingLeft + index * barWidth + barWidth / 2
            val barHeight = (point.volume.toFloat() / maxVolume) * chartHeight
            
            // A trend bar is red when its price is at or above the previous point's price; the
            // first bar is always red.
            val paint = if (index == 0 || point.price >= trendPoints[index - 1].price) upPaint else downPaint
            
            // Each bar covers 80% of its slot, 0.4 of the slot width on each side of the center.
            val left = x - barWidth * 0.4f
            val right = x + 0.4f * barWidth
            val top = height - paddingBottom - barHeight
            val bottom = height - paddingBottom
            
            canvas.drawRect(left, top, right, bottom, paint)
            
            // 记录9:25的索引
            if (point.time == "09:25" || point.time == "9:25") {
                auctionEndIndex = index
            }
        }
        
        // 绘制9:25后的分隔线
        if (auctionEndIndex >= 0 && auctionEndIndex < trendPoints.size - 1) {
            val separatorX = paddingLeft + (auctionEndIndex + 0.5f) * barWidth
            canvas.drawLine(separatorX, paddingTop, separatorX, height - paddingBottom, separatorPaint)
        }
    }
}
