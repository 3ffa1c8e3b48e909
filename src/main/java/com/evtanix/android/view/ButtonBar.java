package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonBar extends android.widget.LinearLayout {

    public ButtonBar(Context context) {
        super(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
