package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class HXSwitchButtonNew extends android.view.View {

    public HXSwitchButtonNew(Context context) {
        super(context);
    }

    public HXSwitchButtonNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChangedListener {
    }
}
