/*
 * Measures and draws the indicator only when the inherited model reports class type 1023, and
 * casts that model to IndicatorModel.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.EqModel;
import unnamed.IndicatorModel;
import unnamed.IndicatorView;

/**
 * Draws one horizontal segment per page, with the focused one in the focus colour, from the
 * inherited model, on which setFocusPageIndex and setPageCount act too.
 */
public class AndroidPageIndicate extends AndroidComponent implements IndicatorView{
	
	IndicatorModel indicatorModel;
	private Paint paint2;
	
	public AndroidPageIndicate(Context context){
		this(context,null);
	}
	
	public AndroidPageIndicate(Context context,final AttributeSet attrs){
		super(context,attrs);
		initPaint();
	}
	
	public AndroidPageIndicate(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		initPaint();
	}
	
	private void initPaint(){
		paint2 = new Paint();
	}
	
	
	@Override
	public int getClassType() {
		return 20;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Segments are lines along y=0 starting at x=0, and a focus index outside 0..count-1
		// leaves every segment in the normal colour. With item width 10, gap 4 and count 3, the
		// segments run 0–10, 14–24 and 28–38.
		if(model != null && model.getClassType() == 1023){
			IndicatorModel indicator =(IndicatorModel)model;
			int count = indicator.getCount();
			int itemWidth = indicator.getItemWidth();
			int itemGap = indicator.getItemGap();
			int focusIndex = indicator.getFocusIndex();
			paint2.setStyle(Paint.Style.FILL);
			// The stroke width sets the thickness of each drawn line.
			paint2.setStrokeWidth(indicator.getStrokeWidth());
			
			int color;
			int x = 0;
			for(int i =0; i < count;i++){
				if(i == focusIndex){
					color = indicator.getFocusColor();
				}	
				else{
					color = indicator.getNormalColor();

				}
				paint2.setColor(color);
				canvas.drawLine(x, 0, x+itemWidth, 0, paint2);
				x = x + itemWidth + itemGap;
			} 			
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		// Without a matching model, or with no pages, the view measures 0 by 0. Otherwise the
		// width is count widths plus count-1 gaps, for example 3·10+2·4=38, and the height is both
		// paddings plus the stroke width; the measure specs are not consulted.
		if(model != null && model.getClassType() == 1023){
			IndicatorModel indicator = (IndicatorModel)model;
			int count = indicator.getCount();
			if(count > 0 ){
				height = indicator.getTopPadding() + indicator.getBottomPadding() + indicator.getStrokeWidth();
				width = indicator.getItemWidth() * count + indicator.getItemGap() * (count -1);
			}	
		}
		setMeasuredDimension(width,height);
		
	}

	/**
	 * The model must already be an IndicatorModel for the cast to succeed; the view is not redrawn
	 * here.
	 */
	public void setFocusPageIndex(int index) {
		((IndicatorModel) model).setFocusIndex(index);		
	}

	/**
	 * Stores the value as the model's page count; the same precondition applies as for
	 * setFocusPageIndex.
	 */
	public void setPageCount(int index) {
		((IndicatorModel) model).setCount(index);
		
	}
	@Override
	public void updateModel(EqModel aModel) {
		if(aModel.isChanged()){
			setEqModel(aModel);
		}			
	}

}
