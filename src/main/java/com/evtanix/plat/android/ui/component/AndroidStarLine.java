/*
 * Shows a fixed row of five star characters and colors the first N of them yellow as a rating,
 * while the rest keep the view's own text color.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.EqModel;
import unnamed.StarView;

public class AndroidStarLine extends TextView implements StarView {

	protected String	description	= "AndroidStarLine";

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	private int	starCount	= 1;

	public AndroidStarLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AndroidStarLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidStarLine(Context context) {
		super(context);
	}

	/**
	 * A colored copy is returned only for a valid range inside source; otherwise the plain string
	 * comes back, so a count of 0, a negative count or one above 5 shows no yellow stars.
	 */
	private CharSequence applyColorSpan(String source, int start, int end) {
		if (source != null && start >= 0 && end > start
				&& source.length() >= end) {
			SpannableStringBuilder style = new SpannableStringBuilder(source);
			style.setSpan(new ForegroundColorSpan(Color.YELLOW), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return style;
		}
		return source;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Context context = getContext();

		showDefaultStars(context);
	}

	private void showDefaultStars(Context context) {
		setTextColor(0xFF808080);
		setText("★★★★★");
	}

	@Override
	public void setDescription(String k) {
		description = k;
	}

	@Override
	public void setEqModel(EqModel model) {
	}

	public void setStarCount(int count) {
		starCount = count;
		// Each star is one char, so count is also the span end: a count of 3 colors indices 0 to
		// 2.
		CharSequence starText = applyColorSpan("★★★★★", 0, count);
		setText(starText);
	}

	public void setStarCount(String numStr) {
		// Null or unparseable text falls back to 0, which shows every star uncolored.
		int num = 0;
		try {
			num = Integer.parseInt(numStr);
		} catch (Exception e) {
		}
		setStarCount(num);
	}

	@Override
	public void updateModel(EqModel model) {
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}
}
