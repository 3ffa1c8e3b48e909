package com.evtanix.android.component.listview;

import android.content.Context;
import android.util.AttributeSet;

public class ListNestedScrollView extends androidx.core.widget.NestedScrollView {

    public ListNestedScrollView(Context context) {
        super(context);
    }

    public ListNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
