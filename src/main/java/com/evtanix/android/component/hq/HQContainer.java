/*
 * Frame that is measured taller than its given height by headerHeight and scrolls itself
 * vertically within 0..headerHeight as a finger drags, before passing the touch on to its
 * children. Each gesture is classed as horizontal or vertical on its first move, and only vertical
 * gestures scroll. The distance scrolled during the gesture is subtracted from each event's y
 * before it is dispatched.
 */
package com.evtanix.android.component.hq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.view.FrameLayoutWithMeasure;

public class HQContainer extends FrameLayoutWithMeasure {
    private int headerHeight;
    private float downX;
    private float downY;
    /**
     * Total scroll applied during the current gesture; subtracted from each event's y.
     */
    private int scrollOffset = 0;
    /**
     * 0 undecided, 1 horizontal, 2 vertical; reset on each down, up and cancel.
     */
    private int gestureMode = 0;

    public HQContainer(Context context) {
        super(context);
    }

    public HQContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerHeight = getResources().getDimensionPixelOffset(2131167573);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + headerHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureMode = 0;
                break;
        }
        // Reset after the switch, so the up or cancel event itself is dispatched unshifted.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollOffset = 0;
        }
        ev.offsetLocation(0, -scrollOffset);
        return super.dispatchTouchEvent(ev);
    }

    private void handleMove(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (gestureMode == 0) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > Math.abs(dy)) {
                gestureMode = 1;
            } else {
                gestureMode = 2;
            }
        }
        if (gestureMode == 2) {
            int scrollY = getScrollY();
            int offset;
            // Scroll is clamped to 0..headerHeight. Example: headerHeight 100, scrollY 80 and a
            // finger moving up 30 (dy -30) give 110, so offset is 20 and scrollY ends at 100.
            if (scrollY - dy > headerHeight) {
                offset = headerHeight - scrollY;
            } else if (scrollY - dy < 0) {
                offset = -scrollY;
            } else {
                offset = (int) -dy;
            }
            if (offset != 0) {
                scrollBy(0, offset);
                scrollOffset += offset;
            }
        }
        // The stored position moves with each event, so dy measures each move, not the distance
        // since the press.
        downY = ev.getY();
        downX = ev.getX();
    }
}
