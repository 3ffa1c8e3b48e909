/*
 * Draws the indicator series held in an EqModel's CurveData as candlesticks, polylines, bars,
 * histograms, filled areas, state bands and marker icons, and turns touches into callbacks on a
 * PositionListener. Layout runs through ensureLayout or updateLayout: CurveData.calcAxisPos
 * produces x positions for the current zoom, the visible window becomes the last positions-length
 * items, calcIndicator runs for every indicator over that window, and the window is stored back
 * into the model as start and end. onDraw calls drawCurve2, which locks the CurveData and sends
 * each visible indicator to a draw method chosen by its draw type. Every draw method reads values
 * from model start to end and x positions from index zero, and all except drawDPQYB share one
 * Paint whose colour and style each method overwrites. The needsLayout flag decides whether layout
 * must be rebuilt; reset raises it again.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurveStyleable;
import unnamed.RedrawHandler;
import unnamed.MarkerItem;
import unnamed.EqModel;
import unnamed.LongPressHandler;
import unnamed.PositionListener;
import unnamed.RecalAxisListener;
import unnamed.WidthChangeListener;
import unnamed.CurveData;
import unnamed.CqDataSource;
import unnamed.DataSeries;
import unnamed.ValueRange;
import unnamed.Logger;
import unnamed.IndicatorConfig;

public class CurveGraph extends View
{
    
    /**
     * Shared by the draw methods. Each one sets its own colour, and several set the style, so a
     * style such as FILL left by one method stays in effect for the next one unless that method
     * sets it again.
     */
    protected Paint paint;
    
    /**
     * Reused only by drawHistogramPath, which resets it before building each area.
     */
    private Path path;
    
    /**
     * Built by drawCQ with one entry per time from the CqDataSource, in the same order, and
     * hit-tested on ACTION_UP. It is set to null when the series are missing or no time falls
     * inside the visible window.
     */
    private List markerItems;
    
    /**
     * Applied to paint by setTextSize, and only when it is positive.
     */
    private float textSize;
    
    private int textColor;
    
    /**
     * Line width for draw type 100 only. drawCurve2 swaps it into paint for that indicator and
     * restores the previous width afterwards.
     */
    private float strokeWidth;
    
    /**
     * True after construction and after reset(). ensureLayout clears it once layout succeeds, and
     * updateLayout does nothing while it is still set.
     */
    private boolean needsLayout;
    
    /** 模型 */
    protected EqModel model;
    
    /**
     * Read from attribute index 3. When true, onMeasure sizes the view to the full content width,
     * and later width changes go to widthChangeListener instead of updateLayout.
     */
    private boolean scrollable;
    
    private PositionListener positionListener;
    
    private WidthChangeListener widthChangeListener;
    
    private RecalAxisListener recalAxisListener;
    
    /**
     * When true, onTouchEvent returns the superclass result without any graph handling.
     */
    private boolean forQueue;
    
    /**
     * Released and set to null by clear() together with cacheBitmapTwo.
     */
    private Bitmap cacheBitmapOne;
    
    private Bitmap cacheBitmapTwo;
    
    /**
     * Icon decoded on first use while cqMode is true. It is kept until clear() recycles it.
     */
    private Bitmap cqBitmap;
    
    /**
     * Icon decoded on first use while cqMode is false. It is kept until clear() recycles it.
     */
    private Bitmap fqBitmap;
    
    /**
     * Picks which icon drawCQ and hitTestIcon use, and whether a tap on an icon reports type 273
     * or 272.
     */
    private boolean cqMode;
    
    /**
     * Set on ACTION_DOWN and again on ACTION_UP. ACTION_MOVE compares the current x against it to
     * detect a drag beyond touchSlop.
     */
    private int downX;
    
    private int downY;
    
    /**
     * The platform's scaled touch slop. Only horizontal movement is measured against it.
     */
    private int touchSlop;
    
    /**
     * Distance between the first two pointers when the second one went down. Pinch gaps are
     * measured from this value.
     */
    private float pinchStartDistance;
    
    /**
     * Set when a second pointer goes down and cleared on ACTION_UP. While it is set, the tap
     * position report on ACTION_UP is skipped and ACTION_MOVE checks for a pinch.
     */
    private boolean isMultiTouch;
    
    /**
     * Limits a gesture to at most one multiTouch callback. ACTION_UP clears it.
     */
    private boolean zoomTriggered;
    
    /**
     * Cleared on down and up, and set from outside through the static setLongPress. While it is
     * true and no pinch is being checked, each move reports a type 2 position.
     */
    private boolean isLongPress;
    
    /**
     * onSizeChanged sends message 1 here when the scrollable content width differs from the newly
     * laid out width.
     */
    Handler redrawHandler = new RedrawHandler(this);
    
    /**
     * Holds message 2, which ACTION_DOWN schedules 1000 ms after the down time. The message is
     * removed on ACTION_UP or when the finger moves beyond touchSlop horizontally.
     */
    private Handler longPressHandler = new LongPressHandler(this);
    
    public CurveGraph(Context context)
    {
        this(context, null);
    }
    
    public CurveGraph(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CurveGraph(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Runs after super so that getContext(), getResources() and setDrawingCacheEnabled work on
        // a fully built View.
        initAttributes(context, attrs);
    }
    
    /**
     * 两触点间的距离
     * 
     * @param event 触屏事件
     * @return 距离
     */
    private float getPinchDistance(MotionEvent event)
    {
        // Uses pointers 0 and 1, so the event must carry at least two pointers. For example,
        // pointers at (0,0) and (30,40) give a distance of 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * 第row行横线的纵坐标
     */
    private float barOffset(float top, int row, int rowHeight)
    {
        // (rowHeight - 6) / 2 is integer division done before the float top is added, which gives
        // the same y that drawDPQYB uses for the 6 px line of that row. For example, top 10, row 1
        // and rowHeight 40 give 17 + 10 + 40 = 67.
        return (rowHeight - 6) / 2 + top + rowHeight * row;
    }
    
    /**
     * 将值转换为Y坐标
     */
    private int valueToY(double value, double max, double min, int top, int bottom)
    {
        int y = 0;
        if (max == min)
        {
            // A flat range would divide by zero, so every value maps to 0 here instead.
            return 0;
        }
        // Linear map with min at bottom and max at top. For example, top 0, bottom 100, min 10,
        // max 20 and value 15 give 100 - 50 = 50.
        y = bottom - (int) ((bottom - top) * ((value - min) / (max - min)));
        // Values outside the range are pulled to one pixel inside the edge. Value 25 in the
        // example above gives -50, which becomes top + 1 = 1.
        if (y < top)
        {
            y = top + 1;
        }
        else if (y > bottom)
        {
            y = bottom - 1;
        }
        return y;
    }
    
    /**
     * Returns true when layout is already valid or has just been built. It returns false when
     * there is no model, no measured size or no data, and needsLayout then stays set.
     */
    private boolean ensureLayout()
    {
        if (model == null)
        {
            return false;
        }
        if (!needsLayout)
        {
            return true;
        }
        if (!hasData())
        {
            return false;
        }
        // 一次完成布局并计算指标数据
        EqModel model = this.model;
        CurveData data = model.getData();
        // Recomputes the x position of every visible slot for the current size and zoom. The
        // positions array length is how many items fit on screen.
        data.calcAxisPos(getMeasuredWidth(), getMeasuredHeight(), scrollable, false);
        int[] pos = data.getPositions(model.getZoomIndex());
        int start = 0;
        int end = data.getCount();
        // Shows the most recent items. For example, 300 items with 120 positions give start 180
        // and end 300. When everything fits, start stays 0.
        if (end > pos.length)
            start = end - pos.length;
        int count = model.getIndicatorCount();
        for (int i = 0; i < count; ++i)
        {
            // Indicators are computed only over the visible window, so the draw methods must only
            // read between the stored start and end.
            data.calcIndicator(start, end, model.getIndicator(i), true);
        }
        model.setStart(start);
        model.setEnd(end);
        needsLayout = false;
        // 通知监听器
        if (recalAxisListener != null)
            recalAxisListener.onFinishRecalAxisPos();
        return true;
    }
    
    /**
     * 从属性文件映射到程序控件
     * 
     * @param context 上下文
     * @param attrs 参数
     */
    private final void initAttributes(Context context, AttributeSet attrs)
    {
        // path and paint must exist before setTextSize below, because that method writes into
        // paint.
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        needsLayout = true;
        // Uses the Context that the View already holds, so the slop is known even when the
        // constructor passed a null context.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (context != null && attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, CurveStyleable.CURVE_GRAPH);
            // Attribute index 0 defaults to 0, which setTextSize ignores, so paint keeps its
            // default text size.
            setTextSize(ta.getDimension(0, 0));
            textColor = ta.getColor(1, Color.WHITE);
            // Falls back to the paint's current stroke width when attribute index 2 is absent. The
            // else branch uses the same default when there are no attributes at all.
            strokeWidth = ta.getFloat(2, paint.getStrokeWidth());
            scrollable = ta.getBoolean(3, false);
            ta.recycle();
        }
        else
        {
            strokeWidth = paint.getStrokeWidth();
        }
        setDrawingCacheEnabled(true);
    }
    
    private boolean hasData()
    {
        if (model == null)
        {
            return false;
        }
        // Measured size is checked because calcAxisPos and every draw method work from
        // getMeasuredWidth and getMeasuredHeight.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0)
        {
            return false;
        }
        CurveData data = model.getData();
        return data != null && data.getCount() > 0;
    }
    
    private Bitmap getIconBitmap()
    {
        // Decodes each icon once and caches it. The choice follows cqMode at the time of the call.
        if (cqMode)
        {
            if (cqBitmap == null)
            {
                cqBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_cq);
            }
            return cqBitmap;
        }
        else
        {
            if (fqBitmap == null)
            {
                fqBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_fq);
            }
            return fqBitmap;
        }
    }
    
    /**
     * 绘制空画
     */
    private void drawEmpty(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        
    }
    
    /**
     * For each time in the CqDataSource carried by the second series, draws an icon centred under
     * the item whose time matches it, or under the first item after a gap that holds it. The times
     * are matched against the first series. Icon positions are stored in markerItems so that taps
     * can be hit-tested later.
     */
    private void drawCQ(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawCQ");
            return;
        }
        int i, start, end;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawCQ");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawCQ");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawCQ");
            return;
        }
        // start is advanced as icons are placed, so that each search continues from the last match
        // instead of from the window start.
        start = model.getStart();
        end = model.getEnd();
        DataSeries seriesOne = data.getSeries(dataIds[0]);
        DataSeries seriesTwo = data.getSeries(dataIds[1]);
        if (seriesOne == null || seriesTwo == null)
        {
            markerItems = null;
            Logger.warn("CurveGraph", "item is null when drawCQ");
            return;
        }
        double[] time = seriesOne.getValues();
        Object obj = seriesTwo.getExtra();
        if (!(obj instanceof CqDataSource) || time == null)
        {
            Logger.warn("CurveGraph", "data is null when drawCQ");
            return;
        }
        // end is exclusive and is used as time[end - 1] below, so it must not exceed the array
        // length.
        if (start >= time.length || end > time.length || start < 0 || end < 0)
        {
            Logger.warn("CurveGraph", "start and end  is error when drawCQ");
            return;
        }
        CqDataSource cqSource = (CqDataSource) obj;
        int[] cqtimes = cqSource.getTimes();
        double cqStartTime = time[start];
        double cqEndTime = time[end - 1];
        // Compares the first and last CQ times with the window's time span. This treats the times
        // as ascending, and the forward-only search below relies on the same order.
        if (cqtimes[0] > cqEndTime || cqtimes[cqtimes.length - 1] < cqStartTime)
        {
            markerItems = null;
            Logger.error("CurveGraph", "time is not betwen startTime and endTime");
            return;
        }
        Bitmap iconBitmap = getIconBitmap();
        // Places the icon 2 px above the bottom padding so it sits entirely inside the drawable
        // area.
        float y = getMeasuredHeight() - getPaddingBottom() - 2 - iconBitmap.getHeight();
        int cqIconWidth = (iconBitmap.getWidth());
        int barWidth = CurveData.BAR_WIDTHS[zoomIndex];
        int posIndex = 0;
        markerItems = new ArrayList();
        for (i = 0; i < cqtimes.length; i++)
        {
            int cqtime = cqtimes[i];
            // An entry is added for every time, so index i in markerItems lines up with
            // cqtimes[i]. Entries for times that are skipped or not found get no coordinates here.
            markerItems.add(new MarkerItem(this));
            if (cqtime > cqEndTime || cqtime < cqStartTime)
            {
                continue;
            }
            // findIndex returns an offset from the current start, not an absolute index.
            int index = findIndex(start, end, time, cqtime);
            if (index >= 0)
            {
                // 下一次从已找到的位置继续查找
                posIndex += index;
                // Both the position index and start move by the same offset, which keeps
                // pos[posIndex] lined up with time[start]. For example, with start 100, a match at
                // item 103 gives offset 3, so posIndex becomes 3 and start becomes 103; a later
                // match at item 110 then gives offset 7 and posIndex 10.
                start += index;
                // Centres the icon on the bar. For example, position 40, bar width 6 and icon
                // width 10 give x = 40 + 3 - 5 = 38.
                float x = pos[posIndex] + barWidth / 2.0f - cqIconWidth / 2.0f;
                canvas.drawBitmap(iconBitmap, x, y, paint);
                MarkerItem.setX((MarkerItem) markerItems.get(i), x);
                MarkerItem.setY((MarkerItem) markerItems.get(i), y);
            }
            
        }
    }
    
    /**
     * Returns the offset from start of the first item whose time equals cqTime, or of the item
     * whose time lies just above cqTime while the previous item lies below it, so a time in a gap
     * maps to the following item. Returns -1 when nothing matches before end. For example, times
     * {10,20,30} with start 0 and cqTime 25 return 2.
     */
    private int findIndex(int start, int end, double[] time, int cqTime)
    {
        int index = 0;
        for (int i = start; i < end; i++)
        {
            if (time[i] == cqTime)
            {
                return index;
            }
            else if (i > 0)
            {
                if (cqTime > time[i - 1] && cqTime < time[i])
                {
                    return index;
                }
            }
            index++;
        }
        return -1;
    }
    
    private boolean hitTestIcon(float fromX, float fromY, float cqx, float cqy)
    {
        Bitmap iconBitmap = getIconBitmap();
        int iconWidth = iconBitmap.getWidth();
        int iconHeight = iconBitmap.getHeight();
        // Inclusive rectangle test against an icon of the current bitmap's size whose top-left
        // corner is (cqx, cqy).
        if (fromX >= cqx && fromX <= cqx + iconWidth && fromY >= cqy && fromY <= cqy + iconHeight)
            return true;
        else
            return false;
    }
    
    /**
     * Static setter used from outside this view. It stores the flag and returns the same value.
     */
    public static boolean setLongPress(CurveGraph graph, boolean longPress)
    {
        graph.isLongPress = longPress;
        return longPress;
    }
    
    /**
     * Draws one candle per visible item from four series given in order as open, high, low and
     * close. Rising candles are hollow and falling candles are filled, or just a high-low line
     * when bars are 2 px or narrower. Buy and sell arrows are added when the shared data carries
     * them.
     */
    private void drawKLine(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawKLine");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawKLine");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawKLine");
            return;
        }
        int clrRaise = config.getColor(0);
        int clrDrop = config.getColor(1);
        if (clrRaise == Integer.MIN_VALUE || clrDrop == Integer.MIN_VALUE)
        {
            Logger.error("CurveGraph", "color is error value when drawKLine");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length < 4)
        {
            Logger.error("CurveGraph", "dataId is null when drawKLine");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawKLine");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        // A flat range, or the two boundary values tested here, stops drawing instead of producing
        // a meaningless scale.
        if (max == min || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawKLine");
            return;
        }
        // The data's own precision is used when the config asks for it. A negative result aborts
        // drawing.
        int decimal = config.useDataDecimal() ? data.getDecimal() : config.getDecimal();
        if (decimal < 0)
        {
            Logger.error("CurveGraph", "decimal is invalid when drawKLine");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        DataSeries dsOpen = data.getSeries(dataIds[0]);
        DataSeries dsHigh = data.getSeries(dataIds[1]);
        DataSeries dsLow = data.getSeries(dataIds[2]);
        DataSeries dsClose = data.getSeries(dataIds[3]);
        double[] openPrices = dsOpen != null ? dsOpen.getValues() : null;
        double[] highPrices = dsHigh != null ? dsHigh.getValues() : null;
        double[] lowPrices = dsLow != null ? dsLow.getValues() : null;
        double[] closePrices = dsClose != null ? dsClose.getValues() : null;
        if (openPrices == null || highPrices == null || lowPrices == null || closePrices == null)
        {
            Logger.error("CurveGraph", "data is null when drawKLine");
            return;
        }
        // end is exclusive, so it may equal the length. start must point at an existing item.
        if (start >= openPrices.length || end > openPrices.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawKLine");
            return;
        }
        int barWidth = CurveData.BAR_WIDTHS[zoomIndex];
        // Narrow bars have no room for a body, so only the high-low line is drawn.
        final boolean useOutline = (barWidth > 2);
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int y1 = 0, y2 = 0, y3 = 0, y4 = 0, x = 0;
        DataSeries markSeries = null;
        double[] marks = null;
        // Arrows are taken from series key 1001 of CurveCtrl's shared data, and only when its type
        // is 7135.
        if (CurveCtrl.getCurveGraphSharingData().getType() == 7135
                && (markSeries = (DataSeries) CurveCtrl.getCurveGraphSharingData().getDataMap().get(1001)) != null)
            marks = markSeries.getValues();
        // i walks the data from start, and k walks positions from 0, because positions cover only
        // the visible window.
        for (i = start, k = 0; i < end; ++i, ++k)
        {
            x = pos[k];
            // Screen y shrinks as value grows, so for a rising candle the close y (y4) is above
            // the open y (y1), and high (y2) is above low (y3).
            y1 = valueToY(openPrices[i], max, min, maxY, minY);
            y2 = valueToY(highPrices[i], max, min, maxY, minY);
            y3 = valueToY(lowPrices[i], max, min, maxY, minY);
            y4 = valueToY(closePrices[i], max, min, maxY, minY);
            float xMid = x + barWidth / 2.0f;
            // An item is rising when it closes above its open. An item with open equal to close
            // counts as rising when its close is not below the previous close. For example, open
            // 10 and close 10 after a previous close of 9.5 is drawn in the rising colour. The i >
            // 0 guard keeps closePrices[i - 1] in bounds.
            if (openPrices[i] < closePrices[i] || (i > 0 && openPrices[i] == closePrices[i] && closePrices[i] >= closePrices[i - 1]))
            {
                paint.setColor(clrRaise);
                if (useOutline)
                {
                    // When open and close map to the same y, a 1 px filled rectangle is drawn so
                    // the body stays visible, and a single line covers the whole wick.
                    if (y1 == y4)
                    {
                        drawRectFill(canvas, x, y4, x + barWidth, y1 + 1);
                        canvas.drawLine(xMid, y3, xMid, y2, paint);
                    }
                    else
                    {
                        // The hollow body spans close to open. The wicks below stop half a pixel
                        // inside it to meet the stroke drawn by drawRectStroke.
                        drawRectStroke(canvas, x, y4, x + barWidth, y1);
                        // 上影线
                        canvas.drawLine(xMid, y2, xMid, y4 + 0.5f, paint);
                        // 下影线
                        canvas.drawLine(xMid, y3, xMid, y1 - 0.5f, paint);
                    }
                }
                else
                {
                    canvas.drawLine(xMid, y3, xMid, y2, paint);
                }
            }
            else
            {
                paint.setColor(clrDrop);
                if (useOutline)
                {
                    if (y1 == y4)
                    {
                        // Falling bodies run from open (upper) to close (lower). A 1 px filled
                        // rectangle is drawn when they coincide.
                        drawRectFill(canvas, x, y1, x + barWidth, y4 + 1);
                    }
                    else
                    {
                        drawRectFill(canvas, x, y1, x + barWidth, y4);
                    }
                }
                // The full high-low line is drawn over the filled body, including when bars are
                // narrow.
                canvas.drawLine(xMid, y3, xMid, y2, paint);
            }
            // 买卖点标记
            if (CurveCtrl.getCurveGraphSharingData().getType() == 7135 && marks != null
                    && data.getSeries(dataIds[0]).size() == marks.length)
            {
                Path path = new Path();
                int controlSize = 4;
                int btnLen = 5;
                int btmH = 3;
                // A mark of 1.0 draws an arrow pointing up at 3 px below the low. The head is
                // barWidth wide and 4 px tall, and the shaft is half a bar wide and 5 px tall.
                // barWidth / 2 and barWidth / 4 use integer division, so barWidth 5 gives 2 and 1.
                if (marks[i] == 1.0)
                {
                    path.moveTo(xMid, y3 + btmH);
                    path.lineTo(xMid - barWidth / 2, y3 + btmH + controlSize);
                    path.lineTo(xMid - barWidth / 4, y3 + btmH + controlSize);
                    path.lineTo(xMid - barWidth / 4, y3 + btmH + controlSize + btnLen);
                    path.lineTo(xMid + barWidth / 4, y3 + btmH + controlSize + btnLen);
                    path.lineTo(xMid + barWidth / 4, y3 + btmH + controlSize);
                    path.lineTo(xMid + barWidth / 2, y3 + btmH + controlSize);
                    path.close();
                    
                    paint.setColor(clrRaise);
                    // Style is switched to FILL here, and later candles in the same loop reset it
                    // through drawRectStroke or drawRectFill.
                    paint.setStyle(Style.FILL);
                    
                    canvas.drawPath(path, paint);
                }
                else if (marks[i] == -1.0)
                { // 笔尖朝下
                    
                    // A mark of -1.0 mirrors the arrow above the high, pointing down.
                    path.moveTo(xMid, y2 - btmH);
                    path.lineTo(xMid - barWidth / 2, y2 - btmH - controlSize);
                    path.lineTo(xMid - barWidth / 4, y2 - btmH - controlSize);
                    path.lineTo(xMid - barWidth / 4, y2 - btmH - controlSize - btnLen);
                    path.lineTo(xMid + barWidth / 4, y2 - btmH - controlSize - btnLen);
                    path.lineTo(xMid + barWidth / 4, y2 - btmH - controlSize);
                    path.lineTo(xMid + barWidth / 2, y2 - btmH - controlSize);
                    path.close();
                    paint.setColor(clrDrop);
                    paint.setStyle(Style.FILL);
                    
                    canvas.drawPath(path, paint);
                }
            }
        }
    }
    
    /**
     * Draws one polyline through the visible values of the first series. The line breaks at the
     * value 2147483647. The value -2147483648 is replaced by the previous item's value, but only
     * while a real value still follows later in the window.
     */
    private void drawLineSeries(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawLine");
            return;
        }
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawLine");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawLine");
            return;
        }
        int color = config.getColor(0);
        if (color == Integer.MIN_VALUE)
        {
            Logger.error("CurveGraph", "color is error value when drawLine");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawLine");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawLine");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        double range = max - min;
        if (range == 0 || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawLine");
            return;
        }
        DataSeries sineSeries = data.getSeries(dataIds[0]);
        double[] sineY = sineSeries != null ? sineSeries.getValues() : null;
        if (sineY == null)
        {
            Logger.error("CurveGraph", "data is null when drawLine");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= sineY.length || end > sineY.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawLine");
            return;
        }
        paint.setColor(color);
        int minX = getPaddingLeft();
        int maxX = getMeasuredWidth() - getPaddingRight();
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int maxY1 = maxY + 1;
        int minY1 = minY - 1;
        int heightPy = getMeasuredHeight();
        // lastY holds the y of the previous drawn point. -1 means there is no previous point, so
        // the next valid item starts a new run instead of joining.
        for (int dataIndex = start, k1 = 0, lastY = -1; dataIndex < end; ++dataIndex, ++k1)
        {
            double value = sineY[dataIndex];
            // 无效值，折线在此断开
            if (value == 2147483647d)
            {
                lastY = -1;
                continue;
            }
            int preIdx = dataIndex - 1;
            // 缺失值：后面仍有数据时沿用前一个值
            if (value == -2147483648d)
            {
                boolean hasValue = false;
                // The scan begins at the missing item itself, which always fails the test, so in
                // effect it looks at later items. If every remaining item is missing, the line
                // ends here instead of running flat to the edge.
                for (int scanIndex = dataIndex; scanIndex < end; scanIndex++)
                {
                    if (sineY[scanIndex] != -2147483648d)
                    {
                        hasValue = true;
                        break;
                    }
                }
                if (!hasValue || preIdx < 0)
                {
                    lastY = -1;
                    continue;
                }
                // Writes into the series' own array, so the carried value stays there for later
                // passes and for the previous-value lookups of following items.
                sineY[dataIndex] = sineY[preIdx];
            }
            
            // Only items whose x lies inside the horizontal padding and that are not the very
            // first item of the series add points to the line.
            float xMid = pos[k1] + 0.5f;
            if (xMid >= minX && xMid <= maxX && dataIndex > 0)
            {
                // The y scale uses the full measured height, not the padded height. For example,
                // minY 200, min 0, range 100, height 220 and value 50 give 200 - 110 = 90.
                int y = (int) (minY - (value - min) * heightPy / range);
                // If the previous point was not drawn, its y is rebuilt from the previous value so
                // that the segment still joins. A previous break value instead starts a new run at
                // this point.
                if (k1 > 0 && sineY[preIdx] != 2147483647d)
                {
                    if (lastY < 0)
                    {
                        lastY = (int) (minY - (sineY[preIdx] - min) * heightPy / range);
                    }
                    // A segment is skipped only when both ends lie above the top or both lie below
                    // the bottom. The ends are then clamped one pixel inside the area, and lastY
                    // moves forward only when a segment was drawn.
                    if ((y >= maxY || lastY >= maxY) && (y <= minY || lastY <= minY))
                    {
                        canvas.drawLine(pos[k1 - 1] + 0.5f, Math.max(Math.min(lastY, minY1), maxY1) - 0.5f, xMid, Math.max(Math.min(y, minY1), maxY1) - 0.5f, paint);
                        lastY = y;
                    }
                }
                else
                {
                    lastY = y;
                }
            }
            else if (lastY >= 0)
            {
                int y = (int) (minY - (value - min) * heightPy / range);
                if ((y >= maxY || lastY >= maxY) && (y <= minY || lastY <= minY))
                {
                    canvas.drawLine(pos[k1 - 1] + 0.5f, Math.max(Math.min(lastY, minY1), maxY1) - 0.5f, xMid, Math.max(Math.min(y, minY1), maxY1) - 0.5f, paint);
                    lastY = -1;
                }
            }
            else
            {
                lastY = -1;
            }
        }
        
    }
    
    /**
     * Draws a vertical line per item from a baseline to its value, in the colour stored for that
     * item. Invalid and zero values are skipped, and very small values still get a 1 px line in
     * their direction.
     */
    private void drawRedGreen(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawRedGreen");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawRedGreen");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawRedGreen");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawRedGreen");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawRedGreen");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        double range = max - min;
        if (range == 0 || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawRedGreen");
            return;
        }
        DataSeries serialSeries = data.getSeries(dataIds[0]);
        double[] values = null;
        int[] colors = null;
        if (serialSeries != null)
        {
            values = serialSeries.getValues();
            colors = serialSeries.getColors();
        }
        if (values == null || colors == null)
        {
            Logger.error("CurveGraph", "data is null when drawRedGreen");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= values.length || end > values.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawRedGreen");
            return;
        }
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int height = minY - maxY;
        int x = 0;
        final int yStart;
        int maxY1 = maxY + 1;
        int minY1 = minY - 1;
        if (config.getIndicatorId() == 8005)
        {
            // Indicator 8005 uses a baseline at half the measured height shifted by the top
            // padding, with a third of the padded height as its scale. Every other indicator uses
            // the zero line of the range as the baseline.
            yStart = getMeasuredHeight() / 2 + maxY;
            height /= 3;
        }
        else
        {
            // Puts the baseline where zero falls. For example, maxY 0, minY 100, min -20 and max
            // 80 give range 100 and yStart 100 - 20 = 80.
            yStart = minY - (int) (height * Math.abs(min) / range);
        }
        float yStartPos = yStart + 0.5f;
        
        for (i = start, k = 0; i < end; i++, k++)
        {
            
            if (CurveData.isInvalid(values[i]) || values[i] == 0)
            {
                continue;
            }
            x = pos[k];
            float xPos = x + 0.5f;
            // Continuing that example, value 30 gives 30 px, so a line from 80.5 up to 50.5.
            // Negative values give negative lengths and are drawn downward.
            float yPos = (float) (values[i] * height / range);
            if (Math.abs(yPos) < 1f)
            {
                yPos = yPos > 0 ? 1f : -1f;
            }
            yPos = yStartPos - yPos;
            
            // Ends past the top or bottom edge are pulled one pixel inside it.
            if (yPos <= maxY)
            {
                yPos = maxY1;
            }
            else if (yPos >= minY)
            {
                yPos = minY1;
            }
            paint.setColor(colors[i]);
            canvas.drawLine(xPos, yStartPos, xPos, yPos, paint);
        }
    }
    
    /**
     * Draws a line rising from the bottom edge for each item, proportional to value - min. maxY is
     * reused to hold the drawing height. Values equal to min or zero are skipped. For example,
     * height 100, min 0, range 50 and value 10 give 20 px.
     */
    private void drawHistogram(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawHistogram");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawHistogram");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawHistogram");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawHistogram");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawHistogram");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        double range = max - min;
        if (range == 0 || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawHistogram");
            return;
        }
        DataSeries serialSeries = data.getSeries(dataIds[0]);
        double[] values = null;
        int[] colors = null;
        if (serialSeries != null)
        {
            values = serialSeries.getValues();
            colors = serialSeries.getColors();
        }
        if (values == null || colors == null)
        {
            Logger.error("CurveGraph", "data is null when drawHistogram");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= values.length || end > values.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawHistogram");
            return;
        }
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        maxY = minY - maxY;
        int x = 0;
        
        for (i = start, k = 0; i < end; i++, k++)
        {
            // Values equal to min would give zero height. Zero is also skipped, even when min is
            // not zero.
            if (values[i] == min || values[i] == 0)
            {
                continue;
            }
            x = pos[k];
            float xMid = x + 0.5f;
            // The absolute distance from min is used, so a value below min is still drawn upward.
            float yPos = (float) (Math.abs(values[i] - min) * maxY / range);
            if (yPos < 1f)
            {
                yPos = 1.5f;
            }
            yPos = minY - yPos;
            paint.setColor(colors[i]);
            canvas.drawLine(xMid, yPos, xMid, minY, paint);
        }
    }
    
    /**
     * Fills the area under the first series, drawn as one path. The path starts at x 0 on the
     * bottom edge, rises to the first drawn item's height, joins every drawn item, and drops back
     * at the last one. Items equal to min or to zero are skipped and bridged by a straight edge.
     */
    private void drawHistogramPath(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawHistogramPath");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawHistogramPath");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawHistogramPath");
            return;
        }
        int color = config.getColor(0);
        if (color == Integer.MIN_VALUE)
        {
            Logger.error("CurveGraph", "color is error value when drawHistogramPath");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawHistogramPath");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawHistogramPath");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        double range = max - min;
        if (range == 0 || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawHistogramPath");
            return;
        }
        DataSeries serialSeries = data.getSeries(dataIds[0]);
        double[] values = serialSeries != null ? serialSeries.getValues() : null;
        if (values == null || values.length == 0)
        {
            Logger.error("CurveGraph", "data is null when drawHistogramPath");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= values.length || end > values.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawHistogramPath");
            return;
        }
        paint.setColor(color);
        // The FILL style stays set on the shared paint after this method returns.
        paint.setStyle(Style.FILL);
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int height = minY - maxY;
        int x = 0, kk = 0;
        boolean firstPoint = true;
        path.reset();
        for (i = start, k = 0; i < end; i++, k++)
        {
            if (values[i] == min || values[i] == 0)
            {
                continue;
            }
            
            x = pos[k];
            kk = k;
            float xMid = x + 0.5f;
            // Same height rule as drawHistogram. Heights under 1 px become 1.5 px so that tiny
            // values stay visible.
            float yPos = (float) (Math.abs(values[i] - min) * height / range);
            if (yPos < 1f)
            {
                yPos = 1.5f;
            }
            yPos = minY - yPos;
            if (!firstPoint)
            {
                path.lineTo(xMid, yPos);
            }
            else
            {
                // The area starts at the view's left edge, not at the left padding, so it is
                // closed against x 0.
                path.moveTo(0, minY);
                path.lineTo(0, yPos);
                path.lineTo(xMid, yPos);
                firstPoint = false;
            }
            
        }
        // The closing drop is added once any item is drawn. path.close() joins the end back to the
        // start either way.
        if (!firstPoint)
        {
            // kk is the position index of the last drawn item, so the drop to the bottom lands
            // under that point. When no item was drawn, the path stays empty and nothing is
            // filled.
            x = pos[kk];
            float xMid = x + 0.5f;
            path.lineTo(xMid, minY);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
    
    /**
     * Draws a bar per item from its value down to the bottom of the drawable area, in the colour
     * stored for that item. Items in the rising colour are outlined and all others are filled.
     * Bars 2 px or narrower become centre lines.
     */
    private void drawVolume(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawVolume");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawVolume");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawVolume");
            return;
        }
        int clrRaise = config.getColor(0);
        int clrDrop = config.getColor(1);
        if (clrRaise == Integer.MIN_VALUE || clrDrop == Integer.MIN_VALUE)
        {
            Logger.error("CurveGraph", "color is error value when drawVolume");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawVolume");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawVolume");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        double range = max - min;
        if (range == 0 || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawVolume");
            return;
        }
        DataSeries serialSeries = data.getSeries(dataIds[0]);
        double[] values = null;
        int[] colors = null;
        if (serialSeries != null)
        {
            values = serialSeries.getValues();
            colors = serialSeries.getColors();
        }
        if (values == null || colors == null)
        {
            Logger.error("CurveGraph", "data is null when drawVolume");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= values.length || end > values.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawVolume");
            return;
        }
        int barWidth = CurveData.BAR_WIDTHS[zoomIndex];
        final boolean useOutline = (barWidth > 2);
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int y1 = 0, x = 0;
        float xMid;
        for (i = start, k = 0; i < end; i++, k++)
        {
            x = pos[k];
            // For example, maxY 0, minY 100, min 0, max 200 and value 50 give y1 = 75, so a 25 px
            // bar.
            y1 = valueToY(values[i], max, min, maxY, minY);
            int color = colors[i];
            paint.setColor(color);
            if (useOutline)
            {
                // The outline or fill choice compares the item colour with config colour 0, so an
                // item colour that merely looks alike is filled.
                if (color == clrRaise)
                {
                    drawRectStroke(canvas, x, y1, x + barWidth, minY);
                }
                else
                {
                    drawRectFill(canvas, x, y1, x + barWidth, minY);
                }
            }
            else
            {
                xMid = x + barWidth / 2.0f;
                canvas.drawLine(xMid, y1, xMid, minY, paint);
            }
        }
    }
    
    /**
     * Draws every visible indicator in model order, so indicators later in the list paint over
     * earlier ones. Nothing is drawn when there is no model or no data.
     */
    private void drawCurve2(Canvas canvas)
    {
        long time = System.currentTimeMillis();
        if (model == null)
        {
            return;
        }
        EqModel model = this.model;
        CurveData data = model.getData();
        if (data != null)
        {
            // Locks on the CurveData so that code synchronizing on the same object cannot change
            // it while the indicators are drawn.
            synchronized (data)
            {// 整体绘制加锁
                int count = model.getIndicatorCount();
                for (int i = 0; i < count; ++i)
                {
                    IndicatorConfig config = model.getIndicator(i);
                    if (config != null && config.isVisible())
                    {
                        // Draw types map to methods as follows: 100 line, 101 red/green lines, 102
                        // icons, 103 volume, 104 histogram, 105 candles, 106 filled area, 107
                        // nothing, 108 bars, 109 drawSQDB, 110 drawDPQYB. Any other type is
                        // ignored.
                        switch (config.getDrawType())
                        {
                            case 100:
                            {
                                float mWidth = paint.getStrokeWidth();
                                // The configured width is applied only around the line series, and
                                // the previous width is restored so that other types keep theirs.
                                if (strokeWidth != mWidth)
                                {
                                    paint.setStrokeWidth(strokeWidth);
                                    drawLineSeries(canvas, config, data);
                                    paint.setStrokeWidth(mWidth);
                                }
                                else
                                {
                                    drawLineSeries(canvas, config, data);
                                }
                                break;
                            }
                            case 101:
                            {
                                drawRedGreen(canvas, config, data);
                                break;
                            }
                            case 102:
                            {
                                drawCQ(canvas, config, data);
                                break;
                            }
                            case 103:
                            {
                                drawVolume(canvas, config, data);
                                break;
                            }
                            case 104:
                            {
                                drawHistogram(canvas, config, data);
                                break;
                            }
                            case 105:
                            {
                                drawKLine(canvas, config, data);
                                break;
                            }
                            case 106:
                            {
                                drawHistogramPath(canvas, config, data);
                                break;
                            }
                            case 107:
                            {
                                drawEmpty(canvas, config, data);
                                break;
                            }
                            case 108:
                            {
                                drawBar(canvas, config, data);
                                break;
                            }
                            case 109:
                            {
                                drawSQDB(canvas, config, data);
                                break;
                            }
                            case 110:
                            {
                                drawDPQYB(canvas, config, data);
                                break;
                            }
                            
                            default:
                                break;
                        }
                    }
                }
                
            }
            Logger.debug("AM_Speed", "drawCurve:" + (System.currentTimeMillis() - time));
        }
        
    }
    
    private void drawRectStroke(Canvas canvas, int left, int top, int right, int bottom)
    {
        paint.setStyle(Style.STROKE);
        // Insets each edge by half a pixel, so a 1 px outline lies on the pixels of the integer
        // bounds instead of straddling them.
        canvas.drawRect(left + 0.5f, top + 0.5f, right - 0.5f, bottom - 0.5f, paint);
    }
    
    private void drawRectFill(Canvas canvas, int left, int top, int right, int bottom)
    {
        paint.setStyle(Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
    }
    
    /**
     * Draws filled bars from a baseline, using per-item colours when present and the single
     * configured colour otherwise. Indicators 8216 and 8218 use the zero line as the baseline.
     * Others use mid-height, and halving both height and range leaves the pixels-per-unit scale
     * unchanged.
     */
    private void drawBar(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawBar");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawBar");
            return;
        }
        // Bars are drawn barWidth wide starting at each item's x position.
        int barWidth = CurveData.BAR_WIDTHS[zoomIndex];
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawBar");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawBar");
            return;
        }
        ValueRange maxMin = data.getMaxMin(config.getRangeId());
        if (maxMin == null)
        {
            Logger.error("CurveGraph", "maxMin is null when drawBar");
            return;
        }
        double max = maxMin.getMax();
        double min = maxMin.getMin();
        double range = max - min;
        if (range == 0 || max == -2147483647d || min == 2147483647d)
        {
            Logger.error("CurveGraph", "maxMin is invalid when drawBar");
            return;
        }
        DataSeries serialSeries = data.getSeries(dataIds[0]);
        double[] values = null;
        int[] colors = null;
        if (serialSeries != null)
        {
            values = serialSeries.getValues();
            colors = serialSeries.getColors();
        }
        if (values == null)
        {
            Logger.error("CurveGraph", "data is null when drawBar");
            return;
        }
        int singleColor = config.getColor(0);
        if (singleColor == Integer.MIN_VALUE && colors == null)
        {
            Logger.error("CurveGraph", "singleColor is invalid when drawBar");
            return;
        }
        
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= values.length || end > values.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawBar");
            return;
        }
        int maxY = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int height = minY - maxY;
        int x = 0;
        final int yStart;
        int maxY1 = maxY + 1;
        int minY1 = minY - 1;
        if (config.getIndicatorId() == 8216 || config.getIndicatorId() == 8218)
        {
            
            // Indicators 8216 and 8218 use the zero line as the baseline. For example, minY 100,
            // height 100, min -25 and range 100 give yStart 75.
            yStart = minY - (int) (height * Math.abs(min) / range);
        }
        else
        {
            height /= 2;
            // Uses mid-height plus top padding. For example, height 100 and range 50 become 50 and
            // 25, and value 10 still gives 20 px.
            yStart = getMeasuredHeight() / 2 + maxY;
            range /= 2.0;
        }
        float yStartPos = yStart + 0.5f;
        
        paint.setStyle(Style.FILL);
        // This colour is used for every bar only when the series has no colour array. Otherwise
        // each bar is coloured from the array below.
        paint.setColor(singleColor);
        
        for (i = start, k = 0; i < end; i++, k++)
        {
            
            if (CurveData.isInvalid(values[i]) || values[i] == 0)
            {
                continue;
            }
            x = pos[k];
            float xPos = x;
            float offset = (float) (values[i] * height / range);
            if (Math.abs(offset) < 1f)
            {
                // Bars smaller than 1 px are drawn 1 px tall, keeping their sign.
                offset = offset > 0 ? 1f : -1f;
            }
            float yPos = yStartPos - offset;
            
            if (yPos <= maxY)
            {
                yPos = maxY1;
            }
            else if (yPos >= minY)
            {
                yPos = minY1;
            }
            if (colors != null)
            {
                paint.setColor(colors[i]);
            }
            // 正值画在起点上方，负值画在下方
            if (offset > 0)
            {
                // Each branch passes the smaller y as the top, so the rectangle spans from the
                // baseline to the clamped end.
                canvas.drawRect(xPos, yPos, xPos + barWidth, yStartPos, paint);
            }
            else
            {
                canvas.drawRect(xPos, yStartPos, xPos + barWidth, yPos, paint);
            }
        }
    }
    
    /**
     * Draws a marker per item from its integer flag: flag 1 points down from the centre line and
     * flag 2 points up, in the item's colour. It ends with a horizontal centre line that spans the
     * data.
     */
    private void drawSQDB(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        Logger.error("drawSQDB", "start to draw SQDB");
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawSQDB");
            return;
        }
        int i, k;
        EqModel model = this.model;
        int zoomIndex = model.getZoomIndex();
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawSQDB");
            return;
        }
        int barWidth = CurveData.BAR_WIDTHS[zoomIndex];
        float w = barWidth / 2.0f;
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawSQDB");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawSQDB");
            return;
        }
        
        DataSeries serialSeries = data.getSeries(dataIds[0]);
        double[] values = null;
        int[] colors = null;
        if (serialSeries != null)
        {
            values = serialSeries.getValues();
            colors = serialSeries.getColors();
        }
        if (values == null || colors == null)
        {
            Logger.error("CurveGraph", "data is null when drawSQDB");
            return;
        }
        int start = model.getStart();
        int end = model.getEnd();
        if (start >= values.length || end > values.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawSQDB");
            return;
        }
        
        // This value, the left padding, is used only as the start x of the closing centre line.
        int maxY = getPaddingLeft();
        int xEnd;
        int limitx;
        int lineZoomIndex = model.getZoomIndex();
        int[] packedData = data.getPositions(lineZoomIndex);
        limitx = getMeasuredWidth() - getPaddingRight();
        if (packedData != null)
        {
            // The last visible position index. For example, 50 items in the window with 40
            // positions give xEnd 39, and the centre line stops at that position plus one item
            // width.
            xEnd = Math.min(end - start, packedData.length) - 1;
            
            limitx = packedData[xEnd] + CurveData.ITEM_WIDTHS[lineZoomIndex];
        }
        int maxY1 = getPaddingTop();
        int minY = getMeasuredHeight() - getPaddingBottom();
        int height = minY - maxY1;
        // For example, a padded height of 200 with no padding gives moveH 16 and moveH2 33. Flag-1
        // tips are then at y 184 and flag-2 tips at y 16, around a centre at 100.5.
        int moveH = (int) (height * 0.08);
        int moveH2 = height / 6;
        int maxY2 = maxY1 + moveH;
        int minY2 = minY - moveH;
        int y1;
        int y2;
        float xMid;
        // The centre line uses half of the full measured height, not of the padded area.
        float yStartPos = getMeasuredHeight() / 2 + 0.5f;
        
        for (i = start, k = 0; i < end; i++, k++)
        {
            int x2 = 0;
            int x1 = 0;
            x1 = pos[k];
            // Values are truncated to int before the validity test and the flag switch. Flags
            // other than 1 and 2 draw nothing.
            int difFlag = (int) values[i];
            if (CurveData.isInvalid((double) difFlag) == true)
            {
                continue;
            }
            switch (difFlag)
            {
                case 1:
                    y1 = minY2;
                    y2 = -moveH2;
                    paint.setColor(colors[i]);
                    break;
                case 2:
                    y1 = maxY2;
                    y2 = moveH2;
                    paint.setColor(colors[i]);
                    break;
                default:
                    continue;
            }
            switch (zoomIndex)
            {
                // Zoom 0 draws a single line from the centre line to the tip.
                case 0:
                    x2 = x1;
                    xMid = x2 + w;
                    canvas.drawLine(xMid, yStartPos, xMid, y1, paint);
                    break;
                case 1:
                    // Zoom 1 draws three lines one pixel apart, stepping left. Each line's tip
                    // moves moveH2 toward the centre, so the marker tapers.
                    x1 = x1 + 1;
                    x2 = x1;
                    xMid = x2 + w;
                    canvas.drawLine(xMid, yStartPos, xMid, y1, paint);
                    xMid = --x2 + w;
                    y1 += y2;
                    canvas.drawLine(xMid, yStartPos, xMid, y1, paint);
                    xMid = --x2 + w;
                    y1 += y2;
                    canvas.drawLine(xMid, yStartPos, xMid, y1, paint);
                    break;
                default:
                    // Wider zooms draw a triangle outline from both edges of the bar at the centre
                    // line to a tip above its middle.
                    xMid = x1 + w;
                    canvas.drawLine(x1, yStartPos, xMid, y1, paint);
                    canvas.drawLine(x1 + barWidth, yStartPos, xMid, y1, paint);
                    break;
            }
        }
        int sqdbColor = getResources().getColor(R.color.sqdb_line_color);
        paint.setColor(sqdbColor);
        canvas.drawLine(maxY, yStartPos, limitx, yStartPos, paint);
        
    }
    
    /**
     * Draws three horizontal lanes, each a third of the padded height. Status 1 to 3 puts a 6 px
     * line in lanes 1 to 3 in colours 0 to 2, and status 0 draws nothing. A 1 px connector in
     * colour 3 joins the end of a run to the lane of the next status.
     */
    private void drawDPQYB(Canvas canvas, IndicatorConfig config, CurveData data)
    {
        Logger.error("drawSQDB", "start to draw SQDB");
        if (config == null || data == null)
        {
            Logger.error("CurveGraph", "param is null when drawDPQYB");
            return;
        }
        int zoomIndex = model.getZoomIndex();// 时间轴缩放级别
        if (zoomIndex < 0 || zoomIndex >= CurveData.BAR_WIDTHS.length)
        {
            Logger.error("CurveGraph", "zoomIndex is error when drawDPQYB");
            return;
        }
        int[] pos = data.getPositions(zoomIndex);
        if (pos == null)
        {
            Logger.error("CurveGraph", "pos is null when drawDPQYB");
            return;
        }
        int[] dataIds = config.getDataIds();
        if (dataIds == null || dataIds.length == 0)
        {
            Logger.error("CurveGraph", "dataId is null when drawDPQYB");
            return;
        }
        int[] lineColors = config.getColors();
        if (lineColors == null || lineColors.length == 0)
        {
            Logger.debug("CurveGraph", "colors is null when drawDPQYB");
            return;
        }
        
        DataSeries preSerialSeries = data.getSeries(dataIds[0]);
        double[] specialValues = null;
        if (preSerialSeries != null)
        {
            specialValues = preSerialSeries.getValues();
        }
        if (specialValues == null)
        {
            Logger.error("CurveGraph", "data is null when drawDPQYB");
            return;
        }
        // 起始点索引
        int start = model.getStart();
        // 终点
        int end = model.getEnd();
        if (start >= specialValues.length || end > specialValues.length)
        {
            Logger.error("CurveGraph", "start or end is error when drawDPQYB");
            return;
        }
        
        // Uses its own Paint, so the shared paint's width and style stay as they were.
        Paint p = new Paint();
        int height = getMeasuredHeight();
        int maxY1 = getPaddingTop();
        int minY = height - getPaddingBottom();
        int allHeight = minY - maxY1;
        int barHeight = allHeight / 3;
        int lineHeight = 6;
        
        int x = 0;
        int x2 = 0;
        int y = 0;
        int w = CurveData.BAR_WIDTHS[zoomIndex];
        // for文内pos数组索引
        int posIndex = 0;
        for (int i = start; i < end; i++, posIndex++)
        {
            int status = (int) specialValues[i];
            if (status == 0)
            {
                continue;
            }
            x = pos[posIndex];
            // The last item's line spans one bar width. Every other item's line runs to the next
            // item's x, so consecutive lines touch.
            if (i == end - 1)
            {// 最后一条横线长度取一个时间周期
                x2 = x + w;
            }
            else
            {
                x2 = pos[posIndex + 1];
            }
            switch (status)
            {
                case 1:
                {
                    // Centres the 6 px line in its lane. For example, top padding 0 and padded
                    // height 90 give lanes 30 px tall and y = 12 for lane 1, 42 for lane 2 and 72
                    // for lane 3.
                    y = maxY1 + (barHeight - lineHeight) / 2;
                    p.setColor(lineColors[0]);
                    p.setAntiAlias(true);
                    p.setStyle(Style.FILL);
                    p.setStrokeWidth(lineHeight);
                    canvas.drawLine(x, y, x2, y, p);
                    break;
                }
                case 2:
                {
                    y = (barHeight - lineHeight) / 2 + maxY1 + barHeight;
                    p.setColor(lineColors[1]);
                    p.setAntiAlias(true);
                    p.setStyle(Style.FILL);
                    p.setStrokeWidth(lineHeight);
                    canvas.drawLine(x, y, x2, y, p);
                    break;
                }
                case 3:
                {
                    y = (barHeight - lineHeight) / 2 + maxY1 + barHeight * 2;
                    p.setColor(lineColors[2]);
                    p.setAntiAlias(true);
                    p.setStyle(Style.FILL);
                    p.setStrokeWidth(lineHeight);
                    canvas.drawLine(x, y, x2, y, p);
                    break;
                }
                default:
                {
                    // An unknown status draws no line and leaves y at the last lane used, which
                    // the connector below then starts from.
                    Logger.error("CurveGraph", "value is error when drawDPQYB");
                    break;
                }
            }
            // 绘制线条转折连接
            if (i != end - 1 && specialValues[i + 1] != status)
            {
                p.setColor(lineColors[3]);
                p.setStrokeWidth(1);
                float y1;
                if (specialValues[i + 1] == 1)
                {
                    // barOffset uses the same centring formula as the lane lines above, so the
                    // connector ends on the next lane's line.
                    y1 = barOffset(maxY1, 0, barHeight);
                }
                else if (specialValues[i + 1] == 2)
                {
                    y1 = barOffset(maxY1, 1, barHeight);
                }
                else if (specialValues[i + 1] == 3)
                {
                    y1 = barOffset(maxY1, 2, barHeight);
                }
                else
                {
                    // When the next status is not 1 to 3, the connector runs up to y 0.
                    y1 = 0;
                }
                canvas.drawLine(x2, y, x2, y1, p);
            }
        }
    }
    
    public void clear()
    {
        // Icons are decoded again on the next draw that needs them.
        recycleCacheBitmaps();
        recycleIconBitmaps();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Logger.traceBegin("CurveGraph", "onDraw() -> drawCurve()");
        // All drawing happens in drawCurve2. Layout must already have set the model's start and
        // end for anything to appear.
        drawCurve2(canvas);
        Logger.traceEnd("CurveGraph", "onDraw() -> drawCurve()");
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When scrollable, the parent's width spec is replaced by an exact width covering every
        // position. For example, last position 1190 and item width 10 give exactly 1200.
        if (scrollable && model != null)
        {
            EqModel model = this.model;
            CurveData data = model.getData();
            if (data != null)
            {
                int zoomIndex = model.getZoomIndex();
                int[] pos = data.getPositions(zoomIndex);
                if (pos != null)
                {
                    widthMeasureSpec = pos[pos.length - 1] + CurveData.ITEM_WIDTHS[zoomIndex];
                    // OR-ing the mode bits onto the raw size builds the spec directly, which holds
                    // while the size fits below the mode bits.
                    widthMeasureSpec |= MeasureSpec.EXACTLY;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first sizing, from 0 by 0, builds layout only when the model has no window yet,
        // which is when start and end are both -1.
        if (oldw == 0 && oldh == 0)
        {
            if (model != null)
            {
                EqModel model = this.model;
                if (model.getStart() != -1 || model.getEnd() != -1)
                    return;
                boolean changed = ensureLayout();
                if (scrollable && changed)
                {
                    int[] pos = ((CurveData) model.getData()).getPositions(model.getZoomIndex());
                    // Compares the new width with the last position and sends message 1 when they
                    // differ.
                    if (w != pos[pos.length - 1])
                    {
                        redrawHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
        else
        {
            // For later size changes, scrollable views only report growth. Fixed views recompute
            // positions for the new width at once.
            if (scrollable)
            {
                if (w > oldw && widthChangeListener != null)
                    widthChangeListener.onWidthChange(oldw, w);
            }
            else
            {
                updateLayout(oldw, w);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The superclass handles the event first, and its result is returned as is when touch
        // handling is disabled or nobody listens.
        boolean isScrollView = super.onTouchEvent(event);
        if (forQueue || positionListener == null)
        {
            return isScrollView;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int rawx = (int) event.getRawX();
        int rawy = (int) event.getRawY();
        
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                Logger.debug("CurveGraph", "onTouchEvent ACTION_DOWN");
                downX = x;
                downY = y;
                isLongPress = false;
                longPressHandler.removeMessages(2);
                // Schedules message 2 1000 ms after the down time. It is removed again on up, or
                // on a move beyond the slop.
                longPressHandler.sendEmptyMessageAtTime(2, event.getDownTime() + 1000L);
            }
                break;
            case MotionEvent.ACTION_UP:
                
            {
                Logger.debug("CurveGraph", "onTouchEvent ACTION_UP");
                boolean isIn = false;
                if (markerItems != null)
                {
                    for (int i = 0; i < markerItems.size(); i++)
                    {
                        
                        // Hit-tests the unrounded touch coordinates against each stored icon. The
                        // first hit stops the search.
                        if (hitTestIcon(event.getX(), event.getY(), MarkerItem.getX((MarkerItem) markerItems.get(i)),
                                MarkerItem.getY((MarkerItem) markerItems.get(i))))
                        {
                            isIn = true;
                            Logger.debug("CurveGraph", "onTouchEvent: is in");
                            break;
                        }
                    }
                }
                if (isIn)
                {
                    // A tap on an icon reports 273 in CQ mode and 272 otherwise, and consumes the
                    // event before any tap position is reported.
                    int type = cqMode ? 273 : 272;
                    positionListener.changeCFQOnGraphClicked(type);
                    return true;
                }
                downX = x;
                downY = y;
                isLongPress = false;
                longPressHandler.removeMessages(2);
                if (!isMultiTouch)
                    positionListener.onPosition(downX, downY, 1, rawx, rawy);
                isMultiTouch = false;
                zoomTriggered = false;
            }
                break;
            case MotionEvent.ACTION_MOVE:
            {
                Logger.debug("CurveGraph", "onTouchEvent ACTION_MOVE");
                // Only horizontal movement beyond the slop cancels the long press.
                if (Math.abs(x - downX) > touchSlop)
                {
                    cancelLongPress();
                    longPressHandler.removeMessages(2);
                }
                
                if (isMultiTouch && !zoomTriggered && event.getPointerCount() >= 2)
                {
                    float distance = getPinchDistance(event);
                    float gap = distance - pinchStartDistance;
                    Logger.debug("CurveGraph", "gap" + gap);
                    // The pinch must change the distance by more than 40 px either way. Spreading
                    // calls multiTouch(true) and pinching calls multiTouch(false), once per
                    // gesture.
                    if (gap > 40)
                    {
                        // 放大
                        Logger.debug("CurveGraph", "fang da");
                        
                        positionListener.multiTouch(true);
                        zoomTriggered = true;
                    }
                    else if (gap < -40)
                    {
                        // 缩小
                        Logger.debug("CurveGraph", "suo xiao");
                        positionListener.multiTouch(false);
                        zoomTriggered = true;
                    }
                }
                else if (isLongPress)
                {
                    
                    // While a long press is active, each move reports position type 2 with the
                    // current coordinates.
                    positionListener.onPosition(x, y, 2, rawx, rawy);
                }
            }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.debug("CurveGraph", "onTouchEvent ACTION_POINTER_DOWN");
                // Only a second pointer starts a pinch. A third pointer does not reset the start
                // distance.
                if (event.getPointerCount() == 2)
                {
                    isMultiTouch = true;
                    pinchStartDistance = getPinchDistance(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Logger.debug("CurveGraph", "onTouchEvent ACTION_POINTER_UP");
                break;
            default:
                break;
        }
        
        // Consumes every event handled here, so this view keeps receiving the rest of the gesture.
        return true;
    }
    
    public void reset()
    {
        // Layout is rebuilt the next time ensureLayout runs, which is from setEqModel or on the
        // first sizing when the model has no window yet.
        needsLayout = true;
    }
    
    public EqModel getEqModel()
    {
        // instanceof is false for null, so this returns null when no model is set.
        if (model instanceof EqModel)
        {
            return model;
        }
        return null;
    }
    
    public boolean isScrollable()
    {
        return scrollable;
    }
    
    public void setCQ(boolean cqMode)
    {
        // Takes effect on the next draw and hit test. No redraw is requested here.
        this.cqMode = cqMode;
    }
    
    /**
     * @param model 模型 .
     */
    public void setEqModel(EqModel model)
    {
        try
        {
            this.model = model;
            // The non-short-circuit & always calls ensureLayout, even when needsLayout is false.
            // With start and end both -1, the method returns early unless needsLayout was set and
            // layout then succeeded.
            if (model.getStart() == -1 && model.getEnd() == -1 && !(needsLayout & ensureLayout()))
                return;
            if (scrollable)
            {
                int[] pos = ((CurveData) model.getData()).getPositions(model.getZoomIndex());
                // When the view width differs from the last position, a new layout pass is
                // requested so that onMeasure can resize to the content width.
                if (getMeasuredWidth() != pos[pos.length - 1])
                {
                    requestLayout();
                }
            }
        }
        catch (Exception e)
        {
        }
        // Runs after the block whether it returned normally or threw. An exception in the block,
        // including one from a null model, is caught and ignored.
        postInvalidate();
        
    }
    
    public void setForQueue(boolean forQueue)
    {
        this.forQueue = forQueue;
    }
    
    /**
     * 设置手指在屏幕上滑动的时候，十字交叉线的的监听件
     */
    public void setOnPositionListener(PositionListener l)
    {
        positionListener = l;
    }
    
    /**
     * 设置范围改变的监听事件
     */
    public void setOnRecalAxisPosListener(RecalAxisListener l)
    {
        recalAxisListener = l;
    }
    
    /**
     * 设置宽度改变的监听事件
     */
    public void setOnWidthChangeListener(WidthChangeListener l)
    {
        widthChangeListener = l;
    }
    
    /**
     * 设置文字颜色
     */
    
    public void setTextColor(int color)
    {
        textColor = color;
    }
    
    /**
     * 设置文字大小
     */
    public void setTextSize(float size)
    {
        // Sizes of zero or below are ignored, and the previous text size stays in effect.
        if (size > 0)
        {
            textSize = size;
            paint.setTextSize(textSize);
        }
    }
    
    /**
     * 更新模型.
     */
    public void updateModel(EqModel model)
    {
        // Only a model that reports a change is passed on to setEqModel.
        if (model.isChanged())
            setEqModel(model);
    }
    
    public boolean isForQueue()
    {
        return forQueue;
    }
    
    /**
     * Rebuilds positions, window and indicators for a new width, then redraws and notifies
     * recalAxisListener. It does nothing while initial layout is still pending or there is no
     * data.
     */
    private void updateLayout(int oldWidth, int newWidth)
    {
        if (needsLayout || !hasData())
        {
            return;
        }
        EqModel model = this.model;
        CurveData data = model.getData();
        data.calcAxisPos(newWidth, getMeasuredHeight(), scrollable, true);
        int[] pos = data.getPositions(model.getZoomIndex());
        int start = 0;
        int end = data.getCount();
        // Shows the latest items for the new width, using the same window rule as ensureLayout.
        if (end > pos.length)
            start = end - pos.length;
        int count = model.getIndicatorCount();
        for (int i = 0; i < count; ++i)
        {
            data.calcIndicator(start, end, model.getIndicator(i), true);
        }
        model.setStart(start);
        model.setEnd(end);
        postInvalidate();
        if (recalAxisListener != null)
            recalAxisListener.onFinishRecalAxisPos();
    }
    
    private void recycleCacheBitmaps()
    {
        if (cacheBitmapOne != null)
        {
            cacheBitmapOne.recycle();
            // Nulling after recycle keeps a later clear() from recycling the same bitmap twice.
            cacheBitmapOne = null;
        }
        if (cacheBitmapTwo != null)
        {
            cacheBitmapTwo.recycle();
            cacheBitmapTwo = null;
        }
    }
    
    private void recycleIconBitmaps()
    {
        if (cqBitmap != null)
        {
            cqBitmap.recycle();
            // Nulling the icon makes getIconBitmap decode a fresh one the next time it is needed.
            cqBitmap = null;
        }
        if (fqBitmap != null)
        {
            fqBitmap.recycle();
            fqBitmap = null;
        }
    }
    
    public String getReqStr()
    {
        return "";
    }
    
    public void drawCache()
    {
    }
}
