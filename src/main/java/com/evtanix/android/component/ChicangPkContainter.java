package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import unnamed.PageRuntime;
import unnamed.TitleStruct;

/**
 * A RelativeLayout that meets the PageRuntime contract with fixed answers: no title structure,
 * lifecycle callbacks that do nothing, menu selections left unhandled, and the bottom area
 * reported hidden. All other behaviour is inherited from the layout.
 */
public class ChicangPkContainter extends RelativeLayout implements PageRuntime {
    public ChicangPkContainter(Context context) {
        super(context);
    }

    public ChicangPkContainter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleStruct getTitleStruct() {
        return null;
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerRemove() {
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public boolean getBottomVisiable() {
        return false;
    }
}
