package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The fund page's notice line: while rolling, a text wider than the line moves to the left by
 * its speed (pixels every 30 ms) and starts again from the right when it has passed.
 */
public class MarqueeView extends TextView {

    private static final long FRAME_MS = 30;

    private int speed = 1;
    private boolean rolling;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            float textWidth = getPaint().measureText(getText().toString());
            if (textWidth > getWidth()) {
                int next = getScrollX() + speed;
                scrollTo(next > textWidth ? -getWidth() : next, 0);
            }
            if (rolling) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MarqueeView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void startRolling() {
        if (!rolling) {
            rolling = true;
            post(roll);
        }
    }

    public void stopRolling() {
        rolling = false;
        removeCallbacks(roll);
    }
}
