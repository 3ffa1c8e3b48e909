/*
 * Draws a single-row quote header: in portrait, a nine-patch background stretched over the whole
 * view, then label/value pairs starting at label index 3. Each label is drawn in the line color
 * and original typeface, and each value in its own transformed color and the number typeface. A
 * running x moves past every pair. Before each next pair the code checks whether it still fits,
 * and if it does not, it draws three white dots and stops. Values, colors and labels come from
 * parallel arrays indexed by the same position.
 */
package com.galdabex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class PSFenShiLundunGjsHeadLineView extends PSFenShiHeadLineView {
	
	
	public PSFenShiLundunGjsHeadLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PSFenShiLundunGjsHeadLineView(Context context) {
		super(context);
	}

	/**
	 * Takes the spec sizes as the final size whatever their mode, so the view fills the width and
	 * height its parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// With no data nothing is drawn, not even the background.
		if(data == null ){
			return;
		}
		Bitmap headBg = ThemeManager.getBitmap(
				HexinApplication.getAppContext(), 0,
				R.drawable.ps_fenshi_head_bg);
		// The background is drawn only in portrait; landscape gets no background but gets the
		// extra margins added below.
		if (!HexinUtils.isLandscape()) {
			if (null != headBg) {
				NinePatch np = new NinePatch(headBg,
						headBg.getNinePatchChunk(), null);
				np.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
			}
		}
		//左右边距
		int marginLeft = getPaddingLeft();
		int marginRight = getPaddingRight();
		//上下边距
		int marginTop = getPaddingTop();
		int marginBottom = getPaddingBottom();
		//横屏留白
		if(HexinUtils.isLandscape()){
			marginTop += firstIndex;
			marginBottom += secondIndex;
			marginLeft += thirdIndex;
		}
		//头部实际绘制宽度
		final int contentWidth = getWidth() - marginLeft - marginRight;
		//头部实际绘制高度
		final int contentHeight = getHeight() - marginTop - marginBottom;
		//起始x
		float startX = marginLeft;
		String[][] wtData = data.getValues();
		int[][] colors = data.getColors();
		String[] indexList = data.getLabels();
		int size = indexList.length;
		// Values and colors are read at each label's index, so each must have at least as many
		// rows as there are labels; otherwise the whole row is skipped.
		if(size > wtData.length || size > colors.length){
			return;
		}
		Paint paint = getPaint();
		Typeface typeface = paint.getTypeface();
		float x = marginLeft;
		int defaultColor = ThemeManager.getColor(getContext(),R.color.ps_line_color);
		String cellText;
		// Pairs before index 3 are not drawn by this view.
		for (int i = 3; i < size; i++) {
			int [] clrs = colors[i];
			if (clrs == null) {
				clrs = new int[]{defaultColor};
			}
			cellText = getCellText(wtData, i);
			//字段名
			String txt = indexList[i];
			cellText = trimPrice(cellText);
			paint.setTypeface(typeface);
			float tempLength = measureText(paint, txt);
			FontMetrics fm = paint.getFontMetrics();
			Rect rect = new Rect(0, marginTop, 1000, marginTop + contentHeight);
			// Baseline that centers the text box vertically in the content area; only the rect's
			// centerY matters. With centerY 20, ascent -10 and descent 3, y = 20 + 6.5 - 3 = 23.5.
			float y = rect
					.centerY() + (fm.descent - fm.ascent) / 2 - fm.descent;
			int color = clrs[0];
			paint.setColor(defaultColor);
			paint.setTypeface(typeface);
			canvas.drawText(txt, x, y, paint);
			paint.setColor(HexinUtils.getTransformedColor(color, getContext()));
			paint.setTypeface(numberTypeface);
			//x位于字段名和值之间，左右各增加一定距离
			x = x + tempLength + labelGap;
			canvas.drawText(cellText, x, y, paint);
			//x位于绘制值之后，左右各增加一定距离
			x = x + measureText(paint, cellText) + valueGap;
			//判断字段名和值能否绘制出来
			//指标+1的下标判断，是字段名+变化值绘制后，能否完美绘制出来
			if(i + 1 >= size){
				break;
			}
			String fiveGearTxt = indexList[i+1];
			String fiveGearTxtLength = getCellText(wtData, i + 1);
			fiveGearTxtLength = trimPrice(fiveGearTxtLength);
			// Looks ahead: if the next label, labelGap and next value would end past the content's
			// right edge, nothing more is drawn.
			if ((measureText(paint, fiveGearTxt) + labelGap
					+ measureText(paint, fiveGearTxtLength)) + x > marginLeft + contentWidth) {
				// Backs up over the trailing valueGap so the dots start right after the last
				// value, 5 px apart: with x 200 and valueGap 10 they land at 195, 200 and 205.
				float xx = x - valueGap;
				paint.setStrokeWidth(2);
				paint.setColor(Color.WHITE);
				for (int index = 0; index < 3; index++) {
					xx += 5;
					canvas.drawPoint(xx, rect.centerY(), paint);
				}
				break;
			}
		}
	}
	
	
}
