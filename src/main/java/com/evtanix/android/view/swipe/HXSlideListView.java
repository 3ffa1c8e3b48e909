package com.evtanix.android.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class HXSlideListView extends android.widget.ListView {

    public HXSlideListView(Context context) {
        super(context);
    }

    public HXSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
