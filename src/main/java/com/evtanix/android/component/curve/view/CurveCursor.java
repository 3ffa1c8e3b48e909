package com.evtanix.android.component.curve.view;

import unnamed.ViewLayout;

/**
 * The cursor of a K-line page's unit: where it points (x, y inside the unit), and its mode: the
 * K line's cross (Cursor) or an indicator's vertical line (TechCursor).
 */
public class CurveCursor extends ViewLayout {

    public enum Mode {
        Cursor, TechCursor
    }

    protected final Mode mode;
    protected float cursorX = -1;
    protected float cursorY = -1;

    public CurveCursor(Mode mode) {
        this.mode = mode;
    }

    /** Points the cursor at x, y (a negative x hides it). */
    public void moveTo(float x, float y) {
        cursorX = x;
        cursorY = y;
    }
}
