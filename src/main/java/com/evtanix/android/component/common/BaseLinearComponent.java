package com.evtanix.android.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;

import unnamed.PageLifecycle;

/**
 * The base of a page's component (LinearLayout): the frame manager drives it (PageLifecycle), and it
 * applies the day or night theme (initTheme, which each component overrides with its colours)
 * again when it comes to the front after the theme changed.
 */
public class BaseLinearComponent extends LinearLayout implements PageLifecycle {

    /** The theme that initTheme last applied; -1 before it ran. */
    private int appliedTheme = -1;

    public BaseLinearComponent(Context context) {
        super(context);
    }

    public BaseLinearComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the current theme's colours; a component that has its own calls this first. */
    public void initTheme() {
        appliedTheme = ThemeManager.getCurrentTheme();
    }

    @Override
    public void onForeground() {
        if (appliedTheme != ThemeManager.getCurrentTheme()) {
            initTheme();
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }
}
