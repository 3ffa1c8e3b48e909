package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that scrolls sideways (the notice bar): a single-line TextView that marquees
 * for ever; speed is the marquee's pace its callers set.
 */
public class MarqueeView extends TextView {
    private int speed;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setText(String text) {
        super.setText(text);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // A marquee runs only while its view counts as focused.
        return true;
    }
}
