package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

public class AutoAdaptContentTextView extends android.widget.TextView {

    public AutoAdaptContentTextView(Context context) {
        super(context);
    }

    public AutoAdaptContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
