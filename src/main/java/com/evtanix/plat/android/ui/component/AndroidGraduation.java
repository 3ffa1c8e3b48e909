/*
 * Draws a horizontal bar whose filled part is count/total of its width, over a background, with an
 * outline and the count printed inside. The bar's height comes from the shared paint's text
 * metrics plus 4 px, and onMeasure requests the same height plus vertical padding. setBigCount
 * repaints, while setTotal only stores the value for the next draw.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.StyleableAttrs;

public class AndroidGraduation extends View
{

	private int progressColor;

	private int backgroundColor;

	private int borderColor;

	public AndroidGraduation(Context context)
	{
		this(context, null, 0);
	}

	public AndroidGraduation(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AndroidGraduation(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getResources().getDimension(R.dimen.font_smaller));
		paint.setAntiAlias(true);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.AndroidGraduation);
		// A default of 0 is a fully transparent color.
		backgroundColor = ta.getInteger(0, 0);
		progressColor = ta.getInteger(1, 0);
		borderColor = ta.getInteger(2, 0);
		ta.recycle();
	}

	private Paint paint = new Paint();

	private int measureTextHeight(Paint paint)
	{
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Measures from the font's top to its descent, rounded up.
		return (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
	}

	private int total = 0;

	private int count = 0;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		int xStart = this.getPaddingLeft();
		int yStart = this.getPaddingTop();
		int width = this.getWidth() - this.getPaddingLeft()
				- this.getPaddingRight();
		int height = measureTextHeight(this.paint) + 4;
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(xStart, yStart, xStart + width, yStart + height, paint);
		paint.setColor(progressColor);
		// The fill is skipped unless both values are positive. With width 200, count 3 and total
		// 8, the fill is 600/8 = 75 px wide.
		if (total > 0 && count > 0)
		{
			canvas.drawRect(xStart, yStart, xStart + count * width / total,
					yStart + height, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(xStart + 0.5f, yStart + 0.5f, xStart + width - 1,
				yStart + height - 1, paint);
		this.paint.setTextAlign(Paint.Align.CENTER);
		// The count is centered at a quarter of the width, with its baseline 4 px above the bar's
		// bottom.
		canvas.drawText(count + "", xStart + width / 4,
				yStart + height - 4, this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				measureTextHeight(this.paint) + 4 + this.getPaddingTop()
						+ this.getPaddingBottom());
	}

	public void setBigCount(int count)
	{
		this.count = count;
		this.postInvalidate();
	}

	public void setTotal(int total)
	{
		// Does not trigger a redraw; the new total shows on the next draw.
		this.total = total;
	}

}
