/*
 * Draws a five-level order book in two columns, sell 5 to sell 1 on the left and buy 1 to buy 5 on
 * the right, and lets a touch select one level. values and colors hold twenty entries in pairs, a
 * price at an even index and its volume at the next odd one, with the sell levels first (indexes 0
 * to 9) and the buy levels after (10 to 19). onTouchEvent maps a touch to selectedIndex, 0 to 4
 * for the left column and 5 to 9 for the right. onDraw highlights that row, and on release
 * notifySelectPrice passes that level's price to the listeners.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger;

/**
 * 两列五档行情显示的view<br>
 * 左列显示卖5到卖1，右列显示买1到买5。<br>
 * 重写了选中点击的判断。
 */

public class StockWDMMTwoLine extends StockWDMMView {
	private boolean isLeftSide = false;
	private static final String[] leftLabels = { "卖5", "卖4", "卖3", "卖2", "卖1" },
			rightLabels = { "买1", "买2", "买3", "买4", "买5" };
	private int labelGap = getResources().getDimensionPixelOffset(
			R.dimen.apply_margin_15);

	public StockWDMMTwoLine(Context context) {
		super(context);
		
	}

	public StockWDMMTwoLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制分隔线、两列档位标签、价格和数量，以及选中行的高亮
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (values == null) {
				return;
			}
			if (colors == null)
				return;
			int tcolor = ThemeManager.getColor(getContext(),
					R.color.text_dark_color);
			int color = ThemeManager.getColor(getContext(),
					R.color.list_divide_color);
			
			// Content box inside the padding; the border and centre line are drawn on it before it
			// is shrunk by one pixel on each side for the text.
			float left = getPaddingLeft();
			float top = getPaddingTop();
			float width = getWidth() - getPaddingLeft() - getPaddingRight();
			float height = getHeight() - getPaddingTop() - getPaddingBottom();
			if (paint == null) {
				// 绘制文字的画笔
				paint = new Paint();
				paint.setAntiAlias(true);
				float fontSize = getResources().getDimension(
						R.dimen.weituo_font_size_small);
				paint.setTextSize(fontSize);
			}
			// 绘制背景

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			canvas.drawRect(left, top, left + width, top + height, paint);
			canvas.drawLine(getWidth() / 2, top, getWidth() / 2, getHeight()
					- getPaddingBottom(), paint);
			width = width - 2;
			left += 1;
			top += 1;
			height = height - 2;
			// Five rows share the inner height; onTouchEvent reuses this rowHeight, so touches are
			// only mapped to rows after a first draw has set it.
			rowHeight = height / leftLabels.length;

			// 绘制文字
			if (values == null || values.length < 2)
				return;
			String labela = values[0][0];
			String labelb = values[1][0];

			if (labela == null || labelb == null)
				return;
			// Finds the widest price (even indexes) and the widest volume (odd indexes) across all
			// ten levels; labelaw then places the prices so that the widest one is centred on its
			// column's quarter line.
			for (int i = 1; i < leftLabels.length * 2; i++) {
				if (paint.measureText(values[i * 2][0]) > paint.measureText(labela)) {
					labela = values[i * 2][0];
				}
				if (paint.measureText(values[i * 2 + 1][0]) > paint.measureText(labelb)) {
					labelb = values[i * 2 + 1][0];
				}
			}
			float labelaw = (int) paint.measureText(labela);
			float labelbw = (int) paint.measureText(labelb);
			float lengthb = (int) (labelbw * (width - paint.measureText(leftLabels[0])) / (labelaw + labelbw));
			// Baseline that centres the text vertically in the first row; each loop pass adds
			// rowHeight.
			float yInt = rowHeight / 2.0F + getTextHeight(paint) / 2.0F - paint.getFontMetrics().descent;
			paint.setStyle(Paint.Style.FILL);
			int position = selectedIndex;
			boolean currRow = true;
			// Splits selectedIndex into a row and a column: for 7 the row is 2 and currRow is
			// false, so the right half of the third row is highlighted.
			if (selectedIndex >= leftLabels.length) {
				position = selectedIndex - leftLabels.length;
				currRow = false;
			}

			for (int i = 0; i < leftLabels.length; i++) {
				paint.setColor(tcolor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(leftLabels[i], labelGap + left, yInt, paint); // 卖
				paint.setTextAlign(Paint.Align.RIGHT);

				String[] priceWD = values[i * 2];
				int[] color1 = colors[i * 2];
				if (priceWD != null && priceWD.length > 0
						&& color1 != null && color1.length > 0) {
					paint.setColor(HexinUtils.getTransformedColor(color1[0],
							getContext()));
					// Prices are right-aligned at a quarter of the width plus half the widest
					// price; volumes are right-aligned one labelGap before the centre line.
					canvas.drawText(priceWD[0], width / 4.0F + labelaw / 2.0F, yInt, paint); // 卖价
				}
				String[] volWD = values[i * 2 + 1];
				int[] color2 = colors[i * 2 + 1];
				if (volWD != null && volWD.length > 0
						&& color2 != null && color2.length > 0) {
					paint.setColor(tcolor);
					canvas.drawText(volWD[0], width / 2.0F - labelGap, yInt, paint); // 卖量
				}

				paint.setColor(tcolor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(rightLabels[i], width / 2.0F + left + labelGap, yInt, paint); // 买
				paint.setTextAlign(Paint.Align.RIGHT);

				// Buy level i+1 uses pair leftLabels.length + i: buy 3 (i = 2) reads its price
				// from index 14 and its volume from index 15.
				priceWD = values[(leftLabels.length + i) * 2];
				color1 = colors[(leftLabels.length + i) * 2];
				if (priceWD != null && priceWD.length > 0
						&& color1 != null && color1.length > 0) {
					paint.setColor(HexinUtils.getTransformedColor(color1[0],
							getContext()));
					canvas.drawText(priceWD[0], 3.0F * width / 4.0F + labelaw / 2.0F, yInt, paint); // 买价
				}
				volWD = values[(leftLabels.length + i) * 2 + 1];
				color2 = colors[(leftLabels.length + i) * 2 + 1];
				if (volWD != null && volWD.length > 0
						&& color2 != null && color2.length > 0) {
					paint.setColor(tcolor);
					canvas.drawText(volWD[0], width - labelGap, yInt, paint); // 买量
				}

				if (i != -1 && i == position) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0x88CB3D3D);
					float rowa_sx = left + width / 2;
					float rowa_sy = i * rowHeight + top;
					float rowa_ex = left + width;
					float rowa_ey = (i + 1) * rowHeight + top;
					if (currRow) {
						rowa_sx = left;
						rowa_ex = left + width / 2;
					}
					canvas.drawRect(rowa_sx, rowa_sy, rowa_ex, rowa_ey, paint);
				}

				yInt += rowHeight;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * 不同的五档布局,获取当前选中的点
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				float y = event.getY();
				float x = event.getX();
				// With rowHeight 40 and no padding, a touch at y = 130 gives row 3; rows below 0
				// or above 4 are clamped, and a touch on the right half adds 5, giving
				// selectedIndex 8.
				int position = (int) ((y - getPaddingTop()) / rowHeight);
				Logger.debug("KOP", "onTouchEvent currentIndex" + position);
				boolean currRow = false;

				if (x <= getWidth() / 2 + getPaddingLeft()) {
					currRow = true;
				}
				if (position > 0) {
					position = position >= leftLabels.length ? leftLabels.length - 1
							: position;
				} else {
					position = 0;
				}

				// Redraws only when the row or the column differs from the current selection.
				if (position != selectedIndex || isLeftSide != currRow) {
					selectedIndex = position;
					if (!currRow) {
						selectedIndex += 5; // 右列的索引排在左列五档之后
					}
					isLeftSide = currRow;
					postInvalidate();
				}
			}
				break;
			case MotionEvent.ACTION_UP:
				Logger.debug("KOP", "MotionEvent.ACTION_UP");
				notifySelectPrice();
				break;
			}
			// Consuming the event keeps ACTION_UP coming to this view, and that is when the
			// selected price is sent.
			return true;
		} else {
			// 当前选中焦点归位
			selectedIndex = -1;
			return super.onTouchEvent(event);
		}
	}


	/**
	 * 把当前选中档位的价格通知给监听者
	 */
	@Override
	public void notifySelectPrice() {
		if (values == null || values.length <= 0)
			return;

		// selectedIndex * 2 is the price index of the chosen level: selectedIndex 8 reads
		// values[16], the buy 4 price. Only the first string of that entry is sent, and only to
		// non-null listeners.
		if (selectedIndex >= 0 && selectedIndex * 2 < values.length) {
			String[] infos = values[selectedIndex * 2];
			if (selectPriceListeners != null && selectPriceListeners.size() > 0) {
				for (StockWDMMView.SelectPriceListener listener : selectPriceListeners) {
					if (listener != null && infos != null && infos.length > 0) {
						listener.notifySelectPrice(infos[0]);
					}
				}
			}
		}
	}

}
