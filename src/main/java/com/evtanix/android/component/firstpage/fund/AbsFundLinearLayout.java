package com.evtanix.android.component.firstpage.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;

import unnamed.LifecycleModule;

/** A module of the fund first page laid out in a line; it follows the page's lifecycle where it needs to. */
public abstract class AbsFundLinearLayout extends LinearLayout implements LifecycleModule {

    /** The module's row moves sideways (more items than the screen holds). */
    protected boolean horizontalScrollable;
    protected boolean scrollable;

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

    protected int getThemeColor(int colorId) {
        return ThemeManager.getColor(getContext(), colorId);
    }

    protected int getSkinColor(int colorId) {
        return getThemeColor(colorId);
    }

    protected boolean isDayTheme() {
        return ThemeManager.getCurrentTheme() == ThemeManager.DAY;
    }

    protected boolean isNightTheme() {
        return !isDayTheme();
    }

    protected View findChildView(int id) {
        return findViewById(id);
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    /** The view of id under parent (an item's view). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected View findChildView(View parent, int id) {
        return parent.findViewById(id);
    }

    protected View findViewIn(View parent, int id) {
        return parent.findViewById(id);
    }
}
