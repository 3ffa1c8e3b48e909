package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose subclasses measure themselves in their own way (HQContainer measures its content
 * taller by the header it collapses).
 */
public class FrameLayoutWithMeasure extends FrameLayout {

    public FrameLayoutWithMeasure(Context context) {
        super(context);
    }

    public FrameLayoutWithMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWithMeasure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
