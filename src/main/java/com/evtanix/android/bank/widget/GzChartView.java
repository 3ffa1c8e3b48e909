/*
 * Draws an intraday valuation chart: a bordered 4×4 dashed grid with five time labels along the
 * bottom, price labels on the left and percent labels on the right, a polyline through the points
 * with a gradient fill beneath it, and a header line showing one point's value, change and time.
 * Data rows are parsed into GzPoint objects by setGzData or the list constructor, and initData
 * then derives the max, min, base value and per-row steps that onDraw and valueToY share. Layout
 * sizes are recomputed from the view size on every draw. Each touch stores a position and requests
 * a redraw; inside the plotted area a vertical crosshair and that point's values are drawn,
 * otherwise the last point's values are shown.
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
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.StatisticsUtils;

/**
 * 实时估值走势图控件
 */
public class GzChartView extends View {

    /**
     * One label per vertical grid position i = 0..4; the label loop in onDraw indexes this array
     * directly, so it must keep exactly five entries.
     */
    private static final String[] timeLabels = new String[] {
            "09:30", "10:30", "11:30", "14:00", "15:00"
    };
    /** 图表左坐标 */
    private float chartLeft          = 0;
    /** 表格底坐标 */
    private float chartBottom        = 0;
    /** 表格宽，高 */
    private float chartWidth         = 0, chartHeight = 0;
    /** 表格间隔宽高 */
    private float gridStepX          = 0, gridStepY = 0;
    /** 估值列表 */
    private List<GzPoint> gzPoints = null;
    /** 最大估值、最小估值、估值刻度、百分比刻度、基准估值 */
    private double maxGz, minGz, gzStep, percentStep, baseGz = 0;
    /** 文本Paint类 */
    private Paint textPaint          = null;
    /** 坐标轴画笔 */
    private Paint axisPaint          = null;
    /** 十字线画笔 */
    private Paint crosshairPaint     = null;
    /** 曲线画笔 */
    private Paint linePaint          = null;
    /** 曲线下方阴影 */
    private Paint fillPaint          = null;
    /** 表格网格画笔 */
    private Paint gridPaint          = null;
    /** touch点 */
    private float touchX = 0, touchY = 0;
    /** 用于埋点统计 */
    private String actionName;

    /**
     * One parsed sample. gz is the plotted value, while the first sample's income becomes the base
     * that the axis scale and the change percent are measured from.
     */
    public class GzPoint {
        /** 二级市场列表时间，字符串格式HHMM */
        public String time;
        /** 估值 */
        public double gz;
        /** 实时收益 */
        public double income;
    }
    
    public GzChartView(Context context) {
        super(context);
        initPaints();
    }

    public GzChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Builds the chart straight from data rows. The other constructors leave the points null, so
     * setGzData must run before the first draw.
     */
    public GzChartView(Context context, List<Map<String, String>> dataList) {
        super(context);
        initPaints();
        // Parsing must come before initData, which reads the parsed list to compute the scale.
        gzPoints = parseEntries(dataList);
        initData(gzPoints);
    }
    
    /**
     * Replaces the points and recomputes the scale but does not invalidate, so the new data shows
     * on the next redraw. dataList must be non-null because parseEntries iterates it; an empty
     * list leaves the previous scale values in place.
     */
    public void setGzData(List<Map<String, String>> dataList) {
        gzPoints = parseEntries(dataList);
        initData(gzPoints);
    }

    @SuppressLint("DrawAllocation") 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 一层图层的保持与恢复
        canvas.save();

        // 背景色控制
        canvas.drawColor(Color.WHITE);

        // 图表最左端坐标
        chartLeft = DensityUtil.dpToPx(getContext(), 35);
        // 图表最底部坐标
        chartBottom = getHeight() - DensityUtil.dpToPx(getContext(), 15);
        // 图表的宽高
        chartWidth = getWidth() - DensityUtil.dpToPx(getContext(), 70);
        // Margins: 35dp on the left for price labels, 35dp on the right for percent labels, 15dp
        // below for time labels and 25dp above for the info line. For example, a 400dp-wide view
        // gives a chart 330dp wide running from 35dp to 365dp.
        chartHeight = getHeight() - DensityUtil.dpToPx(getContext(), 40);
        // 网格的间隔宽高
        gridStepX = chartWidth / 4;
        // Four equal columns and rows; for example, chartWidth 320 px gives gridStepX 80 px, so
        // the dashed verticals fall at chartLeft + 80, 160 and 240.
        gridStepY = chartHeight / 4;

        // 画表格最底部坐标水平线
        canvas.drawLine(chartLeft, chartBottom, chartLeft + chartWidth, chartBottom, axisPaint);
        // 画表格左端竖直线
        canvas.drawLine(chartLeft, chartBottom, chartLeft, chartBottom - chartHeight, axisPaint);
        // 画表格最顶端坐标水平线
        canvas.drawLine(chartLeft, chartBottom - chartHeight, chartLeft + chartWidth, chartBottom - chartHeight, axisPaint);
        // 画表格右端竖直线
        canvas.drawLine(chartLeft + chartWidth, chartBottom, chartLeft + chartWidth, chartBottom - chartHeight, axisPaint);

        // 画网格里的虚线及底端文字
        Path gridPath = new Path();
        // Positions 0 and 4 coincide with the border lines already drawn, so only 1..3 get dashed
        // lines, but all five positions get a time label.
        for (int i = 0; i <= 4; i++) {
            if ((i != 0) && (i != 4)) {
                gridPath.moveTo(chartLeft + i * gridStepX, chartBottom);
                gridPath.lineTo(chartLeft + i * gridStepX, chartBottom - 4 * gridStepY);
                canvas.drawPath(gridPath, gridPaint);
                gridPath.reset();
            }
            float timeLabelMidFloat;
            textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 11));
            // The width of "09:30" is used for every label, which holds because all labels share
            // the same five-character format.
            timeLabelMidFloat = textPaint.measureText("09:30");
            // The first label is left-aligned to the left border, the last ends at the right
            // border, and the middle ones are centred on their gridline.
            if (i == 0) {
                canvas.drawText(timeLabels[i], chartLeft, chartBottom + DensityUtil.dpToPx(getContext(), 15), textPaint);
            } else if (i == 4){
                canvas.drawText(timeLabels[i], chartLeft + i * gridStepX - timeLabelMidFloat, chartBottom + DensityUtil.dpToPx(getContext(), 15), textPaint);
            } else {
                canvas.drawText(timeLabels[i], chartLeft + i * gridStepX - timeLabelMidFloat / 2, chartBottom + DensityUtil.dpToPx(getContext(), 15), textPaint); 
            }
        }
        // 画网格里水平线和相应的估值数字
        Path gridPathHLine = new Path();
        // Row i is labelled baseGz + (i − 2)·gzStep, so the middle row is the base. For example,
        // base 1.0000 and gzStep 0.0100 give 0.9800, 0.9900, 1.0000, 1.0100 and 1.0200 from bottom
        // to top; the percent column follows the same pattern with percentStep.
        for (int i = 0; i <= 4; i++) {
            if ((i != 0) && (i != 4)) {
                gridPathHLine.moveTo(chartLeft, chartBottom - i * gridStepY);
                gridPathHLine.lineTo(chartLeft + chartWidth, chartBottom - i * gridStepY);
                canvas.drawPath(gridPathHLine, gridPaint);
                gridPathHLine.reset();
            }
            textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 10));
            if (i == 0) {
                // Price text starts 2 px from the view's left edge inside the left margin, and
                // percent text starts 2 px past the right border.
                canvas.drawText(formatPrice(baseGz + gzStep * -2 + i * gzStep), 2, chartBottom, textPaint);
                canvas.drawText(formatPercent(percentStep * -2 + i * percentStep) + "%", chartLeft + chartWidth + 2, chartBottom, textPaint);
            } else if (i == 4) {
                // The +10 baseline offset puts the top row's text below the top border so it is
                // not clipped against the info line area.
                canvas.drawText(formatPrice(baseGz + gzStep * -2 + i * gzStep), 2, chartBottom - i * gridStepY + 10, textPaint);
                canvas.drawText(formatPercent(percentStep * -2 + i * percentStep) + "%", chartLeft + chartWidth + 2, chartBottom - i * gridStepY + 10, textPaint);
            } else {
                // Middle rows use a +5 baseline offset from their gridline.
                canvas.drawText(formatPrice(baseGz + gzStep * -2 + i * gzStep), 2, chartBottom - i * gridStepY + 5, textPaint);
                canvas.drawText(formatPercent(percentStep * -2 + i * percentStep) + "%", chartLeft + chartWidth + 2, chartBottom - i * gridStepY + 5, textPaint);
            }
        }

        // 画估值曲线
        float xAxis = chartWidth / 241;
        // 计算估值线的坐标
        for (int i = 0; i < gzPoints.size() - 1; i++) {
            // Points are spaced chartWidth / 241 apart, so point i sits at chartLeft +
            // i·chartWidth/241; for example, chartWidth 482 gives 2 px per point. Each segment
            // joins i to i + 1, so a single point draws no line.
            float yLittle = valueToY(gzPoints.get(i).gz, maxGz, minGz);
            float yBig = valueToY(gzPoints.get(i + 1).gz, maxGz, minGz);
            canvas.drawLine(i * xAxis + chartLeft, yLittle, chartLeft + (i + 1) * xAxis, yBig, linePaint);
        }

        // 画渐变阴影
        Path fillAreaPath = new Path();
        float yVal;
        // The fill outline follows the same points, then drops to the bottom at the last point's x
        // and returns to chartLeft, which closes the area under the curve.
        for (int i = 0; i < gzPoints.size(); i++) {
            yVal = valueToY(gzPoints.get(i).gz, maxGz, minGz);
            if (i == 0) {
                fillAreaPath.moveTo(chartLeft + i * xAxis, yVal);
            } else {
                fillAreaPath.lineTo(chartLeft + i * xAxis, yVal);
            }
        }
        fillAreaPath.lineTo(chartLeft + (gzPoints.size() - 1) * xAxis, chartBottom);
        fillAreaPath.lineTo(chartLeft, chartBottom);
        // The shader is rebuilt here because chartBottom is only known after layout. It fades from
        // translucent blue at the top of the view to white at the chart bottom.
        fillPaint.setShader(new LinearGradient(0, 0, 0, chartBottom, Color.argb(85, 70, 153, 221), Color.WHITE, Shader.TileMode.MIRROR));
        canvas.drawPath(fillAreaPath, fillPaint);

        // 画十字线
        Path crosshairPathVLine = new Path();
        // The crosshair's right limit is the last plotted point rather than the right border, so
        // with a partial day's data the crosshair only covers the drawn part.
        int rightGridStartX = (int) (chartLeft + (gzPoints.size() - 1) * xAxis);
        int topGridStartY = (int) (chartBottom - chartHeight);
        // Clamping pins a touch into the plot range, but a coordinate of exactly 0 is returned
        // unchanged. The initial 0,0 before any touch therefore lies left of chartLeft and takes
        // the branch that shows the last point.
        float touchXTemp = clampX(this.touchX, rightGridStartX);
        float touchYTemp = clampY(this.touchY, topGridStartY);
        if (touchXTemp < chartLeft || touchXTemp > rightGridStartX || touchYTemp < topGridStartY || touchYTemp > chartBottom) {
            textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 12));
            if (!gzPoints.isEmpty()) {
                drawInfo(canvas, gzPoints.get(gzPoints.size() - 1));
            }
        } else {
            crosshairPathVLine.moveTo(touchXTemp, chartBottom);
            crosshairPathVLine.lineTo(touchXTemp, topGridStartY);
            canvas.drawPath(crosshairPathVLine, crosshairPaint);

            // 根据触摸位置计算对应的估值点
            int pointIndex = (int) Math.ceil((touchXTemp - chartLeft) / xAxis);
            // The index is rounded up; for example, a touch at chartLeft + 2.5·xAxis selects point
            // 3. It is capped at 241, the last slot for spacing chartWidth/241.
            if (pointIndex >= 242) {
                pointIndex = 241;
            }
            textPaint.setTextSize(DensityUtil.dpToPx(getContext(), 12));
            drawInfo(canvas, gzPoints.get(pointIndex));
        }

        // 关闭当前图层
        canvas.restore();
    }

    /** 
     * 屏幕滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event of a gesture (down, move, up) updates the position and redraws. Returning
        // true keeps the move and up events coming, and the position is kept after the finger
        // lifts.
        this.touchX = event.getX();
        this.touchY = event.getY();
        postInvalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the end of a gesture is counted; actionName is null until setActionName is
            // called.
            StatisticsUtils.trackAction(getContext(), actionName);
        }
        return true;
    }
    
    private void initPaints() {
        // 初始化文字画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        // This size is a placeholder, since onDraw sets 11, 10 or 12 dp before each use of
        // textPaint.
        textPaint.setTextSize(13);

        // 初始化坐标轴
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.rgb(198, 188, 188));

        // 十字线
        crosshairPaint = new Paint();
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setAntiAlias(true);
        crosshairPaint.setColor(0xff323232);

        // 曲线
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.rgb(70, 153, 221));
        linePaint.setStrokeWidth(2);

        // 渐变
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.argb(85, 70, 153, 221));
        fillPaint.setStrokeWidth(2);
        // chartBottom is still 0 when the constructors call this, so onDraw replaces this shader
        // on every draw.
        LinearGradient LiGradient = new LinearGradient(0, 0, 0, chartBottom, Color.argb(85, 70, 153, 221), Color.WHITE, Shader.TileMode.MIRROR); 
        fillPaint.setShader(LiGradient);

        // 网格
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.argb(40, 153, 153, 153));
        // Dashes of 5 px on, 5 px off.
        DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 0);
        gridPaint.setPathEffect(effects);
        gridPaint.setStrokeWidth(1.2f);
    }
    
    private void initData(List<GzPoint> gzPointList) {
        // With no data, the fields keep their previous values.
        if (gzPointList == null || gzPointList.size() == 0) {
            Log.e("GzChartView", "GZChartView initData list is null");
            return;
        }
        maxGz = maxGz(gzPointList);
        minGz = minGz(gzPointList);
        // The base is the first point's income field, not its gz; price labels, curve placement
        // and change percent are all measured from it.
        baseGz = gzPointList.get(0).income;
        // For example, max 1.04, min 0.98 and base 1.00 give deviations 0.02 and 0.01, so gzStep
        // is 0.02 and the ±2 rows span 0.96 to 1.04, just reaching the farthest point. percentStep
        // is then 4% / 2 = 2 per row.
        gzStep = halfMaxDeviation(maxGz, minGz, baseGz);
        percentStep = percentDeviation(maxGz, minGz, baseGz);
    }

    /** 
     * 控制X轴滑动范围坐标
     */
    private float clampX(float x, float maxLeft) {
        // A zero coordinate marks the untouched state and bypasses clamping.
        if (x == 0) {
            return x;
        }
        if (x < chartLeft) {
            x = chartLeft;
        }
        if (x > maxLeft) {
            x = maxLeft;
        }
        return x;
    }

    /** 
     * 控制Y轴滑动范围坐标
     */
    private float clampY(float y, float minTop) {
        if (y == 0) {
            return y;
        }
        if (y > chartBottom) {
            y = chartBottom;
        }
        if (y < minTop) {
            y = minTop;
        }
        return y;
    }

    /** 
     * 估值转换为图表中的Y坐标
     */
    private float valueToY(double val, double maxGz2, double minGz2) {
        // Flat data (max equals min) puts the whole curve on the bottom line.
        if (maxGz2 == minGz2) {
            return chartBottom;
        } else {
            // Maps base − 2·gzStep to chartBottom and base + 2·gzStep to the top. For example,
            // with chartBottom 500, gridStepY 100, base 1.00 and step 0.02, the value 1.02 gives
            // 500 − (0.06 / 0.08)·400 = 200.
            return (float) (chartBottom - (val - (baseGz - 2 * gzStep)) / (gzStep * 4) * (gridStepY * 4));

        }
    }

    private List<GzPoint> parseEntries(List<Map<String, String>> dataList) {
        // Each map supplies "time", "gz" and "income"; text that is not a number becomes 0 through
        // parseValue.
        List<GzPoint> pointList = new ArrayList<GzPoint>();
        for (Map<String, String> data: dataList) {
            GzPoint gzPoint = new GzPoint();
            gzPoint.time = data.get("time");
            gzPoint.gz = parseValue(data.get("gz"));
            gzPoint.income = parseValue(data.get("income"));
            pointList.add(gzPoint);
        }
        return pointList;
    }

    private double maxGz(List<GzPoint> pointList) {
        // Seeded with the first element, so the list must be non-empty, which initData checks
        // first.
        double max = pointList.get(0).gz;
        for (GzPoint point : pointList) {
            max = point.gz > max ? point.gz : max;
        }
        return max;
    }

    private double minGz(List<GzPoint> pointList) {
        double min = pointList.get(0).gz;
        for (GzPoint point : pointList) {
            min = point.gz < min ? point.gz : min;
        }
        return min;
    }

    /** 
     * 基准上下取预留
     */
    private double halfMaxDeviation(double maxGz, double minGz, double baseGz) {
        // Half of the larger distance from the base, so two rows on each side of the base reach
        // the farthest point.
        double maxValue = Math.abs((maxGz - baseGz) / 2);
        double minValue = Math.abs((minGz - baseGz) / 2);
        return maxValue > minValue ? maxValue : minValue;
    }

    private double percentDeviation(double maxGz, double minGz, double baseGz) {
        // The same half-deviation idea as a percentage of the base: the largest relative distance
        // is halved and scaled by 100.
        double maxValue = Math.abs((maxGz - baseGz) / baseGz);
        double minValue = Math.abs((minGz - baseGz) / baseGz);
        double devMax = maxValue > minValue ? maxValue : minValue;
        return devMax / 2 * 100;
    }

    private double changePercent(double gz) {
        // For example, gz 1.02 against base 1.00 gives 2.0.
        return (gz - baseGz) / baseGz * 100;
    }

    /** 
     * 字符串转换成double，无法解析时为0
     */
    private double parseValue(String val) {
        double value = 0;
        try {
            value = Double.parseDouble(val);
        } catch (NumberFormatException e) {

        }
        return value;
    }

    /** 
     * 画实时估值、涨跌率和更新时间文字
     */
    private void drawInfo(Canvas canvas, GzPoint gzPoint) {
        /** 实时估值 */
        textPaint.setColor(Color.BLACK);
        canvas.drawText("实时估值：", chartLeft, DensityUtil.dpToPx(getContext(), 15), textPaint);
        String nowValue = "实时估值： ";
        // The trailing space in this measured string leaves a gap between the label and the value
        // drawn after it.
        float nowValueMid = textPaint.measureText(nowValue);
        // The colour follows the sign of the formatted change: green when it starts with "-", red
        // otherwise.
        if (formatPercent(changePercent(gzPoint.gz)).startsWith("-")) {
            textPaint.setColor(0xFF5C9728);
        } else {
            textPaint.setColor(0xFFFF4C49);
        }
        // gz is concatenated as a raw double, unlike the four-decimal axis labels.
        canvas.drawText(gzPoint.gz + "(" + formatPercent(changePercent(gzPoint.gz)) + "%)", chartLeft + nowValueMid, DensityUtil.dpToPx(getContext(), 15), textPaint);
        /** 更新时间 */
        textPaint.setColor(Color.BLACK);
        String uptTime = "时间：" + formatTime(gzPoint.time);
        float uptTimeMid = textPaint.measureText(uptTime);
        // Right-aligned so the text ends at the chart's right border.
        canvas.drawText(uptTime, chartLeft + chartWidth - uptTimeMid, DensityUtil.dpToPx(getContext(), 15), textPaint);
    }

    private String formatPrice(double val) {
        // For example, 1.0 becomes "1.0000".
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");// 构造方法的字符格式这里如果小数不足4位,会以0补足.
        String value = decimalFormat.format(val);// format 返回的是字符串
        return value;
    }

    private String formatPercent(double val) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");// 运用数字格式化类
        String value = decimalFormat.format(val);// format 返回的是字符串
        return value;
    }

    private String formatTime(String time) {
        if (time.length() >= 4) {
            // For example, "0930" becomes "09:30"; strings shorter than four characters are
            // returned unchanged.
            return time.substring(0, 2) + ":" + time.substring(2, 4);
        }
        return time;
    }

    /** 
     * 回收估值点列表内存
     */
    public void recycleGzPoint() {

        // onDraw reads the list, so setGzData must run again before the next draw.
        if (gzPoints != null) {
            gzPoints.clear();
            gzPoints = null;
        }
    }
    
    /**
     * The name sent to statistics at the end of each touch gesture.
     */
    public void setActionName(String name) {
        this.actionName = name;
    }
}
