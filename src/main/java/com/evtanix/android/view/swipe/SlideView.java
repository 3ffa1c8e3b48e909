package com.evtanix.android.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class SlideView extends android.widget.LinearLayout {

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSlideListener {
    }
}
