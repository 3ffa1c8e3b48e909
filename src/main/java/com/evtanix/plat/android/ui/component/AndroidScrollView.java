/*
 * ScrollView whose measure step stretches its single child to at least the height it is given,
 * whenever that height is bounded.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class AndroidScrollView extends ScrollView {
    /**
     * 构造方法
     */
    public AndroidScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 构造方法
     */
    public AndroidScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     */
    public AndroidScrollView(Context context) {
        super(context);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxWidth=MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(heightMeasureSpec);
		// Mode 0 is UNSPECIFIED; in that case the size sets no limit and super's measurement
		// stands.
		if (maxWidth != 0) {
			if (getChildCount() > 0) {			
				final View child=getChildAt(0);
				// A shorter child is measured again with an exact height equal to the given size,
				// because the padding added and then removed cancels out. With a size of 800, 10
				// top and 10 bottom padding and a 500 child, the child becomes 800 and this view
				// 820. A child already 800 or taller leaves the height at 800.
				if (child.getMeasuredHeight() < width) {
					final FrameLayout.LayoutParams lp=
						(FrameLayout.LayoutParams) child.getLayoutParams();
					int childWidthSpec=getChildMeasureSpec(widthMeasureSpec,
						getPaddingLeft()+getPaddingRight(),lp.width);
					int hin = width+getPaddingTop()+getPaddingBottom();
					int childHeightSpec=MeasureSpec.makeMeasureSpec(
						hin - getPaddingTop() -getPaddingBottom()
									,MeasureSpec.EXACTLY);
					child.measure(childWidthSpec,childHeightSpec);
					width = child.getMeasuredHeight() + getPaddingTop()+getPaddingBottom();
				}
			}		
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), width);
		}
	}
}
