/*
 * A custom View draws a row of touching vertical bars centred in the view. Positive values rise
 * above a mid line in one colour and others hang below it in another, each with its raw value
 * printed beside it. Category labels and a fixed three-item legend sit at the bottom. setData
 * stores the values and labels, normalizes the values by the largest magnitude, builds the paints
 * and requests a redraw; onDraw scales the normalized values to pixels.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class BarChart extends View {
	
	private Paint barPaint = null;
	private Paint axisPaint = null;
	private Paint positivePaint = null;
	private Paint negativePaint = null;
	//存放的是归一化数据
	private float[] normalizedData = null;
	//坐标描述标签
	private String[] labels = null;
	//存放的是原始数据
	private float[] rawData = null;
	//view container的宽和高
	private int width;
	private int height;
	
	
	public BarChart(Context context) {
		super(context);
		initPaints();
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	/**
	 * Returns before creating any paint while there is no data, so after the constructors the
	 * paints stay null. setData calls this again after normalizing, which builds a fresh set.
	 */
	private void initPaints(){
		if(null == normalizedData || normalizedData.length == 0){
			return;
		}
		
		BlurMaskFilter filter = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
		
		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setStrokeWidth(4);
		barPaint.setMaskFilter(filter);
		
		positivePaint = new Paint();
		positivePaint.setColor(0xffe23c67);
		positivePaint.setAntiAlias(true);
		positivePaint.setStyle(Paint.Style.FILL);
		positivePaint.setTextSize(DensityUtil.dip2px(getContext(),12));
		
		negativePaint = new Paint();
		negativePaint.setColor(0xff27c29c);
		negativePaint.setAntiAlias(true);
		negativePaint.setStyle(Paint.Style.FILL);
		negativePaint.setTextSize(DensityUtil.dip2px(getContext(),12));
		
		axisPaint = new Paint();
		axisPaint.setColor(0xff323232);
		axisPaint.setAntiAlias(true);
		axisPaint.setStyle(Paint.Style.FILL);
		axisPaint.setTextSize(DensityUtil.dip2px(getContext(),12));
	}
	
	/**
	 * Divides by the largest absolute value, so the results fall in [-1, 1]. For example, {5, -10,
	 * 2} gives max 10 and {0.5, -1, 0.2}. All zeros stay zero.
	 */
	private float[] normalizeData(float[] data){
		float max = getMaxData(data);
		float[] normalizedData = new float[data.length];
		for(int i =0;i<data.length;i++){
			normalizedData[i] = max == 0 ? 0 : data[i]/max;
		}
		return normalizedData;
	}
	
	/**
	 * Returns the largest absolute value; for example, {3, -7} gives 7. It starts from data[0], so
	 * the array needs at least one element.
	 */
	public float getMaxData(float[] data){
		float max = Math.abs(data[0]);
		for(int i =0;i<data.length;i++){
			if(Math.abs(data[i])>max){
				max = Math.abs(data[i]);
			}
		}
		return max;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setData supplies data, which also guarantees the paints exist.
		if(null == normalizedData || normalizedData.length == 0){
			return;
		}
		width = getWidth();
		height = getHeight();
		// 30dp is reserved at the bottom for labels and legend. With 10dp = 20px and a height of
		// 300, chartHeight is 240, originY is 120 and heightUnit is 60, so a normalized 1.0 bar
		// spans y 60 to 120.
		int chartHeight = height - DensityUtil.dip2px(getContext(),10)*3;
		int vSpacing = DensityUtil.dip2px(getContext(),10);
		int vDuplicatedSpacing = DensityUtil.dip2px(getContext(),12);
		int hSpacing = DensityUtil.dip2px(getContext(),55);
		
		// This is half the total bar width. With 4 bars, hSpacing 110 and width 720, it is 220, so
		// startX is 140 and the bars fill 140 to 580.
		float centerSpacing = normalizedData.length*1.0f/2 * hSpacing;
		float startX = (int)(width/2 -  centerSpacing);
		float originY = chartHeight/2;
		float heightUnit = chartHeight/2/2;
		
		for(int i=0;i<normalizedData.length;i++){
			float left = startX + hSpacing*i;
			float right = startX + hSpacing*(i+1);
			float top;
			float bottom ;
			if(normalizedData[i]>0){
				barPaint.setColor(0xffe23c67);
				// A bar whose scaled height is at most 1px is drawn 1px tall so it stays visible.
				// A value of zero is not above 0, so it goes to the lower branch and shows as 1px
				// under the line.
				if(Math.abs(normalizedData[i]*heightUnit)<=1){
					top = originY-1;
					bottom = originY;
					canvas.drawRect(left, top, right, bottom, barPaint);
					canvas.drawText(""+rawData[i], left+2, top-vDuplicatedSpacing,positivePaint);
				}else{
					top = originY - normalizedData[i]*heightUnit;
					bottom = originY;
					canvas.drawRect(left, top, right, bottom, barPaint);
					canvas.drawText(""+rawData[i], left+2, top-vDuplicatedSpacing, positivePaint);
				} 
			}else{
				barPaint.setColor(0xff27c29c);
				if(Math.abs(normalizedData[i]*heightUnit)<=1){
					top = originY;
					bottom = originY + 1;
					canvas.drawRect(left, top, right, bottom, barPaint);
					canvas.drawText(""+rawData[i], left+2, bottom+vDuplicatedSpacing, negativePaint);
				}else{
					// For a negative value the product is negative, so subtracting it puts bottom
					// below originY.
					bottom = originY - normalizedData[i]*heightUnit;
					top = originY;
					canvas.drawRect(left, top, right, bottom, barPaint);
					canvas.drawText(""+rawData[i], left+2, bottom+vDuplicatedSpacing, negativePaint);
				} 
			}
		} 
		
		// Each label starts at its bar's left edge, with its baseline 30dp above the view's
		// bottom.
		for(int i=0;i<labels.length;i++){
			canvas.drawText(""+labels[i], startX + i*hSpacing, height - vSpacing*3, axisPaint);
		}
		
		// The legend starts 2.5 bar widths left of centre, and its three items are spaced two bar
		// widths apart.
		float leftIndicatorLeft = (int)(width/2-hSpacing*2.5f);
		int radius = DensityUtil.dip2px(getContext(), 3);
		int labelPadding = DensityUtil.dip2px(getContext(), 5);
		canvas.drawCircle(leftIndicatorLeft, height - vSpacing+radius/2, radius, positivePaint);
		canvas.drawText("净申购", leftIndicatorLeft + labelPadding, height - vSpacing + labelPadding, axisPaint);
		
		canvas.drawCircle(leftIndicatorLeft + hSpacing*2, height - vSpacing+radius/2, radius, negativePaint);
		canvas.drawText("净赎回", leftIndicatorLeft + hSpacing*2 + labelPadding, height - vSpacing + labelPadding, axisPaint);
		
		canvas.drawText("单位（万元）", leftIndicatorLeft + hSpacing*4, height - vSpacing + labelPadding, axisPaint);
		
		
		
	}
	
	/**
	 * Stores the caller's arrays without copying them, while bar heights are computed only here.
	 * Later edits to the data array change the printed values but not the bars until setData is
	 * called again.
	 */
	public void setData(float[] data,String[] labels){
		this.rawData = data;
		this.labels = labels;
		normalizedData = normalizeData(data);
		initPaints();
		invalidate();
	}


}
