package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

public class AutoAdaptContentTwoTextView extends android.widget.TextView {

    public AutoAdaptContentTwoTextView(Context context) {
        super(context);
    }

    public AutoAdaptContentTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
