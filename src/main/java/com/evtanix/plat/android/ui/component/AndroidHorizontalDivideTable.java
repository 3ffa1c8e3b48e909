/*
 * Draws an AndroidTable with one extra white horizontal divider across the middle of its rows, on
 * top of the grid lines the base class paints.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import unnamed.AppContext;
import unnamed.AppEnvironment;

public class AndroidHorizontalDivideTable extends AndroidTable {

	Paint dividerPaint = new Paint();
	
	public final static int DIVIDE_LINE_COLOR = Color.WHITE;  
	
	public AndroidHorizontalDivideTable(Context context) {
		super(context);
	}

	public AndroidHorizontalDivideTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidHorizontalDivideTable(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	void drawGridLines(Canvas canvas, int top, int bottom, int leftOffset) {
		super.drawGridLines(canvas, top, bottom, leftOffset);
		
		float left = borderPaint.getStrokeWidth() + 1;
        
        DisplayMetrics dm = new DisplayMetrics();
        AppEnvironment appEnv = (AppEnvironment) AppContext.getInstance().getEnvironment();
        appEnv.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		// Stroke width equals the display density, so the divider is about one density-independent
		// pixel thick.
		dividerPaint.setStrokeWidth(dm.density);
		dividerPaint.setARGB(Color.alpha(DIVIDE_LINE_COLOR), Color.red(DIVIDE_LINE_COLOR), Color.green(DIVIDE_LINE_COLOR), Color.blue(DIVIDE_LINE_COLOR));
        
        // Draw the divider below the first half of the rows.
        int yLoc = hasHeaders ? (borderLineWidth + top) : 0;
    	yLoc += (tableModel.getRowCount() / 2) * (cellHeight + borderLineWidth) - borderLineWidth - 1;
        canvas.drawLine(left, yLoc, leftOffset, yLoc, dividerPaint);
		
	}
	
	
	

}
