package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view around a simulated-trading list (HXMoniSlideListView) of WeituoLoginMoniUserMore. */
public class HXMoniSlideScrollView extends ScrollView {

    public HXMoniSlideScrollView(Context context) {
        super(context);
    }

    public HXMoniSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
