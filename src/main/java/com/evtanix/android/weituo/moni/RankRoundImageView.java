/*
 * Draws a rank marker over a round image. After the parent draws, a filled segment is added along
 * the bottom of the circle and the rank text is written into it in italic outline. Text color and
 * size are read from resources in onFinishInflate.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;
import com.evtanix.uicomponents.RoundImageView;

public class RankRoundImageView extends RoundImageView {

	private int textColor = Color.WHITE;
	private int textSize;
	private String rankText = "1";

	public RankRoundImageView(Context context) {
		super(context);
	}

	public RankRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textColor = getResources().getColor(R.color.rank_text_color_mywinning);
		textSize = getResources().getDimensionPixelSize(R.dimen.moni_hhb_left_rank_rank_text_size);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap comes from the parent's reference and is reloaded if it was cleared or
		// recycled; the marker is sized from its shorter side.
		Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = loadBitmap();
		}
		if (bitmap != null && isRounded() && borderWidth > 0.0F) {
			if (drawBorder) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if (showRank) {
					RectF bounds = new RectF(0, 0, Math.min(width, height), Math.min(width, height));
					paint.setAlpha(0xFF);
					paint.setStyle(Paint.Style.FILL);
					// Angles run clockwise from 3 o'clock, so 30° to 150° covers the bottom. With
					// fill style and useCenter false, the chord segment is filled in whatever
					// color the paint already holds.
					canvas.drawArc(bounds, 30, 120, false, paint);
					drawRankText(canvas, Math.min(width, height));
				}
			}
		}
	}

	private void drawRankText(Canvas canvas, int width) {
		// The shared paint is reset, which drops the fill settings used for the arc, before the
		// text attributes are set.
		paint.reset();
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);// 空心字体

		paint.setTextSize(textSize);
		// 字体样式
		Typeface typeFace = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		paint.setTypeface(typeFace);

		paint.setTextSkewX(-0.2f);

		float w = paint.measureText(rankText);
		float s = getFontHeight();

		// x centers the text. In y, width*1/2*1/2 is integer width/4. Example: width 100, ascent
		// 20 and borderWidth 4 give 100 - (25 - 20)/2 - 4 = 93.5.
		canvas.drawText(rankText, (width - w) / 2, width - (width * 1 / 2 * 1 / 2 - s) / 2 - borderWidth, paint);
	}

	// 获取文本的 ascent 高度
	private float getFontHeight() {
		return Math.abs(paint.getFontMetrics().ascent);
	}

}
