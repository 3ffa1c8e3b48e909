package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class ThemeDrawableTextView extends android.widget.TextView {

    public ThemeDrawableTextView(Context context) {
        super(context);
    }

    public ThemeDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
