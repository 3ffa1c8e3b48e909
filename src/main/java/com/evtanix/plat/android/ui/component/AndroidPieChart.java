/*
 * Draws a pie chart from a PieChartModel as filled wedges inside a square of eqDiameter pixels,
 * offset by the view's padding, then outlines the whole view with a one-pixel yellow rectangle.
 * The diameter comes from the first styled attribute at construction or from setEqDiameter, and
 * onMeasure sizes the view to padding plus that diameter. setEqModel accepts only PieChartModel
 * instances and triggers a redraw, and drawPie reads the model's colors and percentage values on
 * every onDraw using the inherited model and paint.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import unnamed.EqComponent;
import unnamed.EqModel;
import unnamed.PieChartModel;
import unnamed.StyleableAttrs;

public class AndroidPieChart extends AndroidComponent implements EqComponent {

	/**
	 * Side length in pixels of the pie's bounding square; it stays 0, a zero-size square, until a
	 * positive value is set.
	 */
	private int eqDiameter;

	public AndroidPieChart(Context context) {
		this(context, null);
	}

	public AndroidPieChart(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public AndroidPieChart(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initPaint(context, attr);
	}

	private final void initPaint(Context context, AttributeSet attr) {
		model = null;
		eqDiameter = 0;
		paint.setStyle(Paint.Style.FILL);
		if (context != null && attr != null) {
			TypedArray atrArray = context.obtainStyledAttributes(attr,
					StyleableAttrs.pieChartAttrs);
			// Index 0 of pieChartAttrs holds the diameter; a missing or non-positive value is
			// dropped by setEqDiameter, leaving 0.
			setEqDiameter(atrArray.getInteger(0, 0));
			// Returns the TypedArray to the framework for reuse; it must not be read after this.
			atrArray.recycle();
		}
	}

	private void drawPie(Canvas canvas) {

		if (model instanceof PieChartModel) {
			PieChartModel pcmodel = (PieChartModel) model;
			int sectionCount = pcmodel.getSectionCount();

			if (sectionCount > 0) {
				int[] colors = pcmodel.getColors();
				int[] values = pcmodel.getValues();

				int left = getPaddingLeft();
				int top = getPaddingTop();
				int right = left + eqDiameter;
				int bottom = top + eqDiameter;

				RectF rect = new RectF(left, top, right, bottom);
				// In Android arc coordinates 0 degrees is three o'clock and angles grow clockwise,
				// so 270 is the top of the circle.
				float startAngle = 270.0F;
				float sweepAngle;
				int roateDirect = 1;
				float maxSweepAngle = 360.0F;

				for (int i = 0; i < sectionCount; i++) {
					// Zero and negative values draw nothing and do not move the start angle.
					if (values[i] > 0) {

						// from this section on, draw counter-clockwise starting at the top again
						if (i == pcmodel.getReverseIndex()) {
							roateDirect = -1;
							startAngle = 270.0F;
						}

						paint.setColor(colors[i]);
						// Values are percentages of the full circle: 25 gives 25 / 100 * 360 = 90
						// degrees, or -90 after the reverse index so the wedge runs
						// counter-clockwise.
						sweepAngle = roateDirect
								* (values[i] / 100f * maxSweepAngle);
						canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
						// Each wedge starts where the previous one ended, in the current
						// direction.
						startAngle += sweepAngle;
					}
				}
			}
		}
	}

	public int getClassType() {
		return 17;
	}

	public int getEqDiameter() {
		return eqDiameter;
	}

	public PieChartModel getEqModel() {
		return (this.model instanceof PieChartModel) ? (PieChartModel) model
				: null;
	}

	public String getReqStr() {
		return "";
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fill style is set again because the previous onDraw left the paint in STROKE mode for
		// the border.
		paint.setStyle(Paint.Style.FILL);
		drawPie(canvas);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(getResources().getColor(R.color.yellow));
		canvas.drawRect(0, 0, this.getMeasuredWidth(),
				this.getMeasuredHeight(), paint);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The parent's measure specs are ignored: 10 px padding on each side and a diameter of 100
		// give a 120 x 120 view.
		int width = getPaddingLeft() + eqDiameter + getPaddingRight();
		int height = getPaddingTop() + eqDiameter + getPaddingBottom();

		setMeasuredDimension(width, height);

	}

	public void setEqDiameter(int eqDiameter) {
		// Zero and negative diameters are ignored, keeping the previous value.
		if (eqDiameter > 0) {
			this.eqDiameter = eqDiameter;
		}
	}

	public void setEqModel(EqModel model) {
		// Other model types are ignored, so the current model stays and no redraw happens.
		if (model instanceof PieChartModel) {
			super.setEqModel(model);
			this.invalidate();
		}
	}

}
