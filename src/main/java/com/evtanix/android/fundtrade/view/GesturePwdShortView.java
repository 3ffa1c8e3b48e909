/*
 * Shows a small 3x3 preview of a pattern, drawing a selected or unselected image in each cell
 * depending on whether that cell's number, 1 to 9, appears in the string passed to reSetShortView.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BitmapUtil;
import unnamed.ResourceIds;

public class GesturePwdShortView extends View {

	// 要显示的行列数
	private int gridSize = 3;
	// 绘制器
	private Paint mPaint = null;
	// 手势选择的位置
	private String selectPosition = "";
	// 显示选中图片
	private Bitmap bitmapSelect = null;
	// 显示未选中图片
	private Bitmap bitmapUnSelect = null;

	public GesturePwdShortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 绘制器
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(255, 255, 255));

		// 选中图片
		if (bitmapSelect == null)
			bitmapSelect = BitmapUtil.decodeScaledBitmap(getContext().getResources(),
					ResourceIds.Drawable2.gesture_prompt_on, 10, 10, true);
		// 未选中图片
		if (bitmapUnSelect == null)
			bitmapUnSelect = BitmapUtil.decodeScaledBitmap(getContext()
					.getResources(), ResourceIds.Drawable2.gesture_prompt_off,
					10, 10, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 每个格子的宽和高
		int startCanvasX = getWidth() / gridSize;
		int startCanvasY = getHeight() / gridSize;

		// Cell it sits in row it / 3 and column it % 3 and has number row * 3 + column + 1; e.g.
		// it = 5 is row 1, column 2, number "6", drawn at x = 2 * cell width, y = 1 * cell height.
		for (int it = 0; it < 9; it++) {
			int startX = it / 3;
			int startY = it % 3;
			String position = startX * 3 + startY + 1 + "";
			// A substring test, so the order of seq does not matter and each cell number must be a
			// single digit.
			if (selectPosition.contains(position)) {
				canvas.drawBitmap(bitmapSelect, startY * startCanvasX,
						startX * startCanvasY, mPaint);
			} else {
				canvas.drawBitmap(bitmapUnSelect, startY * startCanvasX,
						startX * startCanvasY, mPaint);
			}
		}
	}

	/**
	 * 改变矩阵小图
	 * 
	 * @param seq 手势走向
	 */
	public void reSetShortView(String seq) {
		// Null becomes "" so that contains in onDraw never sees null.
		seq = (seq == null || "".equals(seq)) ? "" : seq;
		selectPosition = seq;
		invalidate();
	}

}
