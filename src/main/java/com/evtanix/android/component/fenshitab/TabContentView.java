package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabContentView extends LinearLayout {

    public TabContentView(Context context) {
        super(context);
    }

    public TabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
