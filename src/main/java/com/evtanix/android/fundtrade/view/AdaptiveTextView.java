/*
 * Shrinks the text size one pixel at a time until the current text fits the view's width, and does
 * this again whenever the text or the width changes. Each fit starts from the size read at
 * construction, so shorter text can grow back toward that size.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 控件内容适配类
 * 
 */
public class AdaptiveTextView extends TextView {

	/** 内容画笔 */
	private TextPaint textPaint;
	/** 测量用画笔 */
	private Paint measurePaint;
	/** 适配参数 */
	private float fitTextSize;
	/** 字体原始大小 */
	private float originalTextSize;

	public AdaptiveTextView(Context context) {
		super(context);
		init();
	}

	public AdaptiveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdaptiveTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Keeps the size that came from XML attributes or defaults. Every later fit measures from this
	 * value, not from the size the last fit applied.
	 */
	private void init() {
		textPaint = getPaint();
		originalTextSize = getTextSize();

	}

	/**
	 * 文字动态适配控件宽度
	 * 
	 */
	private void fitTextToWidth(String text, int maxWidth) {
		// The width is 0 before the first layout, so the fit is skipped then. This includes text
		// set while the view is being constructed, before init has run; onSizeChanged supplies the
		// real width later.
		if (maxWidth > 0) {
			measurePaint = new Paint();
			measurePaint.set(textPaint);
			measurePaint.setTextSize(originalTextSize);
			fitTextSize = originalTextSize;
			int availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();
			Rect bounds = new Rect();
			measurePaint.getTextBounds(text, 0, text.length(), bounds);
			int textWidth = bounds.width();
			// Example: a width of 300 with padding of 20 on each side leaves 260. Text measuring
			// 258px fails because 258 + 4 > 260, so the size drops by 1px and the text is measured
			// again. The loop stops at 1px even if the text still does not fit.
			while (textWidth + 4 > availableWidth && fitTextSize > 1) {
				fitTextSize -= 1;
				measurePaint.setTextSize(fitTextSize);
				measurePaint.getTextBounds(text, 0, text.length(), bounds);
				textWidth = bounds.width();
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitTextToWidth(getText().toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fitTextToWidth(getText().toString(), getWidth());
		}
	}

}
