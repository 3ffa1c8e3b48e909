package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.swipe.SlideView;

/** A row of the simulated trading lists that slides open to show its actions (MoniHistoryItemView, WeituoMoniGameItem). */
public class HXMoniSlideView extends SlideView {

    public HXMoniSlideView(Context context) {
        super(context);
    }

    public HXMoniSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
