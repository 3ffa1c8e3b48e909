package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class HXSwitchButton extends android.view.View {

    public HXSwitchButton(Context context) {
        super(context);
    }

    public HXSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChangedListener {
    }
}
