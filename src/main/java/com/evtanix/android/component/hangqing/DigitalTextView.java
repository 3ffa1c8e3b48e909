package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

public class DigitalTextView extends android.widget.TextView {

    public DigitalTextView(Context context) {
        super(context);
    }

    public DigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
