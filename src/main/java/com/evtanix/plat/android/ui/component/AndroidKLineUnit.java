/*
 * Draws a single candlestick: a line from the high value to the low value and a body from open to
 * close, scaled between a minimum and a maximum. Values arrive either all at once through the
 * six-float setData, which also picks the line color, or one at a time by type code. onDraw maps
 * each value to a y position with scaleToY inside a 15 by 30 pixel area starting 5 pixels down.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AndroidKLineUnit extends View {

	
	float minValue,maxValue,highValue,lowValue,openValue,closeValue;
	
	int upColor = 0xffff0000;
	int lineColor = 0xffff0000;
	
	int barWidth = 6;
	
	private Paint paint = new Paint();
	
	public AndroidKLineUnit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidKLineUnit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AndroidKLineUnit(Context context) {
		super(context);
	}
	
	/**
	 * Maps the value linearly so yLow lands at top + height and yHigh at top. A range of 0.00001
	 * or less returns 0. Example: top 5, height 30, range 10 to 20 and value 15 give 5 + 30 - 15 =
	 * 20.
	 */
	private int scaleToY(float value,int left, int top, int width, int height,float yHigh, float yLow){
		if(yHigh - yLow <= 0.00001F){
			return 0;
		}else{
			return top + height - (int) ((value - yLow) / Math.max(0.00001F, yHigh - yLow) * height);
		}
	}

	public int getClassType() {
		return 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
	    int left = 0;
	    int top = 5;
	    int youXiaoWidth = 15;
	    int youXiaoHeight = 30;
				
	    Point lowPoint = new Point(left + youXiaoWidth / 2, scaleToY(highValue,left, top, youXiaoWidth, youXiaoHeight, maxValue, minValue));			
	    Point highPoint = new Point(left + youXiaoWidth / 2, scaleToY(lowValue,left, top, youXiaoWidth, youXiaoHeight, maxValue, minValue));			
	    
		paint.setColor(lineColor);
		canvas.drawLine(lowPoint.x, lowPoint.y, highPoint.x, highPoint.y, paint);

		Rect rect = new Rect();
		rect.left = left + youXiaoWidth/2 - barWidth/2;
		rect.top = 	scaleToY(Math.max(openValue, closeValue),left, top, youXiaoWidth, youXiaoHeight, maxValue, minValue);
		rect.right = rect.left + barWidth;
		rect.bottom = scaleToY(Math.min(openValue, closeValue),left, top, youXiaoWidth, youXiaoHeight, maxValue, minValue);
		// The body is filled when close is above open and only outlined otherwise, in the line
		// color already set.
		if (closeValue > openValue) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
	
		canvas.drawRect(rect, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mHeight = 15;
		int mWidth = 30;
		// Measures 15 pixels wide and 30 tall whatever the parent offers.
		setMeasuredDimension(mHeight, mWidth);
	}
	
	public void setData(float open,float close,float high,float low,float yMin, float yMax){
		highValue = high;
		lowValue = low;
		openValue = open;
		closeValue = close;
		minValue = yMin;
		maxValue = yMax;
		
		// Green when close is above open; red otherwise, equal values included.
		if(openValue < closeValue){
			lineColor = 0xff00ff00;
		}else{
			lineColor = 0xffff0000;
		}
	}

	public void setData(int type, String data) {
		float dataf = 0f;

		// Null or unparsable text leaves the value at 0.
		try {
			Float.parseFloat(data);
			dataf = Float.parseFloat(data);
		} catch (Exception e) {
		}

		// Type 10 sets open, 7 close, 8 high, 9 low, -6 the minimum and -7 the maximum, and other
		// types change nothing. Unlike the six-value setData, this does not update the line color.
		switch (type) {
		case 10:
			openValue = dataf;
			break;

		case 7:
			closeValue = dataf;
			break;

		case 8:
			highValue = dataf;
			break;

		case 9:
			lowValue = dataf;
			break;
			
		case -6:
			minValue = dataf;
			break;
			
		case -7:
			maxValue = dataf;
			break;

		default:
		}
	}
	
	public void setWidth(int width){
		barWidth = width;
	}

}
