package com.evtanix.android.weituo.rzrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The margin forms' scrolling page; a page that keeps a list header of its own is a ScrollHeaderListener. */
public class RZRQScrollView extends ScrollView {

    public interface ScrollHeaderListener {
    }

    public RZRQScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
