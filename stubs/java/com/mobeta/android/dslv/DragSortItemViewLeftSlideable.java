package com.mobeta.android.dslv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the drag-sort list's row that slides left to show its delete view: it holds the
 * row's own view; no slide opens it here, and a row that may not open goes back to its place.
 */
public class DragSortItemViewLeftSlideable extends FrameLayout {
    private boolean opened;

    public DragSortItemViewLeftSlideable(Context context) {
        super(context);
    }

    public View getRootChildView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setCanBeOpened(boolean can) {
        if (!can) {
            goToDefault(false);
        }
    }

    public void goToDefault(boolean animate) {
        opened = false;
    }
}
