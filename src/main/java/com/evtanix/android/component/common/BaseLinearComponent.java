package com.evtanix.android.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseLinearComponent extends LinearLayout {

    public BaseLinearComponent(Context context) {
        super(context);
    }

    public BaseLinearComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
