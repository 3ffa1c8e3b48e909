/*
 * Draws a thin horizontal progress bar: a full-width unreached track with a thicker reached
 * segment painted over it from the left, both centred vertically. Colours and bar heights start
 * from built-in defaults and may be overridden by XML attributes. The setters can also change them
 * at runtime, and they invalidate only when something actually changes. The reached fraction is
 * kept between 0 and 1.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppResources;

/**
 * 自定义进度条
 */
public class FundFirstPageProgressBar extends View {

	private Paint unreachedPaint;
	private Paint reachedPaint;

	private int unreachedColor;
	private int reachedColor;

	private RectF unreachedRect = new RectF();
	private RectF reachedRect = new RectF();

	private float unreachedBarHeight;
	private float reachedBarHeight;

	/**
	 * Fraction of the padded width that is filled, from 0 to 1.
	 */
	private float reachedPercent;

	public FundFirstPageProgressBar(Context context, AttributeSet attrs,
									int defStyle) {
		super(context, attrs, defStyle);
		// Defaults are set first so that any attribute missing from the XML keeps them; paints are
		// built only after the final colours are known.
		initDefaults();
		TypedArray ta = context.obtainStyledAttributes(attrs,
				AppResources.styleable.FundFirstPageProgressBar);
		unreachedColor = ta.getColor(2, unreachedColor);
		reachedColor = ta.getColor(0, reachedColor);
		unreachedBarHeight = ta.getDimension(3, unreachedBarHeight);
		reachedBarHeight = ta.getDimension(1, reachedBarHeight);
		ta.recycle();
		initPaints();
	}

	public FundFirstPageProgressBar(Context context) {
		this(context, null);
	}

	public FundFirstPageProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initDefaults() {
		unreachedColor = getContext().getResources().getColor(
				R.color.fund_progressbar_bg_color);
		reachedColor = getContext().getResources().getColor(
				R.color.fund_progressbar_orange_color);
		// Default heights are raw pixel values, while XML values arrive already converted through
		// getDimension.
		unreachedBarHeight = 2;
		reachedBarHeight = 4;
		reachedPercent = 0;
	}

	private void initPaints() {
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(reachedColor);

		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(unreachedColor);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawUnreached(canvas);
		// The reached segment is drawn second so it sits on top of the track.
		drawReached(canvas);
	}

	/**
	 * 未达到的部分，灰色默认底色
	 */
	private void drawUnreached(Canvas canvas) {
		unreachedRect.left = getPaddingLeft();
		unreachedRect.top = getHeight() / 2f - unreachedBarHeight / 2f;
		unreachedRect.right = getWidth() - getPaddingRight();
		unreachedRect.bottom = getHeight() / 2f + unreachedBarHeight / 2f;
		canvas.drawRect(unreachedRect, unreachedPaint);
	}

	/**
	 * 已达到的部分，fund_progressbar_orange_color
	 */
	private void drawReached(Canvas canvas) {
		reachedRect.left = getPaddingLeft();
		reachedRect.top = getHeight() / 2f - reachedBarHeight / 2f;
		reachedRect.bottom = getHeight() / 2f + reachedBarHeight / 2f;
		// The right edge grows with the fraction of the padded width: a width of 200, padding of
		// 10 on each side and a fraction of 0.35 give 10 + 180 × 0.35 = 73.
		reachedRect.right = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight())
				* getReachedPercent();
		canvas.drawRect(reachedRect, reachedPaint);
	}

	/**
	 * reached部分所占的比例，为float类型
	 */
	public float getReachedPercent() {
		return reachedPercent;
	}

	public void setReachedPercent(float reachedPercent) {
		// Values outside 0..1 are ignored, and the previous fraction stays drawn.
		if (reachedPercent >= 0 && reachedPercent <= 1) {
			this.reachedPercent = reachedPercent;
			invalidate();
		}
	}

	public void setUnreachedBarColor(int unreachedColor) {
		// Skips the redraw when the paint already has this colour, so repeated rebinding of list
		// rows does not force extra invalidations.
		if (unreachedPaint.getColor() != unreachedColor) {
			this.unreachedColor = unreachedColor;
			unreachedPaint.setColor(unreachedColor);
			invalidate();
		}
	}

	public void setReachedBarColor(int reachedColor) {
		if (reachedPaint.getColor() != reachedColor) {
			this.reachedColor = reachedColor;
			reachedPaint.setColor(reachedColor);
			invalidate();
		}
	}

}
