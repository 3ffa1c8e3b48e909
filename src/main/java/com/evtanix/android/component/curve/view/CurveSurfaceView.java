package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

public class CurveSurfaceView extends android.widget.RelativeLayout {

    public CurveSurfaceView(Context context) {
        super(context);
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
