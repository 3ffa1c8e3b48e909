package com.evtanix.android.component.firstpage.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.LifecycleModule;

/** A module of the fund first page laid out in a line; it follows the page's lifecycle where it needs to. */
public abstract class AbsFundLinearLayout extends LinearLayout implements LifecycleModule {

    public AbsFundLinearLayout(Context context) {
        super(context);
    }

    public AbsFundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
