package com.evtanix.android.component.firstpage.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.LifecycleModule;

/** A module of the fund first page laid out relative to each other; it follows the page's lifecycle where it needs to. */
public abstract class AbsFundRelativeLayout extends RelativeLayout implements LifecycleModule {

    /** The module's row moves sideways (more than one banner). */
    protected boolean horizontalScrollable;

    public AbsFundRelativeLayout(Context context) {
        super(context);
    }

    public AbsFundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onThemeChanged() {
    }
}
