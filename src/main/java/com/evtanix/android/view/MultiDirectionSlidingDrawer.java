package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The drawer that the self-code pull-down panel builds on: a handle and a content child named by
 * the layout (android:handle, android:content), opened and closed by dragging or tapping the
 * handle. The platform's SlidingDrawer does that work; its android:orientation picks the axis.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
