package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class TitleBar extends android.widget.RelativeLayout {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnBackActionOnTopListener {
    }
}
