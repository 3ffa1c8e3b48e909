package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CommonBrowserLayout extends RelativeLayout {

    public CommonBrowserLayout(Context context) {
        super(context);
    }

    public CommonBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
