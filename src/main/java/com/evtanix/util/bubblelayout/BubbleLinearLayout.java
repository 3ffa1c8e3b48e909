package com.evtanix.util.bubblelayout;

import android.content.Context;
import android.util.AttributeSet;

/** The speech bubble (BubbleLayout) whose edge and fill colours are set together. */
public class BubbleLinearLayout extends BubbleLayout {

    public BubbleLinearLayout(Context context) {
        super(context);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrockColorAndBubleColor(int strokeColor, int bubbleColor) {
        setStrokeColor(strokeColor);
        setBubbleColor(bubbleColor);
    }
}
