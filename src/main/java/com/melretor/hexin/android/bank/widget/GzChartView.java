/*
 * Draws an intraday chart of one day's estimate values: a bordered 4×4 dashed grid with time
 * labels under the X axis, a value scale on the left and a percent scale on the right, then the
 * estimate polyline with a gradient fill beneath it. Data enters through setGzData or the list
 * constructor: toPoints turns each map into a GzPoint, and initData derives the min, max, baseline
 * and per-cell ranges that onDraw and valueToY share to place points. The baseline is the first
 * point's income, drawn on the middle grid line. Touches store a position and trigger a redraw,
 * which moves a vertical crosshair and the info text to the nearest point.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;

/**
 * 每天9:30开始，总计4小时
 */
public class GzChartView extends View {

	private float chartLeft = 0; // 最左侧坐标
	private float chartBottom = 0; // 最底部坐标
	private float chartWidth = 0;; // 曲线图的宽度
	private float chartHeight = 0; // 曲线图的高度
	private float xStep = 0; // X轴间距
	private float yStep = 0; // Y轴间距
	/**
	 * When null or empty, onDraw draws only the axes, grid and labels.
	 */
	private List points = null; // 每分钟的估值信息集合，见GzPoint实体类定义
	/**
	 * Drawn at the five vertical grid positions (i = 0..4), so the labels are evenly spaced across
	 * the chart width.
	 */
	private static final String[] TIME_LABELS = { "09:30", "10:30", "11:30",
			"14:00", "15:00" }; // 关键的几个X轴刻度值

	private double maxEstimate = 0; // 估值最大值
	private double minEstimate = 0; // 估值最小值
	/**
	 * Value covered by one grid row; the four rows span baseValue - 2*halfRange to baseValue +
	 * 2*halfRange, which keeps the baseline on the middle line.
	 */
	private double halfRange = 0; // Y轴每格代表的估值差
	private double percentRange = 0; // Y轴每格代表的涨幅百分比
	private double baseValue = 0; // 昨天的最终估值

	private Paint textPaint = null; // 文字的画笔
	private Paint axisPaint = null; // X,Y轴的画笔
	private Paint linePaint = null; // 每分钟的折线画笔
	private Paint fillPaint = null; // 填充区域 画笔
	private Paint crosshairPaint = null; // 触摸点竖线的画笔
	private Paint gridPaint = null; // 画网格 的画笔
	private float touchX = 0; // 鼠标当前触屏的X坐标
	private float touchY = 0; // 鼠标当前触屏的Y坐标

	public GzChartView(Context context) {
		super(context);
		initPaints();
	}

	public GzChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public GzChartView(Context context, List stockData) {
		super(context);
		initPaints();
		points = toPoints(stockData);
		initData(points);

	}

	/**
	 * Percent change from the baseline, e.g. baseValue 1.0 and d 1.012 give 1.2.
	 */
	private double toPercent(double d) {
		return (d - baseValue) / baseValue * 100;
	}

	private double parseDoubleSafe(String number) {
		double ret = 0.0;
		try {
			ret = Double.parseDouble(number);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	/**
	 * Maps a value linearly from [baseValue - 2*halfRange, baseValue + 2*halfRange] onto
	 * [chartBottom, chartBottom - 4*yStep]; max and min are only compared to catch a flat series.
	 */
	private float valueToY(double value, double max, double min) {
		if (max == min) {
			return chartBottom; // 最大值与最小值相同时画在底部
		}
		// Example: baseValue 1.0 and halfRange 0.01 make the span 0.98..1.02, so 1.02 gives
		// fraction 1 and lands on the top border, and 1.00 lands on the middle line.
		float ret = (float) (chartBottom - (value - (baseValue - 2 * halfRange))
				/ (halfRange * 4) * (yStep * 4));
		return ret;
	}

	// 0表示首次绘制，不做限制
	private float clampX(float x,float max){
		// Once the point has been touched, it is pinned into [chartLeft, max], so the crosshair
		// then always falls inside the drawn curve; an untouched 0 is passed through unchanged.
		if(0!=x){
			if(x<chartLeft) x=chartLeft;
			if(x>max) return max;
		}
		return x;
	}
	
	/**
	 * Same rule as clampX for the vertical range [min, chartBottom]; note min here is the top edge
	 * because Y grows downward.
	 */
	private float clampY(float y,float min){
		if(0!=y){
			if(y>chartBottom) y=chartBottom;
			if(y<min) return min;
		}
		return y;
	}
	
	/**
	 * 初始化画笔
	 */
	private void initPaints() {

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(13);

		axisPaint = new Paint();
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(0xFFC6BCBC);
		
		crosshairPaint = new Paint();
		crosshairPaint.setStyle(Paint.Style.STROKE);
		crosshairPaint.setAntiAlias(true);
		crosshairPaint.setColor(0xFF323232);
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.rgb(70, 153, 221));
		linePaint.setStrokeWidth(2);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.argb(0x55, 70, 153, 221));
		fillPaint.setStrokeWidth(2);
		// 渐变器
		LinearGradient shader = new LinearGradient(0, 0, 0, chartBottom,
				Color.argb(0x55, 70, 153, 221), 0xFFFFFFFE, Shader.TileMode.MIRROR);
		// chartBottom is still 0 when this runs from a constructor, so onDraw replaces this shader
		// once the real height is known.
		fillPaint.setShader(shader);

		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.argb(40, 153, 153, 153));
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 0);
		gridPaint.setPathEffect(effects); // 设置paint的 PathEffect 效果
		gridPaint.setStrokeWidth(1.2f);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		// 将画板背景写成白色
		canvas.drawColor(0xFFFFFFFF);
		// Layout is recomputed on every draw from the current view size: 35dp left margin, 15dp
		// below the axis for time labels, and 70dp of width and 40dp of height taken by labels and
		// the info line.
		chartLeft = DensityUtil.dip2px(getContext(), 35);
		chartBottom = getHeight() - DensityUtil.dip2px(getContext(), 15);
		chartWidth = getWidth() - DensityUtil.dip2px(getContext(), 70);
		chartHeight = getHeight() - DensityUtil.dip2px(getContext(), 40);
		xStep = chartWidth / 4; // 将四小时分为四个间隔
		yStep = chartHeight / 4; // 将高度分为四个间隔；
		// The gradient runs from the top of the view to chartBottom, so it can only be built after
		// chartBottom is set above.
		fillPaint.setShader(new LinearGradient(0, 0, 0, chartBottom,
				Color.argb(0x55, 70, 153, 221), 0xFFFFFFFE, Shader.TileMode.MIRROR));

		// 画X轴
		canvas.drawLine(chartLeft, chartBottom, chartLeft + chartWidth,
				chartBottom, axisPaint);

		// 画Y轴
		canvas.drawLine(chartLeft, chartBottom, chartLeft, chartBottom
				- chartHeight, axisPaint);

		// 顶部柱子
		canvas.drawLine(chartLeft, chartBottom - chartHeight, chartLeft
				+ chartWidth, chartBottom - chartHeight, axisPaint);

		// 右侧的柱子
		canvas.drawLine(chartLeft + chartWidth, chartBottom, chartLeft
				+ chartWidth, chartBottom
				- chartHeight, axisPaint);

		// 画X轴上的网格线
		final Path xpath = new Path();
		// i = 0 and i = 4 coincide with the Y axis and right border, so only i = 1..3 get a dashed
		// line, while all five positions get a label.
		for (int i = 0; i <= 4; i++) { // 由于画的是垂直线(网格线)，所以间隔是X 轴总大小 除以 分多少段
			if(i!=0&& i!=4){
				xpath.moveTo(chartLeft + i * xStep, chartBottom);// path的起点
				xpath.lineTo(chartLeft + i * xStep, chartBottom - 4 * yStep);// 终点
				canvas.drawPath(xpath, gridPaint);
				xpath.reset();
			}
			// 画X轴上的时间刻度
			textPaint.setTextSize(DensityUtil.dip2px(getContext(), 11));
			// The width of the first label is used for every label; all five labels have the same
			// character count.
			float length = textPaint.measureText(TIME_LABELS[0]);// 计算文本宽度
			// The first label is left-aligned to the axis, the last is right-aligned to the
			// border, and the inner labels are centred on their grid line.
			if (i == 0) {
				canvas.drawText(TIME_LABELS[i], chartLeft, chartBottom
						+ DensityUtil.dip2px(getContext(), 15), textPaint);
			} else if (i == 4) {
				canvas.drawText(TIME_LABELS[i], chartLeft + i*xStep-length, chartBottom
						+ DensityUtil.dip2px(getContext(), 15), textPaint);
			} else {
				canvas.drawText(TIME_LABELS[i], chartLeft + i * xStep - length
						/ 2, chartBottom + DensityUtil.dip2px(getContext(), 15),
						textPaint);
			}
		}



		// 画Y轴刻度和水平网格线
		final Path ypath = new Path();
		for (int i = 0; i <= 4; i++) { // 画水平线(网格线) ，所以间隔是Y轴总大小 除以 分为多少段
			// 画网格线
			if(i!=0 && i!=4){
			ypath.moveTo(chartLeft, chartBottom - i * yStep);
			ypath.lineTo(chartLeft + chartWidth, chartBottom - i * yStep);
			canvas.drawPath(ypath, gridPaint);
			ypath.reset();
			}
			// 画刻度
			textPaint.setTextSize(DensityUtil.dip2px(getContext(), 10));
	        
			
			if(i==0) {
				// Row i shows baseValue + (i - 2) * halfRange on the left and (i - 2) *
				// percentRange on the right; the +10 and +5 offsets on rows 4 and 1..3 push the
				// top and middle labels down to sit against their lines.
				String leftString = formatValue(baseValue + (-2 * halfRange) + i * halfRange );
				 canvas.drawText("" + leftString, 2,
						 chartBottom, textPaint);
				 
					String rightString = formatPercent(-2 * percentRange + i * percentRange);
					canvas.drawText(rightString + "%", chartLeft + chartWidth + 2,
							chartBottom, textPaint);
			}else if(i==4){
				String leftString = formatValue(baseValue + (-2 * halfRange) + i * halfRange);
				 canvas.drawText("" + leftString, 2,
						 chartBottom - i * yStep + 10, textPaint);
				 
					String rightString = formatPercent(-2 * percentRange + i * percentRange);
					canvas.drawText(rightString + "%", chartLeft + chartWidth + 2,
							chartBottom- i * yStep + 10, textPaint);
			}else{
				String leftString = formatValue(baseValue + (-2 * halfRange) + i * halfRange);
				 canvas.drawText("" + leftString, 2,
						 chartBottom - i * yStep + 5, textPaint);
				 
					String rightString = formatPercent(-2 * percentRange + i * percentRange);
					canvas.drawText(rightString + "%", chartLeft + chartWidth + 2,
							chartBottom- i * yStep + 5, textPaint);
			}

		}

		// Without points only the frame, grid and labels are drawn; the curve, fill and info text
		// all need at least one point.
		if (points == null || points.isEmpty()) {
			canvas.restore();
			return;
		}
		// 分时图每分钟坐标点之间的间隔
		float pointStep = chartWidth / 241f;
		// 画分时图每分钟交易数据的折线图中的每条线段
		for (int i = 0; i < points.size() - 1; i++) {
			// pointStep = chartWidth / 241, so point i sits at chartLeft + i * pointStep and a
			// full series reaches the right border.
			float startX = i * pointStep + chartLeft;
			float stopX = chartLeft + (i + 1) * pointStep;
			float startY = valueToY(((GzPoint) points.get(i)).estimate,
					maxEstimate, minEstimate);
			float stopY = valueToY(((GzPoint) points.get(i + 1)).estimate,
					maxEstimate, minEstimate);
			canvas.drawLine(startX, startY, stopX, stopY, linePaint);
		}

		// 画折线图区域的填充
		final Path path = new Path();
		// The fill path traces the same points as the line, then drops to chartBottom under the
		// last point and returns to chartLeft, so the shaded area lies between curve and X axis.
		for (int i = 0; i < points.size(); i++) {
			float y = valueToY(((GzPoint) points.get(i)).estimate, maxEstimate,
					minEstimate);
			if (i == 0) {
				path.moveTo(chartLeft + i * pointStep, y);
			} else {
				path.lineTo(chartLeft + i * pointStep, y);
			}
		}
		path.lineTo(chartLeft + (points.size() - 1) * pointStep, chartBottom);
		path.lineTo(chartLeft, chartBottom);
		canvas.drawPath(path, fillPaint);

		// 画触摸点的竖线及信息
		int toX = (int) (chartLeft + (points.size() - 1) * pointStep);
		// toX and chartTop bound the touch area: horizontally from chartLeft to the last point's
		// x, vertically from the top border to the X axis.
		int chartTop = (int) (chartBottom - chartHeight);
		
		// Both coordinates are 0 until the first touch; the clamps pass 0 through, so doX <
		// chartLeft selects the first branch and the info line shows the latest point.
		float doX = clampX(touchX, toX);
		float doY = clampY(touchY, chartTop);
		
		// 如果鼠标触屏点不在图形内部
		if ( (doX < chartLeft || doX > toX)
				|| (doY < chartTop || doY > chartBottom)) {
			textPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
			drawInfo(canvas, ((GzPoint) points.get(points.size() - 1)));

		} else {
			 Path vertical = new Path();
			 vertical.moveTo(doX, chartBottom);
			 vertical.lineTo(doX, chartTop);
			  canvas.drawPath(vertical, crosshairPaint);
			 
			 
			// ceil picks the next point at or right of the touch, e.g. doX = chartLeft + 2.3 *
			// pointStep gives index 3.
			int touchPointIndex = (int) Math.ceil(((doX) - chartLeft) / pointStep);
			// The cap keeps the index at 241 or below, the last slot of the 242 positions that
			// pointStep spaces out.
			if (touchPointIndex >= 242) {
				touchPointIndex = 241;
			}
			textPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
			
			drawInfo(canvas, ((GzPoint) points.get(touchPointIndex)));
		}

		canvas.restore();

	}

	/**
	 * Writes one line across the top margin: the label and value on the left, the point's time
	 * right-aligned to the chart border.
	 */
	private void drawInfo(Canvas canvas, GzPoint point) {

		
		float textWidth = 0.0f;
		String afterText = "";
		textPaint.setColor(Color.BLACK);
		String infoDefault = "实时估值：";
		canvas.drawText(infoDefault, chartLeft,
				DensityUtil.dip2px(getContext(), 15), textPaint);
		textWidth = textPaint.measureText(infoDefault + " "); // 计算文本宽度
		// The colour follows the sign of the formatted percent: green when it starts with "-", red
		// otherwise, including zero.
		if (formatPercent(toPercent(point.estimate)).startsWith("-")) {
			textPaint.setColor(0xFF5C9728); // 深绿色
		} else {
			textPaint.setColor(0xFFFF4C49);
		}
		afterText = point.estimate + "(" + formatPercent(toPercent(point.estimate)) + "%)";
		canvas.drawText(afterText, (chartLeft + textWidth),
				DensityUtil.dip2px(getContext(), 15), textPaint);

		textPaint.setColor(Color.BLACK);
		// formatTime turns a value such as "0930" into "09:30".
		String time =  "时间：" + formatTime(point.time);
		float timewidth = textPaint.measureText(time);
		canvas.drawText(time, chartLeft + chartWidth - timewidth, DensityUtil.dip2px(getContext(), 15),
				textPaint);
		
	}

	// 触屏点监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Storing the raw coordinates and returning true keeps move events coming, so the
		// crosshair follows the finger; onDraw does the clamping.
		float x = event.getX();
		float y = event.getY();
		touchX = x;
		touchY = y;
		postInvalidate();
		return true;
	}

	// 初始化数据
	private void initData(List temp) {

		// An empty or null list leaves the previous scale fields in place; onDraw then skips the
		// curve because points is empty.
		if (temp == null || temp.size() == 0) {
			Log.e("GzChartView", "GZChartView initData list is null");
			return;
		}

		maxEstimate = findMax(temp); // 估值最大值
		minEstimate = findMin(temp);// 估值最小值
		// The first point's income is the baseline for both scales and for toPercent; a zero
		// income would make the percents divide by zero.
		baseValue = ((GzPoint) temp.get(0)).income; // 昨天的收益值
		// halfRange takes the larger distance of max or min from the baseline, so the curve always
		// fits inside the four rows.
		halfRange = halfRange(maxEstimate, minEstimate, baseValue); // 实际值的上下区间值
		percentRange = halfRangePercent(maxEstimate, minEstimate, baseValue); // 百分比的上下区间值

	}

	/**
	 * After this, onDraw draws only the grid until setGzData supplies new data.
	 */
	public void recycleGzPoint() {
		if (points != null) {
			points.clear();
			points = null;
		}
	}

	/**
	 * Rebuilds the points and scale but does not request a redraw; the new data shows on the next
	 * onDraw.
	 */
	public void setGzData(List gzData) {
		points = toPoints(gzData);
		initData(points);
	}

	/**
	 * Half of the larger deviation from zr, e.g. max 1.02, min 0.99, zr 1.0 give 0.01 and 0.005,
	 * so 0.01 is returned.
	 */
	private double halfRange(double max, double min, double zr) {
		double v1 = Math.abs((max - zr) / 2);
		double v2 = Math.abs((min - zr) / 2);
		return v1 > v2 ? v1 : v2;
	}

	/**
	 * Same deviation in percent per row: with max 1.02 and zr 1.0 the larger ratio is 0.02, halved
	 * and scaled to 1, so the right labels run -2..2.
	 */
	private double halfRangePercent(double max, double min, double zr) {
		double v1 = Math.abs((max - zr) / zr);
		double v2 = Math.abs((min - zr) / zr);
		double percent = (v1 > v2 ? v1 : v2) / 2 * 100;
		return percent;
	}

	private String formatValue(double value) {
		DecimalFormat format = new DecimalFormat("0.0000");
		return format.format(value);
	}

	private String formatPercent(double value) {
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(value);
	}

	/**
	 * Strings shorter than four characters are returned unchanged; longer ones keep only the first
	 * four characters as HH:MM.
	 */
	private String formatTime(String value) {
		if (value.length() >= 4) {
			return value.substring(0, 2) + ":" + value.substring(2, 4);
		} else {
			return value;
		}
	}

	/**
	 * 数据 源组包装成GzPoint类
	 * 
	 * @param stockData
	 * @return
	 */
	private List toPoints(List stockData) {

		List temp = new ArrayList();
		// Each map must carry String values under "time", "gz" and "income"; an unparsable number
		// becomes 0.0 through parseDoubleSafe.
		for (Map tmp : (List<Map>) stockData) {
			GzPoint point = new GzPoint();
			point.time = (String) tmp.get("time");
			point.estimate = parseDoubleSafe((String) tmp.get("gz"));
			point.income = parseDoubleSafe((String) tmp.get("income"));
			temp.add(point);
		}

		return temp;
	}

	/**
	 * 查找最大值，只需查找估值
	 * 
	 * @param temp
	 * @return
	 */
	private double findMax(List temp) {
		// Starts from the first point and scans all of them, so temp must be non-empty; initData
		// checks this before calling.
		double max = ((GzPoint) temp.get(0)).estimate;
		for (Iterator localIt = temp.iterator(); localIt.hasNext();) {
			GzPoint point = (GzPoint) localIt.next();
			if (point.estimate > max) {
				max = point.estimate;
			}
		}
		return max;
	}

	private double findMin(List temp) {
		double min = ((GzPoint) temp.get(0)).estimate;
		for (Iterator localIt = temp.iterator(); localIt.hasNext();) {
			GzPoint point = (GzPoint) localIt.next();
			if (point.estimate < min) {
				min = point.estimate;
			}
		}
		return min;
	}

	/**
	 * 
	 * 每分钟的估值封装点类
	 */
	public class GzPoint {

		/**
		 * time is "HHMM" text as read from the source map; estimate is plotted, and income of the
		 * first point is the baseline.
		 */
		public String time;
		public double estimate;
		public double income;
	}

}
