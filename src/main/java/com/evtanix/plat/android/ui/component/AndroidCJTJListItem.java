/*
 * A custom-drawn row shows two horizontal bars, buy on top and sell below, each with a name label
 * and a percent-and-share-count label. setEqModel stores the CjtjItemModel. On every draw, onDraw
 * recomputes the bar lengths from the model's shares against its max shares, then places each
 * label inside or beside its bar depending on the space available. The parent list sets the text
 * size and the gap between the bars before drawing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import unnamed.CjtjItemModel;
import unnamed.EqModel;
import unnamed.EqView;

public class AndroidCJTJListItem extends View implements EqView {

	private Paint paint;
	private Paint textPaint;
	private CjtjItemModel data;
	/**
	 * Bar lengths in pixels. onDraw overwrites them on every frame, so values set through the
	 * setters last only until the next draw.
	 */
	private float inLength = 0f;
	private float outLength = 0f;
	private float barThickness = 0f;
	private int paddingBetweenTwo = 5;
	/**
	 * Pixel gaps between a bar end and its label, and before a label that is pulled back to fit
	 * the width.
	 */
	private int textGap = 2;
	private int textEndGap = 2;
	private float textSize = 14f;

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		// The paint must already exist, which every constructor ensures by calling initPaints.
		this.textPaint.setTextSize(textSize);
	}

	public int getPaddingBetweenTwo() {
		return paddingBetweenTwo;
	}

	public void setPaddingBetweenTwo(int paddingBetweenTwo) {
		this.paddingBetweenTwo = paddingBetweenTwo;
	}

	private void initPaints() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(textSize);
	}

	public AndroidCJTJListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public AndroidCJTJListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public AndroidCJTJListItem(Context context) {
		super(context);
		initPaints();
	}

	/****
	 * @v 获取组件类型
	 * @p 无
	 * @r int
	 */
	public int getClassType() {
		return 0;
	}

	/****
	 * @v 获取组件的描述
	 * @p 无
	 * @r String
	 */
	public String getDescription() {
		return null;
	}

	/****
	 * @v 得到组件绑定的模型
	 * @p 无
	 * @r EqModel
	 */
	public EqModel getEqModel() {
		return null;
	}

	public float getInLength() {
		return inLength;
	}

	public float getOutLength() {
		return outLength;
	}

	/****
	 * @v 获取组件的请求字串
	 * @p 无
	 * @r String
	 */
	public String getReqStr() {
		return null;
	}

	public void setDescription(String description) {

	}

	public void setEqModel(EqModel eqModel) {
		// 如果模型为空或者类型不对则直接返回
		if (eqModel == null || (eqModel instanceof CjtjItemModel) == false) {
			return;
		}

		data = (CjtjItemModel) eqModel;
	}

	public void setInLength(float inLength) {
		this.inLength = inLength;
	}

	public void setOutLength(float outLength) {
		this.outLength = outLength;
	}

	public void updateModel(EqModel eqModel) {
		if (eqModel == null || (eqModel instanceof CjtjItemModel) == false) {
			return;
		}

		setEqModel(eqModel);
	}

	// 绘制控件UI
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			float w = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
			float h = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

			// Example: a content height of 50 with a gap of 5 gives two bars 22.5 pixels thick.
			// The buy bar sits at the top and the sell bar is flush with the bottom.
			barThickness = (h - paddingBetweenTwo) / 2.0f;

			// 计算买卖条的长度
			if (data.getMaxShares() > 0) {
				// Example: 100 shares against a max of 300, in a 300-pixel width, gives a
				// 100-pixel bar. A max of 0 leaves both bars at length 0.
				inLength = (float) data.getInShares() / data.getMaxShares() * w;
				outLength = (float) data.getOutShares() / data.getMaxShares() * w;
			} else {
				inLength = 0f;
				outLength = 0f;
			}

			boolean inTextOutside = false;
			int paddingBoxTop = 0;

			paint.setColor(data.getInColor());

			if (inLength != 0) {
				canvas.drawRect(getPaddingLeft(), paddingBoxTop + getPaddingTop(),
						getPaddingLeft() + inLength,
								getPaddingTop() + barThickness, paint);
			} else {
				// A zero-length bar is drawn as a vertical line at the left edge, so that side's
				// colour stays visible.
				canvas.drawLine(getPaddingLeft(), paddingBoxTop + getPaddingTop(),
						getPaddingLeft() + inLength,
								getPaddingTop() + barThickness, paint);
			}

			// 画文字开始
			float inTextWidth = textPaint.measureText(data.getInName());

			// The name sits inside the bar when the name plus the gap fit within the bar length.
			// Otherwise it sits just past the bar's end.
			inTextOutside = (inTextWidth + textGap) > inLength;

			float inTextHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

			textPaint.setColor(0xFFFFFFFF);
			// Centres the text box within the bar. Ascent is negative, so subtracting it moves the
			// baseline down from the top of the box.
			float inTextYPos = (barThickness - inTextHeight) / 2
					+ getPaddingTop()
							+ paddingBoxTop
							- textPaint.ascent();
			float inTextXPos = inTextOutside ? (inLength + getPaddingLeft() + textGap)
					: (getPaddingLeft() + textGap);

			canvas.drawText(data.getInName(), inTextXPos, inTextYPos, textPaint);

			// The percent label starts after the name when the name is outside the bar, and
			// otherwise after the bar's end.
			float inTextXStart = inTextOutside ? (inTextXPos + inTextWidth) : (inLength + getPaddingLeft());

			String inText = Integer.toString(Math.round(data.getInPercent())) + "%(" + Long.toString(data.getInShares()) + ")";
			boolean exceedWidth = w < (inLength + textPaint.measureText(inText));
			// If the bar plus the label would pass the content width, the label is shifted left so
			// that it ends textEndGap before its start point.
			float inTextXPos1 = exceedWidth ?
				(inTextXStart - textEndGap - textPaint.measureText(inText))
						: (inTextXStart + textGap);

			String inPercentText = Integer.toString(Math.round(data.getInPercent())) + "%";
			String inShareText = "(" + Long.toString(data.getInShares()) + ")";
			float percentTextWidth = textPaint.measureText(inPercentText);

			canvas.drawText(inPercentText, inTextXPos1, inTextYPos, textPaint);
			textPaint.setColor(0xFF888888);
			// The share count follows the percent directly, in grey, offset by the measured width
			// of the percent text.
			canvas.drawText(inShareText, inTextXPos1 + percentTextWidth, inTextYPos, textPaint);
			textPaint.setColor(0xFFFFFFFF);
			paint.setColor(data.getOutColor());

			if (outLength > 0) {
				canvas.drawRect(getPaddingLeft(), getPaddingTop() + h - barThickness + paddingBoxTop,
							getPaddingLeft() + outLength, getPaddingTop() + h, paint);
			} else {
				canvas.drawLine(getPaddingLeft(), getPaddingTop() + h - barThickness + paddingBoxTop,
							getPaddingLeft() + outLength, getPaddingTop() + h, paint);
			}

			float outTextWidth = textPaint.measureText(data.getOutName());

			boolean outTextOutside = (outTextWidth + textGap) > outLength;

			textPaint.setColor(0xFFFFFFFF);
			float outTextXPos = outTextOutside ? (outLength + getPaddingLeft() + textGap)
					: (getPaddingLeft() + textGap);
			// The sell baseline is the buy baseline moved down by one bar thickness plus the gap,
			// so both lines sit at the same offset within their bars.
			float outTextYPos = inTextYPos + paddingBetweenTwo + barThickness;
			canvas.drawText(data.getOutName(), outTextXPos, outTextYPos, textPaint);

			float outTextXStart = outTextOutside ? (outTextXPos + outTextWidth) : (outLength + getPaddingLeft());
			String outText = Integer.toString(Math.round(data.getOutPercent())) + "%(" + Long.toString(data.getOutShares()) + ")";
			float outTextDrawingStart1 = outTextXStart;
			boolean exceeded = w < (outLength + textPaint.measureText(outText));
			outTextXStart = exceeded ? (outTextDrawingStart1 - textEndGap - textPaint.measureText(outText))
					: (outTextDrawingStart1 + textGap);

			String outPercentText = Integer.toString(Math.round(data.getOutPercent())) + "%";
			String outShareText = "(" + Long.toString(data.getOutShares()) + ")";
			percentTextWidth = textPaint.measureText(outPercentText);

			canvas.drawText(outPercentText, outTextXStart, outTextYPos, textPaint);
			textPaint.setColor(0xFF888888);
			canvas.drawText(outShareText, outTextXStart + percentTextWidth, outTextYPos, textPaint);
			textPaint.setColor(0xFFFFFFFF);
		} catch (Exception ex) {
			Log.e("AndroidCJTJListItem", "Exception happend when drawing cjtj image");
		}
	}
}
