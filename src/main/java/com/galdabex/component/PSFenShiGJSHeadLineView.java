/*
 * Draws a single line of price fields from the inherited data: a fixed label with the first value,
 * then title and value pairs from index 3 onward, left to right on one vertically centred
 * baseline. Titles use the theme text colour and values use their own transformed colours. When
 * the next pair would overflow the width, three dots are drawn and drawing stops.
 */
package com.galdabex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evtanix.util.HexinUtils;

import unnamed.ThemeColors;

public class PSFenShiGJSHeadLineView extends PSFenShiHeadLineView {

	public PSFenShiGJSHeadLineView(Context context) {
		super(context);
	}

	public PSFenShiGJSHeadLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is replaced by the spec sizes as given, whatever the spec mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// In landscape, extra inherited offsets are added to the top, bottom and left padding.
		if (HexinUtils.isLandscape()) {
			paddingTop += firstIndex;
			paddingBottom += secondIndex;
			paddingLeft += thirdIndex;
		}
		int width = getWidth() - paddingLeft - paddingRight;
		int height = getHeight() - paddingTop - paddingBottom;
		float x = paddingLeft;

		String[][] values = data.getValues();
		int[][] colors = data.getColors();
		String[] titles = data.getTitles();
		int count = titles.length;
		// Titles beyond the values or colors arrays would have no data, so in that case nothing at
		// all is drawn.
		if (count > values.length || count > colors.length) {
			return;
		}

		int oColor = ThemeColors.textColor;

		Paint paint = getPaint();
		Typeface normalTypeface = paint.getTypeface();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float baselineSpacing = fontMetrics.descent - fontMetrics.ascent;

		Rect rect = new Rect(0, paddingTop, 1000, paddingTop + height);
		// Centres the text in the padded band: with ascent -20, descent 5 and a centre at 50, the
		// baseline is 50 + 12.5 - 5 = 57.5.
		float l = rect.centerY() + baselineSpacing / 2 - fontMetrics.descent;
		String title = "现";

		int color;
		String value;

		paint.setColor(oColor);
		paint.setTypeface(normalTypeface);
		canvas.drawText(title, x, l, paint);
		x += measureText(paint, title) + labelGap;

		value = trimPrice(getCellText(values, 0));
		color = colors[0][0];
		paint.setColor(HexinUtils.getTransformedColor(color, getContext()));
		canvas.drawText(value, x, l, paint);
		x += measureText(paint, value) + valueGap;

		// Indexes 1 and 2 are never drawn; drawing resumes at 3.
		for (int i = 3; i < count; i++) {
			// 颜色为空时使用默认标签颜色
			int[] tmpColors = colors[i] == null ? new int[]{oColor} : colors[i];

			value = trimPrice(getCellText(values, i));

			paint.setTypeface(normalTypeface);
			float nameWidth = measureText(paint, titles[i]);
			color = tmpColors[0];
			paint.setColor(oColor);
			canvas.drawText(titles[i], x, l, paint);
			x += nameWidth + labelGap;
			paint.setColor(HexinUtils.getTransformedColor(color, getContext()));
			paint.setTypeface(numberTypeface);

			canvas.drawText(value, x, l, paint);

			x += measureText(paint, value) + valueGap;

			// The last pair has been drawn, so nothing is left to test for overflow.
			if (i + 1 >= count) {
				return;
			}
			String nextTitle = titles[i + 1];
			String nextValue = trimPrice(getCellText(values, i + 1));
			// 下一项放不下时画省略点
			if (measureText(paint, nextTitle) + labelGap + measureText(paint, nextValue) + x > paddingLeft + width) {
				// Pulls back the trailing gap, then draws three white 2-pixel points 5 pixels
				// apart at the line's vertical centre.
				x -= valueGap;
				paint.setStrokeWidth(2f);
				paint.setColor(Color.WHITE);

				for (int j = 0; j < 3; j++) {
					x += 5;
					canvas.drawPoint(x, rect.centerY(), paint);
				}

				return;
			}
		}
	}
}
