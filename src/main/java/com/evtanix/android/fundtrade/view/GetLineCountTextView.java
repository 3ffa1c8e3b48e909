/*
 * Reports the TextView's current line count to a listener after every draw, so callers get the
 * count once layout has produced lines.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Description:获取textview行数的方法
 */
public class GetLineCountTextView extends TextView {

	public interface OnLineCountChangedListener {
		void onLineCountChanged(int mLineCount);
	}

	private OnLineCountChangedListener lineCountListener;

	public GetLineCountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GetLineCountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetLineCountTextView(Context context) {
		super(context);
	}

	public void setLineCountListener(OnLineCountChangedListener listener) {
		lineCountListener = listener;
	}

	/**
	 * Fires on every redraw, not only when the count changes, and expects setLineCountListener to
	 * have been called before the view first draws.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 每次绘制时回调当前行数
		this.lineCountListener.onLineCountChanged(this.getLineCount());
	}
}
