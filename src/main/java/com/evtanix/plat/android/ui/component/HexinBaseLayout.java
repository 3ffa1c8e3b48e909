/*
 * A RelativeLayout that times each child draw pass and writes a debug log entry when the pass
 * takes more than 50 ms.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class HexinBaseLayout extends RelativeLayout {

	public HexinBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HexinBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinBaseLayout(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long st = System.currentTimeMillis();
		super.dispatchDraw(canvas);
		final long st2 = System.currentTimeMillis();
		// log slow draws
		if (st2 - st > 50) {
			// The time is read again here, so the logged value can be slightly larger than the
			// difference that triggered the log.
			Log.d("EQ_Speed", "dispatchDraw:" + (System.currentTimeMillis() - st));
		}
	}
}
