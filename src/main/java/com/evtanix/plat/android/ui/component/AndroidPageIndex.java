/*
 * Draws a horizontally centred row of dots for pages, with the dot at currentIndex in white and
 * the rest in grey; sizes come from dimension resources. setCount and setCurrentIndex only store
 * their values and neither redraws nor remeasures the view.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class AndroidPageIndex extends View {

	private int count;
	private int currentIndex;

	/**
	 * Defaults that initDimensions replaces with resource dimensions.
	 */
	private float radius = 6;
	private float height = 8;
	private float space = 8;

	private Paint selectedPaint = new Paint();
	private Paint normalPaint = new Paint();

	public AndroidPageIndex(Context context) {
		this(context, null);
	}

	public AndroidPageIndex(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidPageIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimensions();
	}

	private void initDimensions() {
		height = getResources().getDimension(R.dimen.indicate_height);
		radius = getResources().getDimension(R.dimen.indicate_radius);
		space = getResources().getDimension(R.dimen.indicate_space);
		selectedPaint.setColor(0xFFFFFFFF);
		normalPaint.setColor(0xFF878787);
	}

	public int getCount() {
		return count;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		// The first centre sits half the leftover width plus one radius from the left. With width
		// 100, radius 6, space 8 and count 3, the dots span 3·12+2·8=52, so startX=(100-52)/2+6=30
		// and the centres fall at 30, 50 and 70.
		float startX = (width - (radius*2*count+space*(count-1))) / 2 + radius;
		// Circles touch the top edge; the view's measured height plays no part in their placement.
		float startY = radius;
		for(int index=0; index< count; index ++) {
			if(index == currentIndex) {
				canvas.drawCircle(startX, startY, radius, selectedPaint);
			}else {
				canvas.drawCircle(startX, startY, radius, normalPaint);
			}
			startX += radius*2 + space;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The wrap width counts diameters plus the gaps between them.
		int width = (int) (widthMode == MeasureSpec.EXACTLY ? widthSize : radius * 2 * count + space * Math.max(0, count - 1));
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Unless the height spec is exact, the height resource is used.
		int height = (int) (heightMode == MeasureSpec.EXACTLY ? heightSize : this.height);
		// When the computed height equals the spec's size, the measurement from super is kept;
		// otherwise the computed width and height are set.
		if (height == heightSize) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(width, height);
		}
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

}
