/*
 * Abstract LinearLayout base for layouts that hand out a FlashOrderCheDanComponent through
 * getView(); its constructors only forward to LinearLayout, so subclasses can be built in code or
 * inflated from XML.
 */
package com.evtanix.android.weituo.flashorder.chedan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import unnamed.FlashOrderCheDanComponent;

public abstract class FlashOrderCheDanBaseLayout extends LinearLayout {
    public FlashOrderCheDanBaseLayout(Context context) {
        super(context);
    }

    public FlashOrderCheDanBaseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashOrderCheDanBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each subclass decides which view supplies the component.
     */
    public abstract FlashOrderCheDanComponent getView();
}
