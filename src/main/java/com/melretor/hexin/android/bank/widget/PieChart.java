/*
 * Draws a ring-shaped pie chart with one callout label for each nonzero slice. setData stores the
 * percentage, name and color arrays and two center strings, rebuilds the paints in initPaints,
 * then calls invalidate. Until that happens the paints stay null and onDraw returns early. onDraw
 * paints a shadow disc first. It then draws each slice clockwise from 3 o'clock and passes its
 * label to one of four placement methods, chosen by the slice's mid-angle; a counter for each side
 * stacks the labels on that side. Last, it covers the middle with a white disc that carries the
 * two strings.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

/**
 * 标准饼图
 */
public class PieChart extends View {

	//标签指示线长度
	private int labelLineLength = 0;
	//标签宽度
	private int labelWidth = 0;
	//标签间距
	private int labelSpacing = 0;
	//实例化画笔
	private Paint linePaint = null;
	/**
	 * One fill paint per slice, indexed like percentages; initPaints rebuilds it, so its length
	 * always follows the latest data.
	 */
	private Paint[] slicePaints = null;
	private Paint centerPaint = null;
	private Paint shadowPaint = null;
	private Paint centerTextPaint = null;
	private Paint labelBoxPaint = null;
	private Paint labelTextPaint = null;
	//实例化百分比
	private float[] percentages = null;
	//实例化基金名称
	private String[] names = null;
	//实例化颜色
	private int[] colors = null;
	//底部文字
	private String bottomText = "";
	//顶部文字
	private String topText = "";
	//View宽高
	private int viewHeight, viewWidth;

	/**
	 * 构造方法
	 */
	public PieChart(Context context) {
		super(context);
		// With no data yet, initPaints returns at its guard; paints are only created once setData
		// supplies arrays.
		initPaints();
	}

	/**
	 * 构造方法
	 */
	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		//数据为空则直接返回
		if (null == percentages || 0 == percentages.length || null == colors
				|| 0 == colors.length) {
			return;
		}
		// A 1-pixel inner blur softens the edges of slices, the center disc, the shadow and the
		// label boxes; all of them share this one filter instance.
		BlurMaskFilter maskFilter = new BlurMaskFilter(1,
				BlurMaskFilter.Blur.INNER);
		// colors must hold at least as many entries as percentages, because each slice paint reads
		// colors[i].
		slicePaints = new Paint[percentages.length];
		for (int i = 0; i < percentages.length; i++) {
			slicePaints[i] = new Paint();
			slicePaints[i].setColor(colors[i]);
			slicePaints[i].setStyle(Paint.Style.FILL);
			slicePaints[i].setStrokeWidth(4);
			slicePaints[i].setMaskFilter(maskFilter);
		}
		centerPaint = new Paint();
		centerPaint.setColor(Color.WHITE);
		centerPaint.setMaskFilter(maskFilter);
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setStrokeWidth(4);
		//阴影画笔
		shadowPaint = new Paint();
		// Translucent warm grey (alpha 180 of 255) for the disc drawn behind the slices.
		shadowPaint.setARGB(180, 0xE7, 0xDF, 0xD7);
		shadowPaint.setMaskFilter(maskFilter);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setStrokeWidth(4);

		centerTextPaint = new Paint();
		centerTextPaint.setColor(0xff323232);
		centerTextPaint.setAntiAlias(true);
		centerTextPaint.setStyle(Paint.Style.FILL);
		centerTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 15));
		// 指示线画笔
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.rgb(198, 188, 188));
		linePaint.setStrokeWidth(2);
		// 标签背景画笔
		labelBoxPaint = new Paint();
		// Its color is not fixed here; onDraw sets it to the slice's color just before each label
		// method draws the box.
		labelBoxPaint.setStyle(Paint.Style.FILL);
		labelBoxPaint.setStrokeWidth(4);
		labelBoxPaint.setMaskFilter(maskFilter);
		// 百分比文字画笔
		labelTextPaint = new Paint();
		labelTextPaint.setColor(0xff323232);
		labelTextPaint.setAntiAlias(true);
		labelTextPaint.setStyle(Paint.Style.FILL);
		labelTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 13)); // 设置字体大小
		//标签宽度
		labelWidth = DensityUtil.dip2px(getContext(), 45);
		//标签间距
		labelSpacing = DensityUtil.dip2px(getContext(), 12);
		//指示线长度
		labelLineLength = DensityUtil.dip2px(getContext(), 30);
	}

	/**
	 * 绘制右上方标签
	 */
	private void drawLabelTopRight(Canvas canvas, float x, float y,
			float widthOrHeight, int i, float arc_x, float arc_y, Path path,
			String drawPer, String draw_name) {
		// 右上标签
		path.moveTo(arc_x + x, -arc_y + y);
		// The connector runs from the slice's rim midpoint to the circle's right edge at the row
		// height. These rows sit in the lower part of the view: row centre = 1.5·y +
		// 2·labelSpacing − 5, moving up by 3·labelSpacing + 10 for each earlier label on this
		// side. With y = 200 and labelSpacing = 36, label 0 lines up at 367 and label 1 at 249.
		path.lineTo(x + widthOrHeight, y / 2 + y + 2 * labelSpacing - 5
				- (3 * labelSpacing + 10) * i);
		// The horizontal segment ends at the box's left edge and at its vertical centre, because
		// the box spans row centre ± labelSpacing.
		path.lineTo(x + widthOrHeight + labelLineLength, y / 2 + y + 2
				* labelSpacing - 5 - (3 * labelSpacing + 10) * i);
		// 绘制线路
		canvas.drawPath(path, linePaint);
		// 绘制标签背景
		canvas.drawRect(x + widthOrHeight + labelLineLength, y / 2 + y + labelSpacing
				- 5 - (3 * labelSpacing + 10) * i, x + widthOrHeight
				+ labelLineLength + labelWidth,
				y / 2 + y + 3 * labelSpacing - 5 - (3 * labelSpacing + 10) * i,
				labelBoxPaint);
		// 绘制百分比
		labelTextPaint.setColor(0xfffffffe);
		// The percentage is drawn near-white inside the coloured box, centred by its measured
		// width; its baseline sits labelSpacing/2 − 2 below the row centre.
		float width = labelTextPaint.measureText(drawPer);
		canvas.drawText(drawPer, x + widthOrHeight + labelLineLength
				+ (labelWidth - width) / 2, y / 2 + y + 2 * labelSpacing
				+ labelSpacing / 2 - 7
				- (3 * labelSpacing + 10) * i, labelTextPaint);
		// 绘制基金名称
		labelTextPaint.setColor(0xff323232);
		// The shared text paint goes back to dark grey for the name, which is drawn above the box
		// at 1.5·y + 10 minus the same row offset.
		width = labelTextPaint.measureText(draw_name);
		canvas.drawText(draw_name, x + widthOrHeight + labelLineLength
				+ (labelWidth - width) / 2, y / 2 + y + 10 - (3 * labelSpacing + 10)
				* i,
				labelTextPaint);
	}

	/**
	 * 绘制左上方标签
	 */
	private void drawLabelTopLeft(Canvas canvas, float x, float y,
			float widthOrHeight, int i, float arc_x, float arc_y, Path path,
			String drawPer, String draw_name) {
		// 左上标签
		path.moveTo(arc_x + x, -arc_y + y);
		// Mirror of the right-hand lower labels: the row heights are the same, but the line runs
		// to the circle's left edge and the box extends leftward from there.
		path.lineTo(x - widthOrHeight, y / 2 + y - 5 + 2 * labelSpacing
				- (3 * labelSpacing + 10) * i);
		path.lineTo(x - widthOrHeight - labelLineLength,
				y / 2 + y - 5 + 2 * labelSpacing - (3 * labelSpacing + 10) * i);
		// 绘制线路
		canvas.drawPath(path, linePaint);
		// 绘制标签背景
		canvas.drawRect(x - widthOrHeight - labelLineLength - labelWidth,
				y / 2 + y + labelSpacing - 5 - (3 * labelSpacing + 10) * i, x
						- widthOrHeight - labelLineLength,
				y / 2 + y + 3 * labelSpacing - 5 - (3 * labelSpacing + 10) * i,
				labelBoxPaint);
		// 绘制百分比
		labelTextPaint.setColor(0xfffffffe);
		float width = labelTextPaint.measureText(drawPer);
		// The box's left edge is x − radius − labelLineLength − labelWidth, so the text is centred
		// in a box of the same width as on the right.
		canvas.drawText(drawPer, x - widthOrHeight - labelLineLength
				- labelWidth + (labelWidth - width) / (float) 2, y / 2 + y
				+ 2 * labelSpacing + labelSpacing / 2 - 7 - (3 * labelSpacing + 10)
				* i, labelTextPaint);
		// Restore the dark colour for the name, because every label call shares this paint.
		labelTextPaint.setColor(0xff323232);
		width = labelTextPaint.measureText(draw_name);
		canvas.drawText(draw_name, x - widthOrHeight - labelLineLength
				- labelWidth + (labelWidth - width) / 2, y / 2 + y + 10 - (3 * labelSpacing + 10)
				* i, labelTextPaint);
	}

	/**
	 * 绘制左下角标签
	 */
	private void drawLabelBottomLeft(Canvas canvas, float x, float y,
			float widthOrHeight, int i, float arc_x, float arc_y, Path path,
			String drawPer, String draw_name) {
		// 左下标签
		path.moveTo(arc_x + x, -arc_y + y);
		// These rows sit in the upper part of the view: row centre = y/2 − labelSpacing, moving
		// down by 3·labelSpacing + 10 for each earlier label on this side. With y = 200 and
		// labelSpacing = 36, rows fall at 64, 182 and 300.
		path.lineTo(x - widthOrHeight, y / 2 + -labelSpacing
				+ (3 * labelSpacing + 10) * i);
		path.lineTo(x - widthOrHeight - labelLineLength, y / 2
				+ -labelSpacing + (3 * labelSpacing + 10)
				* i);
		// 绘制线路
		canvas.drawPath(path, linePaint);
		// 绘制标签背景
		canvas.drawRect(x - widthOrHeight - labelLineLength - labelWidth,
				y / 2 - 2 * labelSpacing + (3 * labelSpacing + 10) * i, x - widthOrHeight
				- labelLineLength, y / 2 + (3 * labelSpacing + 10) * i,
				labelBoxPaint);
		// 绘制百分比
		labelTextPaint.setColor(0xfffffffe);
		// The box spans row centre ± labelSpacing. The percentage baseline is labelSpacing/2 − 2
		// below the centre, and the name sits 5 pixels above the box top.
		float width = labelTextPaint.measureText(drawPer);
		canvas.drawText(drawPer, x - widthOrHeight - labelLineLength
				- labelWidth + (labelWidth - width) / (float) 2, y / 2
				+ -labelSpacing - 2 + labelSpacing / 2
				+ (3 * labelSpacing + 10) * i, labelTextPaint);
		// 绘制基金名称
		labelTextPaint.setColor(0xff323232);
		width = labelTextPaint.measureText(draw_name);
		canvas.drawText(draw_name, x - widthOrHeight - labelLineLength
				- labelWidth + (labelWidth - width) / (float) 2, y / 2 + -2
				* labelSpacing - 5 + (3 * labelSpacing + 10) * i,
				labelTextPaint);
	}

	/**
	 * 绘制右下方标签
	 */
	private void drawLabelBottomRight(Canvas canvas, float x, float y,
			float widthOrHeight, int i, float arc_x, float arc_y, Path path,
			String drawPer, String draw_name) {
		// 右下标签
		path.moveTo(arc_x + x, -arc_y + y);
		// Same upper rows as the left-hand version, mirrored to the right of the circle.
		path.lineTo(x + widthOrHeight, y / 2 + -labelSpacing
				+ (3 * labelSpacing + 10) * i);
		path.lineTo(x + widthOrHeight + labelLineLength, y / 2
				+ -labelSpacing + (3 * labelSpacing + 10)
				* i);
		// 绘制线路
		canvas.drawPath(path, linePaint);
		// 绘制标签背景
		canvas.drawRect(x + widthOrHeight + labelLineLength, y / 2 - 2
				* labelSpacing + (3 * labelSpacing + 10) * i, x + widthOrHeight
				+ labelLineLength + labelWidth, y / 2 + (3 * labelSpacing + 10)
				* i, labelBoxPaint);
		// 绘制百分比
		labelTextPaint.setColor(0xfffffffe);
		float width = labelTextPaint.measureText(drawPer);
		canvas.drawText(drawPer, x + widthOrHeight + labelLineLength
				+ (labelWidth - width) / 2, y / 2 + -labelSpacing - 2
				+ labelSpacing / 2 + (3 * labelSpacing + 10) * i,
				labelTextPaint);
		// 绘制基金名称
		labelTextPaint.setColor(0xff323232);
		width = labelTextPaint.measureText(draw_name);
		canvas.drawText(draw_name, x + widthOrHeight + labelLineLength
				+ (labelWidth - width) / 2, y / 2 + -2 * labelSpacing - 5
				+ (3 * labelSpacing + 10) * i, labelTextPaint);
	}

	/**
	 * A RectF and a Path are allocated on every draw; the lint warning for that is suppressed.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		//数据为空则直接返回
		if (null == percentages || 0 == percentages.length || null == colors
				|| 0 == colors.length) {
			return;
		}
		// Size is read on every draw, so the chart follows the current layout.
		viewHeight = getHeight();
		viewWidth = getWidth();
		//中点坐标
		float x = viewWidth / 2;
		// Both halves use integer division before becoming floats, so an odd size drops the half
		// pixel: height 401 gives y = 200.
		float y = viewHeight / 2;
		// Ring thickness: the white disc drawn last has a radius 20dp smaller than the pie.
		float center = DensityUtil.dip2px(getContext(), 20);
		//顶部文字长度
		float textWidthTop = centerTextPaint.measureText(topText);
		//底部文字长度
		float textWidthBts = centerTextPaint.measureText(bottomText);
		//绘制图形的半径
		float widthOrHeight = (float) (viewHeight / 2.3);
		//左上角坐标
		float left = x - widthOrHeight;
		// The bounding square uses radius viewHeight / 2.3. With height 230 the radius is 100 and
		// y = 115, so the pie spans 15 to 215 vertically.
		float top = y - widthOrHeight;
		//右下角坐标
		float right = x + widthOrHeight;
		float bottom = y + widthOrHeight;
		//整个饼图
		RectF oval = new RectF(left, top, right, bottom);
		//阴影扇形范围
		float angle = DensityUtil.dip2px(getContext(), 5);
		// The shadow disc reaches 5dp beyond the pie on every side and is drawn first, so only a
		// 5dp halo shows around the slices.
		float left1 = left - angle;
		float top1 = top - angle;
		float right1 = right + angle;
		float bottom1 = bottom + angle;
		RectF oval2 = new RectF(left1, top1, right1, bottom1);
		canvas.drawArc(oval2, 0, 360, true, shadowPaint);
		// startAngle accumulates the rounded sweeps in canvas degrees, starting at 3 o'clock and
		// running clockwise.
		float startAngle = 0;
		float sweepAngle = 0;
		int i = 0;
		// A separate counter for each side gives each label its row index, so labels on the same
		// side stack instead of overlapping.
		int bottomRightCount = 0;
		int bottomLeftCount = 0;
		int topLeftCount = 0;
		int topRightCount = 0;
		// Each percentage is read as a value out of 100, and the sweep is rounded to two decimals:
		// 33.333 gives 119.9988, ×100 rounds to 12000, so the sweep is 120.0 degrees.
		for (; i < percentages.length; i++) {
			//扇形圆心角
			sweepAngle = (float) Math.round(360 * (percentages[i] / 100)
					* 100)
					/ 100;
			// Every slice is drawn, including zero-percent ones, but only nonzero slices get a
			// label.
			canvas.drawArc(oval, startAngle, sweepAngle, true,
					slicePaints[i]);
			//0%不绘制标签
			if (percentages[i] != 0) {
				//弧形坐标
				float arc_y = (float) (widthOrHeight * Math.sin(Math.toRadians(-startAngle
								- sweepAngle
								/ 2)));
				// arc_x and arc_y are the rim point at the slice's mid-angle in y-up coordinates,
				// with the angle negated; the path flips arc_y back to screen y. A 0–90° slice has
				// mid-angle 45°, so arc_y = −0.707·radius and the point lies below-right of centre
				// on screen.
				float arc_x = (float) (widthOrHeight * Math.cos(Math.toRadians(-startAngle
								- sweepAngle
								/ 2)));
				// A new path for each slice, so the connector lines of earlier slices are not
				// drawn again.
				Path path = new Path();// 颜色块与标签链接线path
				labelBoxPaint.setColor(colors[i]);
				//绘制的百分比值
				String drawPer = percentages[i] + "%";
				//基金名称
				String draw_name = names[i];
				// arc_y > 0 means the point is above the centre on screen, and those slices use
				// the upper rows of drawLabelBottomRight/Left. arc_y < 0 uses the lower rows of
				// drawLabelTopLeft/Right. A point with arc_y exactly 0 and arc_x ≥ 0 matches no
				// branch and gets no label.
				if (arc_y > 0 && arc_x >= 0) {
					// 右下标签
					drawLabelBottomRight(canvas, x, y,
							widthOrHeight, bottomRightCount, arc_x, arc_y, path,
							drawPer,
							draw_name);
					// A counter advances only when a label is actually drawn on its side.
					bottomRightCount++;
				} else if (arc_y >= 0 && arc_x < 0) {
					// 左下标签
					drawLabelBottomLeft(canvas, x, y,
							widthOrHeight, bottomLeftCount, arc_x, arc_y, path,
							drawPer,
							draw_name);
					bottomLeftCount++;
				} else if (arc_y < 0 && arc_x <= 0) {
					// 左上标签
					drawLabelTopLeft(canvas, x, y, widthOrHeight, topLeftCount,
							arc_x, arc_y, path, drawPer, draw_name);
					topLeftCount++;
				} else if (arc_y < 0 && arc_x > 0) {
					// 右上标签
					drawLabelTopRight(canvas, x, y, widthOrHeight,
							topRightCount, arc_x, arc_y, path, drawPer,
							draw_name);
					topRightCount++;
				}
			}
			startAngle += sweepAngle;
		}

		// The white disc covers the inner part of every slice, which turns the pie into a ring; it
		// has to come after the slices to cover them.
		canvas.drawArc(new RectF(x - widthOrHeight + center, y - widthOrHeight
				+ center, x + widthOrHeight - center, y + widthOrHeight
				- center), 0,
				360, true,
				centerPaint);
		//顶部文字
		canvas.drawText(topText, x - textWidthTop / 2, y - 10, centerTextPaint);
		//底部文字
		canvas.drawText(bottomText, x - textWidthBts / 2,
				y - 10 + DensityUtil.dip2px(getContext(), 20),
				centerTextPaint);
	}

	/**
	 * 赋值百分比、文字及颜色数组
	 */
	public void setData(String percent1, String text, float[] percent2,
			String[] names, int[] colors) {
		// percent1 becomes the lower centre string and text the upper one. The arrays are stored
		// as given, not copied, and names needs an entry for every nonzero percentage because
		// onDraw reads names[i].
		this.bottomText = percent1;
		this.topText = text;
		this.percentages = percent2;
		this.names = names;
		// initPaints must run after these assignments, because it sizes and colours the slice
		// paints from them.
		this.colors = colors;
		//初始化画笔
		initPaints();
		//刷新图形.
		invalidate();
	}
}
