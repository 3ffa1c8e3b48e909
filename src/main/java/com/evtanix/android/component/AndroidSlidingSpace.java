/*
 * Sizes a text view's height in one of two modes read from layout attributes. In MODE_MAX the
 * height offered by the parent is capped at maxpadding; in any other mode it is forced to
 * minpadding. setPaddingMode switches the mode and asks for a new layout.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.CurveStyleable;
import unnamed.Logger;

public class AndroidSlidingSpace extends TextView{
	public static final int MODE_INVALID = -1;
	public static final int MODE_MIN = 1;
	public static final int MODE_MAX = 2;
	private int paddingMode = MODE_MIN ;
	private int maxpadding = 0 ;
	private int minpadding = 0 ;
	/**
	 * This constructor skips init, so both paddings stay 0, the mode stays MODE_MIN, and the view
	 * measures 0 high.
	 */
	public AndroidSlidingSpace(Context context) {
		super(context);
	}
	public AndroidSlidingSpace(Context context, AttributeSet attrs) {
		super(context, attrs) ;
		init(attrs,0) ;
	}
	public AndroidSlidingSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle) ;
		init(attrs,defStyle) ;
	}
	public void init(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
		CurveStyleable.slidingSpace, defStyle, 0) ;
		// A dimension that truncates to -1, which includes an absent attribute, leaves the field
		// at 0.
		int max = (int)a.getDimension(0, -1) ;
		int min = (int)a.getDimension(1, -1) ;
		boolean ifMin = a.getBoolean(2, false) ;
		a.recycle() ;
		if(max != -1){
			maxpadding = max ;
		}
		if(min != -1){
			minpadding = min ;
		}
		if(ifMin){
			paddingMode = MODE_MAX ;
		}else{
			paddingMode = MODE_MIN ;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) ;
		int height = MeasureSpec.getSize(heightMeasureSpec) ;
		// Example: an offered height of 300 with maxpadding 120 measures 120, and an offered 80
		// stays 80. Any other mode, MODE_INVALID included, takes the minpadding branch.
		if(paddingMode== MODE_MAX){
			if(maxpadding < height){
				height = maxpadding ;
			}
		}else{
			height = minpadding ;
		}
		setMeasuredDimension(width, height) ;
		
		Logger.log("AndroidSlidingSpace", "onMeasure w="+getMeasuredWidth()+",h="+getMeasuredHeight()) ;
	}
	
	public void setPaddingMode(int mode){
		if(paddingMode != mode){
			paddingMode = mode ;
			requestLayout() ;			
		}
	}
	
	
}
