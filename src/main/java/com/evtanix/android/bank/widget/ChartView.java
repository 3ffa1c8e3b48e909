/*
 * Draws a touchable line chart that compares a fund series with an index series over a date range,
 * in one of two modes chosen by the type string. The three-argument constructor passes a text
 * payload to setChartData. It parses the payload into NetPoint objects and converts them into
 * plotted ratios: relative change from the first point, or the raw rates in currency mode. It also
 * stores the shared max and min that scale the Y axis. onDraw then recomputes the plot geometry
 * from the view size and draws the grid, the labels, the fund curve with its gradient fill and,
 * outside currency mode, the index curve. A touch inside the plot adds a vertical marker and a
 * header for the point under the finger; otherwise the header shows the last point.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.NumberFormatUtil;
import unnamed.ResourceIds;
import unnamed.StatisticsUtils;
import unnamed.DensityUtil;
import unnamed.StringUtils;

@SuppressLint("NewApi")
public class ChartView extends View {

    /**
     * Parsed and converted points in plotted order; null until setChartData succeeds, and onDraw
     * draws nothing while it is null or empty.
     */
    private List<NetPoint> points;
    /**
     * Chart mode; isCurrencyType compares it with the currency-type literal, and the result
     * switches parsing, conversion, axis labels and headers.
     */
    private String type;

    /**
     * Y-axis bounds across both plotted series, set in setChartData; in currency mode the index
     * curve is not drawn, but its values still widen this range.
     */
    private double max = 0.0;
    private double min = 0.0;

    /**
     * Plot geometry in pixels, recomputed at the start of every onDraw from the view size;
     * drawYLabel, valueToY and both header methods read these fields, so they hold real values
     * only once a draw has begun.
     */
    private float leftMargin = 0.0f;

    private float bottomY = 0.0f;

    private float width = 0.0f;

    private float height = 0.0f;

    /**
     * Height of one of the divisionY horizontal bands; clow is the width of one of the divisionX
     * vertical bands.
     */
    private float row = 0.0f;

    private float clow = 0.0f;

    /**
     * All paints are built once in initPaints; the header methods switch secondlinePaint and
     * forthlinePaint to FILL so the curve colours also draw the legend squares.
     */
    private Paint textPaint = null;

    private Paint paint = null;

    private Paint forthlinePaint = null;

    private Paint secondlinePaint = null;

    private Paint selectPaint = null;

    private Paint firstPaint = null;

    private Paint dashPaint = null;

    private Paint labelPaint = null;

    /**
     * Last touch coordinates, where 0 on both means no touch yet; they are never cleared, so the
     * marker stays at the last position after the finger lifts.
     */
    private float touchX = 0.0f;

    private float touchY = 0.0f;

    /**
     * Event name reported to StatisticsUtils on each ACTION_UP; null until setActionName is
     * called.
     */
    private String actionName = null;

    private final String tag = "ChartView";

    /**
     * Number of vertical grid columns; the Y axis has divisionY bands and therefore divisionY + 1
     * labels.
     */
    private final int divisionX = 7;

    private final int divisionY = 5;

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * One parsed sample. parsePoints fills the raw fields; in currency mode husheng comes from the
     * fourth field, fund from the third and lilv from the second. toRelativeRates or useRawRates
     * then fills the two relative fields that are plotted.
     */
    public class NetPoint {
        public String date;// 当前日期

        public double husheng;// 沪深值

        public double fund;// 当前值，不同基金含义不同

        public double fuquanJingzhi;// 复权净值

        public double lilv;// 理论收益值

        public double relativeHusheng;// 当天沪深默认跟日期是相对第一天的变化率

        public double relativeFund;// 当天复权净值，默认跟日期是相对第一天的变化率


        @Override
        public String toString() {
            // Leaves out both relative fields.
            return "NetPoint [date=" + date + ", husheng=" + husheng
                    + ", fund=" + fund + ", lilv=" + lilv + ",fuQuanJingZhi" + fuquanJingzhi + "]";
        }
    }

    public ChartView(Context context) {
        super(context);
        // When StringUtils reports an SDK level above 11, the view renders through a software
        // layer; initPaints must run before any draw because onDraw uses every paint without null
        // checks.
        if (StringUtils.getSdkInt() > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initPaints();
    }

    /**
     * Only constructor that supplies data; setChartData is private, so views built with the other
     * two keep points null and stay blank.
     */
    public ChartView(Context context, String content, String type) {
        super(context);
        if (StringUtils.getSdkInt() > 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initPaints();
        setChartData(content, type);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (StringUtils.getSdkInt() > 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initPaints();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here skips even the white background.
        if (points == null || points.size() == 0) {
            return;
        }
        canvas.save();
        canvas.drawColor(Color.WHITE);
        // Margins work out as 35dp left, 20dp below for the date labels, 15dp right (50dp minus
        // 35dp) and 25dp above for the header (45dp minus 20dp).
        leftMargin = DensityUtil.dp2px(getContext(), 35f);
        bottomY = this.getHeight() - DensityUtil.dp2px(getContext(), 20f);
        width = this.getWidth() - DensityUtil.dp2px(getContext(), 50f);
        height = this.getHeight() - DensityUtil.dp2px(getContext(), 45f);
        clow = width / divisionX;
        row = height / divisionY;
        // Rebuilt on each draw because bottomY was still 0 when initPaints created the first
        // shader; the gradient runs from the top of the view to the baseline.
        firstPaint.setShader(new LinearGradient(0, 0, 0, bottomY, 0xFFFE453F, 0xFFFFFFFF,
                Shader.TileMode.MIRROR));

        // Value step per band; for example, min -0.10 and max 0.15 give 0.05, so the non-currency
        // labels read -10.00% up to 15.00%.
        double segment = (max - min) / divisionY;

        // Horizontal distance between consecutive points; for example, 8 points across 700px give
        // 100px. A single point gets the whole width, which avoids dividing by zero.
        float clowTemp = points.size() > 1 ? width / (points.size() - 1) : width;

        // 画底线，框
        canvas.drawLine(leftMargin, bottomY, leftMargin + width, bottomY, paint);
        canvas.drawLine(leftMargin, bottomY - height, leftMargin + width, bottomY - height, paint);
        Path p = new Path();

        // Labels are drawn for every i from 0 to divisionY, while the dashed lines skip 0 and
        // divisionY because the solid borders already cover them.
        for (int i = 0; i <= divisionY; i++) {
            // 画虚线
            if (i != 0 && i != divisionY) {
                p.reset();
                p.moveTo(leftMargin, bottomY - i * row);
                p.lineTo(leftMargin + width, bottomY - i * row);
                canvas.drawPath(p, dashPaint);
            }

            textPaint.setTextSize(DensityUtil.dp2px(getContext(), 10f));

            // Currency values are already percentages, while relative rates are fractions and are
            // scaled by 100.
            if (isCurrencyType(type)) {
                drawYLabel(i, formatDecimal(min + i * segment) + "%", canvas);
            } else {
                drawYLabel(i, formatDecimal((min + i * segment) * 100) + "%", canvas);
            }
        }
        canvas.drawLine(leftMargin, bottomY, leftMargin, bottomY - divisionY * row, paint);
        canvas.drawLine(leftMargin + width, bottomY, leftMargin + width,
                bottomY - divisionY * row, paint);

        // At i = divisionX the dashed line lies over the right border drawn just above.
        for (int i = 1; i <= divisionX; i++) {
            p.reset();
            p.moveTo(leftMargin + i * clow, bottomY);
            p.lineTo(leftMargin + i * clow, bottomY - divisionY * row);
            canvas.drawPath(p, dashPaint);
        }

        // Fund curve, one segment per adjacent pair, so fewer than two points draw nothing here.
        for (int i = 0; i < points.size() - 1; i++) {
            canvas.drawLine(leftMargin + i * clowTemp, valueToY(points.get(i).relativeFund, max, min),
            		leftMargin + (i + 1) * clowTemp, valueToY(points.get(i + 1).relativeFund, max, min), secondlinePaint);
        }

        // 填充本基金曲线下方的区域
        Path fillPath = new Path();
        // Traces the same fund values as the curve, starting with a moveTo at point 0.
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                fillPath.moveTo(leftMargin + i * clowTemp, valueToY(points.get(0).relativeFund, max, min));
            } else {
                fillPath.lineTo(leftMargin + i * clowTemp, valueToY(points.get(i).relativeFund, max, min));
            }
        }

        // Dropping to the baseline and returning to the left edge closes the curve into a region
        // for the gradient fill.
        fillPath.lineTo(leftMargin + (points.size() - 1) * clowTemp, bottomY);
        fillPath.lineTo(leftMargin, bottomY);
        canvas.drawPath(fillPath, firstPaint);

        // Drawn after the fill, so the index curve sits above it; currency mode skips it.
        if (!isCurrencyType(type)) {
            for (int i = 0; i < points.size() - 1; i++) {
                canvas.drawLine(leftMargin + i * clowTemp,
                        valueToY(points.get(i).relativeHusheng, max, min),
                        leftMargin + (i + 1) * clowTemp,
                        valueToY(points.get(i + 1).relativeHusheng, max, min),
                        forthlinePaint);
            }
        }
        textPaint.setTextSize(DensityUtil.dp2px(getContext(), 12f));
        // 画日期
        String startDate = DateFormatUtil.convertFormat(points.get(0).date, "yyyymmdd", "mm-dd");
        String endDate = DateFormatUtil.convertFormat(points.get(points.size() - 1).date, "yyyymmdd", "mm-dd");
        // The end date is right-aligned by subtracting its measured width from the plot's right
        // edge.
        float endDateWidth = textPaint.measureText(endDate);
        canvas.drawText(startDate, leftMargin, bottomY + DensityUtil.dp2px(getContext(), 15f), textPaint);
        canvas.drawText(endDate, leftMargin + width - endDateWidth, bottomY
                + DensityUtil.dp2px(getContext(), 15f), textPaint);

        // 触摸点在图表区域内时画竖线并显示该点信息
        if (touchX != 0.0f && touchY != 0.0f && touchX >= leftMargin
                && touchX <= (leftMargin + width) && touchY >= (bottomY - divisionY * row)
                && touchY <= bottomY) {
            // Reached only for a touch inside the plot rectangle; a touch at exactly x 0 or y 0
            // counts as no touch.
            Path path = new Path();
            path.moveTo(touchX, bottomY);
            path.lineTo(touchX, bottomY - divisionY * row);
            canvas.drawPath(path, selectPaint);
            drawToolInfo(touchX, clowTemp, points, type, canvas);
        } else {
            // With no touch inside the plot, the header summarises the last point.
            drawTopInfo(points, type, canvas);
        }
        canvas.restore();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        // This size is overwritten in onDraw: 10dp for the Y labels and 12dp for the dates.
        textPaint.setTextSize(DensityUtil.dp2px(getContext(), 11f));

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xff323232);
        labelPaint.setTextSize(DensityUtil.dp2px(getContext(), 11f));


        // 画线
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(198, 188, 188));

        // 触摸位置的竖线
        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(0xff323232);

        // 蓝色的线
        forthlinePaint = new Paint();
        forthlinePaint.setStyle(Paint.Style.STROKE);
        forthlinePaint.setAntiAlias(true);
        // 第一条界限的颜色
        forthlinePaint.setColor(getResources().getColor(ResourceIds.color.chart_first_line_blue));
        forthlinePaint.setStrokeWidth(2f);

        // 红色的线
        secondlinePaint = new Paint();
        secondlinePaint.setStyle(Paint.Style.STROKE);
        secondlinePaint.setAntiAlias(true);
        // 第二条界限的颜色
        secondlinePaint.setColor(getResources().getColor(ResourceIds.color.chart_second_line_red));
        secondlinePaint.setStrokeWidth(2f);

        // 画区域
        firstPaint = new Paint();
        firstPaint.setStyle(Paint.Style.FILL);
        firstPaint.setAntiAlias(true);
        firstPaint.setColor(Color.argb(78, 254, 69, 63));
        firstPaint.setStrokeWidth(2f);

        // Runs from a constructor while bottomY is still 0; onDraw replaces this shader before the
        // fill is drawn.
        Shader mShader = new LinearGradient(0, 0, 0, bottomY, 0xFFFE453F, 0xFFFFFFFF,
                Shader.TileMode.MIRROR);

        firstPaint.setShader(mShader);

        // 画界限
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.argb(50, 198, 188, 188));
        // Dash pattern of 5px on and 5px off.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
        dashPaint.setPathEffect(effects);
        dashPaint.setStrokeWidth(1.2f);

    }

    /**
     * i is the grid line index, from 0 at the bottom; the bottom label's baseline sits on bottomY,
     * the top label's 10px below its line and the others 5px below theirs, all at x 3.
     */
    private void drawYLabel(int i, String label, Canvas canvas) {
        if (i == 0) {
            canvas.drawText(label, 3, bottomY, textPaint);
        } else if (i == divisionY) {
            canvas.drawText(label, 3, bottomY - i * row + 10, textPaint);
        } else {
            canvas.drawText(label, 3, bottomY - i * row + 5, textPaint);
        }
    }

    /**
     * 根据当前触摸点的X坐标以及clowTemp,取出该点的点信息,然后在顶部画出该点信息
     */
    private void drawToolInfo(float touchX, float clowTemp, List<NetPoint> points, String type, Canvas canvas) {
        if (points == null || points.size() == 0) {
            return;
        }
        // Header baseline 10dp from the top; each legend square is 10dp tall and ends on that
        // baseline.
        int top = DensityUtil.dp2px(getContext(), 10f);
        int colorBarHeight = DensityUtil.dp2px(getContext(), 10f);
        // The index is the truncated slot under the finger. For example, 8 points on a 700px width
        // give clowTemp 100, so touchX = leftMargin + 250 picks index 2. The bounds check in
        // onDraw keeps touchX within the width; a single point spans the whole width, so its
        // right edge is held to index size - 1.
        int index = Math.min((int) ((touchX - leftMargin) / clowTemp), points.size() - 1);
        // FILL makes the legend squares solid in the curve colours.
        secondlinePaint.setStyle(Paint.Style.FILL);
        forthlinePaint.setStyle(Paint.Style.FILL);
        NetPoint tempPoint = points.get(index);
        // The currency header shows the fund field as the seven-day rate, then lilv as the
        // per-ten-thousand yield from mid-width, then the date right-aligned 10dp from the view
        // edge.
        if (isCurrencyType(type)) {
            secondlinePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(leftMargin, top - colorBarHeight, leftMargin + colorBarHeight, top, secondlinePaint);
            canvas.drawText("七日年化:" + tempPoint.fund + "%", leftMargin + colorBarHeight, top, labelPaint);
            canvas.drawText("万份收益:" + tempPoint.lilv, this.width / 2 + colorBarHeight, top, labelPaint);
            String date = formatPoint(tempPoint, 2);
            date = DateFormatUtil.formatDate(date, "yyyy-mm-dd");
            float dateWidth = labelPaint.measureText(date);
            canvas.drawText(date, getWidth() - colorBarHeight - dateWidth, top, labelPaint);
        } else {
            // formatPoint with type 2 returns the raw date string.
            String date = formatPoint(tempPoint, 2);
            canvas.drawText(
                    DateFormatUtil.formatDate(date, "yyyy-mm-dd"), leftMargin,
                    top, labelPaint);

            // Widths come from fixed sample strings rather than the real values, so label
            // positions stay the same whatever the numbers are.
            float hushengLabelWidth = labelPaint.measureText("沪深300:11.22%");
            canvas.drawRect(
                    leftMargin + this.width / 2 - hushengLabelWidth / 2 - colorBarHeight, top
                            - colorBarHeight, leftMargin + this.width / 2 - hushengLabelWidth / 2,
                    top, forthlinePaint);
            // formatPoint type 0 formats relativeHusheng and type 1 relativeFund through
            // NumberFormatUtil.formatPercent.
            canvas.drawText("沪深300:" + formatPoint(tempPoint, 0),
                    leftMargin + this.width / 2 - hushengLabelWidth / 2, top, labelPaint);

            float baseFundlabelWidth = labelPaint.measureText("本基金:11.22%");
            // The red square and the fund label are placed from the view's right edge, one square
            // plus the sample width in from it.
            canvas.drawRect(getWidth() - baseFundlabelWidth - colorBarHeight * 2,
                    top - colorBarHeight, getWidth() - baseFundlabelWidth - colorBarHeight,
                    top, secondlinePaint);
            canvas.drawText("本基金:" + formatPoint(tempPoint, 1),
                    getWidth() - baseFundlabelWidth - colorBarHeight, top, labelPaint);
        }

    }

    /**
     * Draws the header from the last point; every relative rate is measured from the first point,
     * so outside currency mode the last point's values are the change over the whole range.
     */
    private void drawTopInfo(List<NetPoint> points, String type, Canvas canvas) {
        if (points == null || points.size() == 0) {
            return;
        }

        int top = DensityUtil.dp2px(getContext(), 10f);
        int colorBarHeight = DensityUtil.dp2px(getContext(), 10f);
        secondlinePaint.setStyle(Paint.Style.FILL);
        forthlinePaint.setStyle(Paint.Style.FILL);
        NetPoint tempPoint = points.get(points.size() - 1);
        String date = null;
        if (isCurrencyType(type)) {
            canvas.drawRect(leftMargin, top - colorBarHeight, leftMargin + colorBarHeight, top, secondlinePaint);
            canvas.drawText("七日年化:" + tempPoint.fund + "%", leftMargin + colorBarHeight, top, labelPaint);
            canvas.drawText("万份收益:" + tempPoint.lilv, this.width / 2 + colorBarHeight, top, labelPaint);

            date = formatPoint(tempPoint, 2);
            date = DateFormatUtil.formatDate(date, "yyyy-mm-dd");
            float dateWidth = labelPaint.measureText(date);
            canvas.drawText(date, getWidth() - colorBarHeight - dateWidth, top, labelPaint);
        } else {
            canvas.drawText("区间收益", leftMargin, top, labelPaint);
            float hushengLabelWidth = labelPaint.measureText("沪深300:11.22%");
            canvas.drawRect(leftMargin + this.width / 2
                            - hushengLabelWidth / 2 - colorBarHeight,
                    top - colorBarHeight, leftMargin + this.width / 2 - hushengLabelWidth / 2, top, forthlinePaint);
            // Formatted with formatDecimal plus a percent sign, unlike drawToolInfo; for example,
            // 0.0523 shows as 5.23%.
            canvas.drawText("沪深300:" + formatDecimal(tempPoint.relativeHusheng * 100) + "%",
                    leftMargin + this.width / 2 - hushengLabelWidth / 2, top, labelPaint);
            float baseFundlabelWidth = labelPaint.measureText("本基金:11.22%");
            canvas.drawRect(getWidth() - baseFundlabelWidth - colorBarHeight * 2,
                    top - colorBarHeight, getWidth() - baseFundlabelWidth - colorBarHeight, top, secondlinePaint);
            canvas.drawText("本基金:" + formatDecimal(tempPoint.relativeFund * 100) + "%",
                    this.getWidth() - baseFundlabelWidth - colorBarHeight, top, labelPaint);
        }
    }

    /**
     * 趋势图点击事件，竖线标识
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including ACTION_DOWN and ACTION_MOVE, moves the marker and requests a
        // redraw.
        int x = (int) event.getX();
        int y = (int) event.getY();
        touchX = x;
        touchY = y;
        invalidate();
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // actionName is still null here if setActionName was never called.
            StatisticsUtils.onEvent(getContext(), actionName);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns with nothing changed for null, empty or unparseable content.
     */
    private void setChartData(String content, String type) {
        if (content == null) {
            return;
        }
        if (content.equals("")) {
            return;
        }
        // A null result means parsePoints caught an exception.
        List<NetPoint> points = parsePoints(content, type);
        if (points == null || points.size() == 0) {
            return;
        }
        List<NetPoint> temp_points;

        if (!isCurrencyType(type)) {
            temp_points = toRelativeRates(points);
        } else {
            temp_points = useRawRates(points);
        }

        // points and type are set only after a successful parse and conversion.
        this.points = temp_points;
        this.type = type;
        double maxRatio = maxRatio(temp_points);

        double maxSecondRatio = maxSecondRatio(temp_points);

        double minRatio = minRatio(temp_points);

        double minSecondRatio = minSecondRatio(temp_points);

        // max is the larger of the two series' maxima and min the smaller of their minima; for
        // example, fund 0.05 to 0.15 and index -0.10 to 0.08 give min -0.10 and max 0.15.
        max = maxRatio > maxSecondRatio ? maxRatio : maxSecondRatio;

        min = minSecondRatio > minRatio ? minRatio : minSecondRatio;

    }

    /**
     * Returns points in reverse payload order with gaps filled, or null on any exception.
     */
    private List<NetPoint> parsePoints(String content, String type) {
        List<NetPoint> points = new ArrayList<NetPoint>();
        String[] pointsInfo = null;
        try {
            // Entries are split on '|' and fields within an entry on ';', in the order date,
            // press, scale, income rate, base value.
            pointsInfo = content.split("\\|");
            List<String> dates = new ArrayList<String>();
            List<String> press = new ArrayList<String>();
            List<String> scales = new ArrayList<String>();
            List<String> incomeRates = new ArrayList<String>();
            List<String> baseValues = new ArrayList<String>();
            for (int i = 0; i < pointsInfo.length; i++) {
                String[] sp = pointsInfo[i].split(";");
                // A missing field throws ArrayIndexOutOfBoundsException, which is caught to record
                // an empty string; String.split drops trailing empty fields, so those take the
                // same path.
                try {
                    dates.add(sp[0]);
                } catch (Exception e) {
                    dates.add("");
                }
                try {
                    press.add(sp[1]);
                } catch (Exception e) {
                    press.add("");
                }
                try {
                    scales.add(sp[2]);
                } catch (Exception e) {
                    scales.add("");
                }
                try {
                    incomeRates.add(sp[3]);
                } catch (Exception e) {
                    incomeRates.add("");
                }
                try {
                    baseValues.add(sp[4]);
                } catch (Exception e) {
                    baseValues.add("");
                }
            }

            // fillMissing reverses each list as well as filling gaps; all five go through it, so
            // their indexes still line up.
            dates = fillMissing(dates);
            press = fillMissing(press);
            scales = fillMissing(scales);
            incomeRates = fillMissing(incomeRates);
            baseValues = fillMissing(baseValues);

            // All five lists have one item per entry, so indexing them by the dates count stays in
            // range.
            for (int i = 0; i < dates.size(); i++) {
                String dateTemp = dates.get(i);
                String pressTemp = press.get(i);
                String scaleTemp = scales.get(i);
                String baseValueTemp = baseValues.get(i);
                String incomRateTemp = incomeRates.get(i);
                NetPoint p = new NetPoint();
                p.date = dateTemp;
                // Non-currency points take husheng from press, fund from scale and lilv from the
                // income rate.
                p.husheng = isCurrencyType(type) ? parseDoubleSafe(incomRateTemp) : parseDoubleSafe(pressTemp);
                p.fund = isCurrencyType(type) ? parseDoubleSafe(scaleTemp) : parseDoubleSafe(scaleTemp);
                p.lilv = isCurrencyType(type) ? parseDoubleSafe(pressTemp) : parseDoubleSafe(incomRateTemp);
                if (!isCurrencyType(type)) {// 非货币型时，第五项为复权净值
                    p.fuquanJingzhi = parseDoubleSafe(baseValueTemp);
                }

                points.add(p);
            }
        } catch (Exception e) {
            // Any other failure is logged and gives null, which setChartData treats like empty
            // data.
            Log.e(tag, e.getMessage());
            return null;
        }

        return points;
    }

    // 倒序输出，空值用后一项补齐
    private List<String> fillMissing(List<String> data) {
        // Empty items copy the value of the entry that follows them in the input. For example,
        // ["a", "", "c"] becomes ["c", "c", "a"]. A trailing empty item has nothing after it, so
        // it stays empty, and empties just before it copy that empty string.
        List<String> fillResult = new ArrayList<String>();
        String temp = "";
        for (int i = data.size() - 1; i >= 0; i--) {
            temp = data.get(i);
            if (temp == null || temp.equals("")) {
                if (i != data.size() - 1) {
                    temp = fillResult.get(fillResult.size() - 1);
                    fillResult.add(temp);
                } else {
                    fillResult.add("");
                }
            } else {
                fillResult.add(temp);
            }
        }
        return fillResult;
    }

    /**
     * Maps a value linearly between bottomY (at min) and bottomY - height (at max). For example,
     * bottomY 500, height 400, min 0, max 0.5 and value 0.25 give 300. When max equals min, the
     * value is placed at bottomY.
     */
    private float valueToY(double value, double max, double min) {
        if (max == min) {
            return bottomY;
        }
        float topY = bottomY - height;
        return (float) (bottomY - (bottomY - topY) * ((value - min) / (max - min)));
    }

    private String formatPoint(NetPoint point, int type) {
        return point == null ? "" : formatPointValue(point, type);
    }

    private String formatDecimal(double d) {
        // Two decimal places; for example, 3.14159 gives "3.14" and -0.5 gives "-0.50". The digits
        // use the default locale's symbols.
        return new DecimalFormat("0.00").format(d);
    }

    private boolean isCurrencyType(String type) {
        // With the literal first, a null type counts as non-currency.
        return "货币型".equals(type);
    }

    private double parseDoubleSafe(String s) {
        double value = 0.0;
        try {
            // Empty or non-numeric text gives 0.0.
            value = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // 无法解析时保持 0.0
        }
        return value;
    }

    /**
     * The four extremum helpers need a non-empty list, which setChartData guarantees; each starts
     * from element 0.
     */
    private double maxRatio(List<NetPoint> points) {
        double temp = points.get(0).relativeHusheng;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).relativeHusheng > temp) {
                temp = points.get(i).relativeHusheng;
            }
        }
        return temp;
    }

    private double maxSecondRatio(List<NetPoint> points) {
        double temp = points.get(0).relativeFund;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).relativeFund > temp) {
                temp = points.get(i).relativeFund;
            }
        }
        return temp;
    }

    private double minRatio(List<NetPoint> points) {
        double temp = points.get(0).relativeHusheng;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).relativeHusheng < temp) {
                temp = points.get(i).relativeHusheng;
            }
        }
        return temp;
    }

    private double minSecondRatio(List<NetPoint> points) {
        double temp = points.get(0).relativeFund;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).relativeFund < temp) {
                temp = points.get(i).relativeFund;
            }
        }
        return temp;
    }

    private List<NetPoint> toRelativeRates(List<NetPoint> points) {
        for (int i = 0; i < points.size(); i++) {
            // Relative change from point 0; for example, 4000 followed by 4200 gives 0.05, and
            // point 0 itself gives 0. A zero first value makes this double division give NaN or
            // infinity. The list is updated in place and returned.
            points.get(i).relativeHusheng = (points.get(i).husheng - points.get(0).husheng)
                    / points.get(0).husheng;
            points.get(i).relativeFund = (points.get(i).fuquanJingzhi - points.get(0).fuquanJingzhi)
                    / points.get(0).fuquanJingzhi;
        }
        return points;
    }


    /**
     * Currency mode plots the income-rate field as relativeHusheng and the scale field as
     * relativeFund unchanged; the labels treat these as already in percent.
     */
    private List<NetPoint> useRawRates(List<NetPoint> points) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).relativeHusheng = points.get(i).husheng;
            points.get(i).relativeFund = points.get(i).fund;
        }
        return points;
    }

    private String formatPointValue(NetPoint point, int type) {
        // Any type other than 0 or 1 returns the date.
        if (type == 0) {
            return NumberFormatUtil.formatPercent(point.relativeHusheng);
        } else if (type == 1) {
            return NumberFormatUtil.formatPercent(point.relativeFund);
        } else {
            return point.date;
        }
    }

}
