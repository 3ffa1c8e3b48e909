package com.evtanix.android.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ShadowLinearLayout extends android.widget.LinearLayout {

    public ShadowLinearLayout(Context context) {
        super(context);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
