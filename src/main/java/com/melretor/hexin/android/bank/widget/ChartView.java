/*
 * Draws a fund's return curve over a shaded area from one encoded data string, plus a benchmark
 * line for non-currency funds. setData parses the string through parseData and fillMissing, turns
 * the raw values into plotted rates, and stores the points with the shared min and max that
 * yForValue scales against. onDraw recomputes the layout fields from the current view size on
 * every pass, then draws the grid, labels, curves and a header line. The coordinates kept by
 * onTouchEvent decide whether the header shows the latest point or the point under a vertical
 * crosshair.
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
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.melretor.hexin.android.bank.R;

import unnamed.DateUtils;
import unnamed.FormatUtils;
import unnamed.DensityUtil;

/**
 * 收益率走势图
 */
public class ChartView extends View {
	private final String logTag = ChartView.class.getSimpleName();

	/**
	 * Number of grid columns and rows; the plot area is split into equal steps by these counts.
	 */
	private final int xTickCount = 7;
	private final int yTickCount = 5;

	/**
	 * Layout values in pixels, recomputed at the start of every onDraw from the view size and then
	 * read by yForValue, drawYLabel and the header methods, so those helpers only give sensible
	 * results during a draw.
	 */
	private float paddingLeft = 0;
	private float bottomY = 0;
	private float xStep = 0;
	private float yStep = 0;
	private float chartWidth = 0;
	private float chartHeight = 0;

	private String fundType = null;
	private List<NetPoint> points = null;
	/**
	 * Shared vertical range over both series, set by setData; a value equal to minValue plots at
	 * bottomY and one equal to maxValue at the top of the plot.
	 */
	private double maxValue = 0;
	private double minValue = 0;

	private Paint textPaint = null;
	private Paint axisPaint = null;
	private Paint crosshairPaint = null;
	private Paint benchmarkPaint = null;
	private Paint fundPaint = null;
	private Paint areaPaint = null;
	private Paint gridPaint = null;
	private Paint infoTextPaint = null;

	/**
	 * Last touch position; onDraw treats 0 on either axis as no touch.
	 */
	private float touchX = 0, touchY = 0;

	public ChartView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Only this constructor supplies data; with the other two, points stays null and onDraw paints
	 * nothing.
	 */
	public ChartView(Context context, String data, String fundType) {
		super(context);
		initPaints();
		setData(data, fundType);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * One parsed sample; husheng, fund and lilv hold the raw parsed numbers, with 0 where a field
	 * failed to parse.
	 */
	public class NetPoint {
		public String date;
		public double husheng;
		public double fund;
		public double lilv;

		// 绘制用的值：非货币型为相对首个点的涨幅，货币型为原值
		public double hushengRate;
		public double fundRate;

		@Override
		public String toString() {
			return "NetPoint [date=" + date + ", husheng=" + husheng + ", fund=" + fund
					+ ", lilv=" + lilv + "]";
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// Nothing is painted, not even the white background, until setData has produced at least
		// one point.
		if (null == points || points.size() == 0) {
			return;
		}
		
		canvas.save();
		canvas.drawColor(Color.WHITE);

		// Plot area: a 35dp left margin for the Y labels, 20dp below for the dates, and 45dp of
		// total height taken by the top header and the bottom labels.
		paddingLeft = DensityUtil.dip2px(getContext(), 35);
		bottomY = getHeight() - DensityUtil.dip2px(getContext(), 20);
		chartWidth = getWidth() - DensityUtil.dip2px(getContext(), 50);
		chartHeight = getHeight() - DensityUtil.dip2px(getContext(), 45);
		// The gradient is rebuilt here because bottomY is still 0 when initPaints creates the
		// first one.
		areaPaint.setShader(new LinearGradient(0, 0, 0, bottomY,
				0xFFFE443F, 0xFFFFFFFE, Shader.TileMode.MIRROR));

		xStep = chartWidth / xTickCount;
		yStep = chartHeight / yTickCount;

		// Example: minValue -0.05 and maxValue 0.10 give yLabelStep 0.03, so label 2 reads 0.01,
		// shown as 1.00% for a non-currency fund.
		double yRange = maxValue - minValue;
		double yLabelStep = yRange / yTickCount;
		// Spaces the points evenly, so the first lands on the left edge and the last on the right
		// edge.
		float xSample = chartWidth / (points.size() - 1);

		canvas.drawLine(paddingLeft, bottomY, paddingLeft + chartWidth, bottomY,
				axisPaint);
		canvas.drawLine(paddingLeft, bottomY - chartHeight, paddingLeft
				+ chartWidth, bottomY - chartHeight, axisPaint);

		Path gridLinePath = new Path();
		for (int index = 0; index <= yTickCount; index++) {
			// Rows 0 and yTickCount get no dashed line because the solid top and bottom borders
			// already sit there; every row still gets a label.
			if (index != 0 && index != yTickCount) {
				gridLinePath.moveTo(paddingLeft, bottomY - index * yStep);
				gridLinePath.lineTo(paddingLeft + chartWidth, bottomY - index
						* yStep);
				canvas.drawPath(gridLinePath, gridPaint);
				gridLinePath.reset();
			}

			textPaint.setTextSize(DensityUtil.dip2px(getContext(), 10));
			// Currency values are labelled as they are; other funds' rates are fractions, so they
			// are scaled by 100 for the percent label.
			if (isCurrencyType(fundType)) {
				drawYLabel(index, formatPercent(minValue + index * yLabelStep)
						+ "%", canvas);
			} else {
				drawYLabel(index,
						formatPercent((minValue + index * yLabelStep) * 100)
								+ "%", canvas);
			}
		}

		canvas.drawLine(paddingLeft, bottomY, paddingLeft, bottomY - yTickCount
				* yStep, axisPaint);
		canvas.drawLine(paddingLeft + chartWidth, bottomY, paddingLeft
				+ chartWidth, bottomY - yTickCount * yStep, axisPaint);

		// Starts at 1 because the left border is solid; the last dashed column falls on the right
		// border.
		for (int index = 1; index <= xTickCount; index++) {
			gridLinePath.moveTo(paddingLeft + index * xStep, bottomY);
			gridLinePath.lineTo(paddingLeft + index * xStep, bottomY - yTickCount
					* yStep);
			canvas.drawPath(gridLinePath, gridPaint);
			gridLinePath.reset();
		}

		for (int index = 0; index < points.size() - 1; index++) {
			canvas.drawLine(paddingLeft + (index * xSample),
					yForValue(points.get(index).fundRate, maxValue, minValue),
					paddingLeft + ((index + 1) * xSample),
					yForValue(points.get(index + 1).fundRate, maxValue, minValue),
					fundPaint);
		}

		// Follows the fund curve, then drops to the bottom at the last x and returns to the left
		// edge, so the fill covers the region under the curve.
		Path areaPath = new Path();
		for (int index = 0; index < points.size(); index++) {
			if (index == 0) {
				areaPath.moveTo(paddingLeft + index * xSample, yForValue(
						points.get(0).fundRate, maxValue, minValue));
			} else {
				areaPath.lineTo(paddingLeft + index * xSample, yForValue(
						points.get(index).fundRate, maxValue, minValue));
			}
		}
		areaPath.lineTo(paddingLeft + (points.size() - 1) * xSample, bottomY);
		areaPath.lineTo(paddingLeft, bottomY);
		canvas.drawPath(areaPath, areaPaint);

		if (!isCurrencyType(fundType)) {
			for (int index = 0; index < points.size() - 1; index++) {
				canvas.drawLine(
						paddingLeft + (index * xSample),
						yForValue(points.get(index).hushengRate, maxValue, minValue),
						paddingLeft + ((index + 1) * xSample),
						yForValue(points.get(index + 1).hushengRate, maxValue, minValue),
						benchmarkPaint);
			}
		}

		textPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
		String startDate = DateUtils.convertFormat(
				points.get(0).date, "yyyymmdd",
				"mm-dd");
		String endDate = DateUtils.convertFormat(
				points.get(points.size() - 1).date, "yyyymmdd", "mm-dd");

		float rightTextWidth = textPaint.measureText(endDate);
		canvas.drawText(startDate, paddingLeft, bottomY
				+ DensityUtil.dip2px(getContext(), 15), textPaint);
		canvas.drawText(endDate, paddingLeft + chartWidth - rightTextWidth,
				bottomY + DensityUtil.dip2px(getContext(), 15), textPaint);

		// A zero coordinate or a touch outside the plot rectangle shows the latest point;
		// otherwise a vertical line marks the touch and the header shows the point under it.
		float upX = touchX, upY = touchY;
		if (upX == 0 || upY == 0 || upX < paddingLeft
				|| upX > paddingLeft + chartWidth
				|| upY < bottomY - yTickCount * yStep || upY > bottomY) {
			drawLatestInfo(points, fundType, canvas);
		} else {
			Path crosshairPath = new Path();
			crosshairPath.moveTo(upX, bottomY);
			crosshairPath.lineTo(upX, bottomY - yTickCount * yStep);
			canvas.drawPath(crosshairPath, crosshairPaint);
			drawTooltip(upX, xSample, points, fundType, canvas);
		}

		canvas.restore();
	}

	private void initPaints() {
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(DensityUtil.dip2px(getContext(), 11));

		infoTextPaint = new Paint();
		infoTextPaint.setStyle(Paint.Style.FILL);
		infoTextPaint.setAntiAlias(true);
		infoTextPaint.setColor(0xFF323232);
		infoTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 11));

		axisPaint = new Paint();
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(Color.rgb(198, 188, 188));

		crosshairPaint = new Paint();
		crosshairPaint.setStyle(Paint.Style.STROKE);
		crosshairPaint.setAntiAlias(true);
		crosshairPaint.setColor(0xFF323232);

		benchmarkPaint = new Paint();
		benchmarkPaint.setStyle(Paint.Style.STROKE);
		benchmarkPaint.setAntiAlias(true);
		benchmarkPaint.setColor(getResources().getColor(R.color.chart_benchmark_color));
		benchmarkPaint.setStrokeWidth(2);

		fundPaint = new Paint();
		fundPaint.setStyle(Paint.Style.STROKE);
		fundPaint.setAntiAlias(true);
		fundPaint.setColor(getResources().getColor(R.color.chart_fund_color));
		fundPaint.setStrokeWidth(2);

		areaPaint = new Paint();
		areaPaint.setStyle(Paint.Style.FILL);
		areaPaint.setAntiAlias(true);
		areaPaint.setColor(Color.argb(78, 254, 69, 63));
		areaPaint.setStrokeWidth(2);
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, bottomY,
				0xFFFE443F, 0xFFFFFFFE, Shader.TileMode.MIRROR);
		areaPaint.setShader(linearGradient);

		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.argb(50, 198, 188, 188));
		// Dash pattern of 5px on, 5px off.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5, 5,
				5, 5 }, 0);
		gridPaint.setPathEffect(dashPathEffect);
		gridPaint.setStrokeWidth(1.2f);
	}

	/**
	 * Returns early, leaving points and fundType as they were, when the string is empty or parses
	 * to nothing.
	 */
	private void setData(String data, String fundType) {
		if (null == data || "".equals(data)) {
			return;
		}

		List<NetPoint> result = parseData(data, fundType);
		if (null == result || result.size() == 0) {
			return;
		}

		if (!isCurrencyType(fundType)) {
			// Non-currency funds plot the change relative to the first point; currency funds plot
			// the raw values.
			result = normalizeToFirst(result);
		} else {
			result = copyRates(result);
		}
		this.points = result;
		this.fundType = fundType;

		double maxHusheng = maxRateE(result);
		double maxFund = maxRateF(result);
		double minHusheng = minRateE(result);
		double minFund = minRateF(result);

		// The range spans both series so that both lines share one scale.
		maxValue = maxHusheng > maxFund ? maxHusheng : maxFund;
		minValue = minFund > minHusheng ? minHusheng : minFund;
	}

	/**
	 * Records are split on '|' and fields on ';' in the order date, benchmark, fund, rate; a
	 * missing field becomes an empty string for fillMissing to replace. Any exception is logged
	 * and null is returned, which setData treats as no data.
	 */
	private List<NetPoint> parseData(String data, String fundType) {
		List<NetPoint> result = new ArrayList<NetPoint>();
		try {
			String[] group = data.split("\\|");

			List<String> _dateList = new ArrayList<String>();
			List<String> _husheng = new ArrayList<String>();
			List<String> _fund = new ArrayList<String>();
			List<String> _lilv = new ArrayList<String>();
			String[] p;

			for (int i = 0; i < group.length; i++) {
				p = group[i].split(";");
				try {
					_dateList.add(p[0]);
				} catch (Exception e) {
					_dateList.add("");
				}
				try {
					_husheng.add(p[1]);
				} catch (Exception e) {
					_husheng.add("");
				}
				try {
					_fund.add(p[2]);
				} catch (Exception e) {
					_fund.add("");
				}
				try {
					_lilv.add(p[3]);
				} catch (Exception e) {
					_lilv.add("");
				}
			}
			// All four lists go through the same reversal, so they stay aligned and the points
			// come out in the reverse order of the input records.
			_dateList = fillMissing(_dateList);
			_husheng = fillMissing(_husheng);
			_fund = fillMissing(_fund);
			_lilv = fillMissing(_lilv);

			NetPoint netPoint;
			for (int i = 0; i < _dateList.size(); i++) {
				String date = _dateList.get(i);
				String husheng = _husheng.get(i);
				String fund = _fund.get(i);
				String lilv = _lilv.get(i);

				netPoint = new NetPoint();
				netPoint.date = date;
				// For currency funds the second and fourth fields trade places: husheng takes the
				// fourth field and lilv the second.
				netPoint.husheng = isCurrencyType(fundType) ? parseDoubleSafe(lilv)
						: parseDoubleSafe(husheng);
				netPoint.fund = isCurrencyType(fundType) ? parseDoubleSafe(fund)
						: parseDoubleSafe(fund);
				netPoint.lilv = isCurrencyType(fundType) ? parseDoubleSafe(husheng)
						: parseDoubleSafe(lilv);

				result.add(netPoint);
			}
		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
			return null;
		}
		return result;
	}

	// 倒序输出，空值用后一项补齐
	private List<String> fillMissing(List<String> data) {
		List<String> result = new ArrayList<String>();
		for (int i = data.size() - 1; i >= 0; i--) {
			String item = data.get(i);
			if (item == null || "".equals(item)) {
				if (i != data.size() - 1) {
					result.add(data.get(i + 1));
				} else {
					result.add("");
				}
			} else {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Any other value, including null, counts as non-currency.
	 */
	private boolean isCurrencyType(String fundType) {
		return "货币型".equals(fundType);
	}

	/**
	 * The four range helpers seed with element 0, so they need a non-empty list; setData only
	 * calls them after checking for that.
	 */
	private double maxRateE(List<NetPoint> list) {
		double value = list.get(0).hushengRate;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).hushengRate > value) {
				value = list.get(i).hushengRate;
			}
		}
		return value;
	}

	private double minRateE(List<NetPoint> list) {
		double value = list.get(0).hushengRate;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).hushengRate < value) {
				value = list.get(i).hushengRate;
			}
		}
		return value;
	}

	private double maxRateF(List<NetPoint> list) {
		double value = list.get(0).fundRate;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).fundRate > value) {
				value = list.get(i).fundRate;
			}
		}
		return value;
	}

	private double minRateF(List<NetPoint> list) {
		double value = list.get(0).fundRate;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).fundRate < value) {
				value = list.get(i).fundRate;
			}
		}
		return value;
	}

	/**
	 * Example: a first fund value of 1.25 and a later one of 1.50 give a fundRate of 0.20. The
	 * first point always gets 0 for both rates.
	 */
	private List<NetPoint> normalizeToFirst(List<NetPoint> list) {
		for (int i = 0; i < list.size(); i++) {
			NetPoint p = list.get(i);
			p.hushengRate = (p.husheng - list.get(0).husheng) / list.get(0).husheng;
			p.fundRate = (p.fund - list.get(0).fund) / list.get(0).fund;
		}
		return list;
	}

	private List<NetPoint> copyRates(List<NetPoint> list) {
		for (int i = 0; i < list.size(); i++) {
			NetPoint p = list.get(i);
			p.hushengRate = p.husheng;
			p.fundRate = p.fund;
		}
		return list;
	}

	/**
	 * Unparseable text, including an empty string left by fillMissing, becomes 0.
	 */
	private double parseDoubleSafe(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Linear map: with bottomY 500 and chartHeight 400, a value halfway between min and max plots
	 * at y 300.
	 */
	private float yForValue(double value, double maxValue, double minValue) {
		float minPadding = bottomY - chartHeight;
		return (float) (bottomY - (bottomY - minPadding)
				* ((value - minValue) / (maxValue - minValue)));
	}

	private String formatPercent(double value) {
		// Always two decimal places; for example, 1.5 gives 1.50.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * Type 0 selects the benchmark rate, 1 the fund rate, and anything else the raw date.
	 */
	private String formatValue(NetPoint net, int type) {
		if (type == 0) {
			return FormatUtils.formatDouble(net.hushengRate);
		} else if (type == 1) {
			return FormatUtils.formatDouble(net.fundRate);
		} else {
			return net.date;
		}
	}

	private String formatValueText(NetPoint net, int type) {
		return null == net ? "" : formatValue(net, type);
	}

	/**
	 * Labels sit 3px from the left edge; the top label is shifted down 10px and the middle ones
	 * 5px relative to their grid line.
	 */
	private void drawYLabel(int index, String text, Canvas canvas) {
		if (index == 0) {
			canvas.drawText(text, 3, bottomY, textPaint);
		} else if (index == yTickCount) {
			canvas.drawText(text, 3, bottomY - index * yStep + 10, textPaint);
		} else {
			canvas.drawText(text, 3, bottomY - index * yStep + 5, textPaint);
		}
	}

	private void drawTooltip(float xPos, float xSample, List<NetPoint> list, String fundType, Canvas canvas) {
		if (list == null || list.size() == 0) {
			return;
		}

		int yPos = DensityUtil.dip2px(getContext(), 10);
		int offset = DensityUtil.dip2px(getContext(), 10);
		
		// Example: with xSample 50 and the touch 120px right of paddingLeft, index is 2, the point
		// at or left of the touch. onDraw only calls this for touches inside the plot, which keeps
		// index within the list.
		int index = (int) ((xPos - paddingLeft) / xSample);
		
		fundPaint.setStyle(Paint.Style.FILL);
		benchmarkPaint.setStyle(Paint.Style.FILL);
		
		NetPoint net = list.get(index);
		if (isCurrencyType(fundType)) {
			fundPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(paddingLeft, yPos - offset, paddingLeft + offset, yPos, fundPaint);
			canvas.drawText("七日年化:" + net.fund + "%", paddingLeft + offset, yPos, infoTextPaint);
			canvas.drawText("万份收益:" + net.lilv, chartWidth / 2 + offset, yPos, infoTextPaint);
			String dateText = DateUtils.formatDate(formatValueText(net, 2), "yyyy-mm-dd");
			float dateTextWidth = infoTextPaint.measureText(dateText);
			canvas.drawText(dateText, getWidth() - offset - dateTextWidth, yPos, infoTextPaint);
		} else {
			canvas.drawText(DateUtils.formatDate(formatValueText(net, 2), "yyyy-mm-dd"), paddingLeft, yPos, infoTextPaint);
			
			// Width comes from a fixed sample string, so the swatch and label positions do not
			// move with the actual value.
			String hushengText = "沪深300:11.22%";
			float hushengWidth = infoTextPaint.measureText(hushengText);
			canvas.drawRect(paddingLeft + chartWidth / 2 - hushengWidth / 2 - offset, yPos - offset, paddingLeft + chartWidth / 2 - hushengWidth / 2, yPos, benchmarkPaint);
			canvas.drawText("沪深300:" + formatValueText(net, 0), paddingLeft + chartWidth / 2 - hushengWidth / 2, yPos, infoTextPaint);
			
			String fundText = "本基金:11.22%";
			float fundTextWidth = infoTextPaint.measureText(fundText);
			canvas.drawRect(getWidth() - fundTextWidth - offset * 2, yPos - offset, getWidth() - fundTextWidth - offset  , yPos, fundPaint);
			canvas.drawText("本基金:" + formatValueText(net, 1), getWidth() - fundTextWidth - offset, yPos, infoTextPaint);
		}
	}
	
	private void drawLatestInfo(List<NetPoint> list, String fundType, Canvas canvas) {
		if (list == null || list.size() == 0) {
			return;
		}

		int yPos = DensityUtil.dip2px(getContext(), 10);
		int offset = DensityUtil.dip2px(getContext(), 10);
		
		fundPaint.setStyle(Paint.Style.FILL);
		benchmarkPaint.setStyle(Paint.Style.FILL);
		
		NetPoint net = list.get(list.size() - 1);
		if (isCurrencyType(fundType)) {
			canvas.drawRect(paddingLeft, yPos - offset, paddingLeft + offset, yPos, fundPaint);
			canvas.drawText("七日年化:" + net.fund + "%", paddingLeft + offset, yPos, infoTextPaint);
			canvas.drawText("万份收益:" + net.lilv, chartWidth / 2 + offset, yPos, infoTextPaint);
			String dateText = DateUtils.formatDate(formatValueText(net, 2), "yyyy-mm-dd");
			float dateTextWidth = infoTextPaint.measureText(dateText);
			canvas.drawText(dateText, getWidth() - offset - dateTextWidth, yPos, infoTextPaint);
		} else {
			// Shows the last point's rates, which for non-currency funds are the return over the
			// whole range because each rate is relative to the first point.
			canvas.drawText("区间收益", paddingLeft, yPos, infoTextPaint);
			
			String hushengText = "沪深300:11.22%";
			float hushengWidth = infoTextPaint.measureText(hushengText);
			canvas.drawRect(paddingLeft + chartWidth / 2 - hushengWidth / 2 - offset, yPos - offset, paddingLeft + chartWidth / 2 - hushengWidth / 2, yPos, benchmarkPaint);
			canvas.drawText("沪深300:" + formatPercent(net.hushengRate*100) + "%", paddingLeft + chartWidth / 2 - hushengWidth / 2, yPos, infoTextPaint);
			
			String fundText = "本基金:11.22%";
			float fundTextWidth = infoTextPaint.measureText(fundText);
			canvas.drawRect(getWidth() - fundTextWidth - offset * 2, yPos - offset, getWidth() - fundTextWidth - offset  , yPos, fundPaint);
			canvas.drawText("本基金:" + formatPercent(net.fundRate*100) + "%", getWidth() - fundTextWidth - offset, yPos, infoTextPaint);
		}
	}

	/**
	 * Returning true keeps the move events coming after a press; the last position stays after the
	 * finger lifts, so the crosshair remains where it was.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int upX = (int) event.getX();
		int upY = (int) event.getY();

		touchX = upX;
		touchY = upY;

		invalidate();
		
		return true;
	}
}
