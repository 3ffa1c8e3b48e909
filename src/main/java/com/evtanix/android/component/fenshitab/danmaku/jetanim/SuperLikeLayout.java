package com.evtanix.android.component.fenshitab.danmaku.jetanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The layer over the time-share chart where the danmaku's animations run (DanmakuZdView adds them). */
public class SuperLikeLayout extends FrameLayout {

    public SuperLikeLayout(Context context) {
        super(context);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the running animations: their views leave. */
    public void cancelAnim() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }
}
