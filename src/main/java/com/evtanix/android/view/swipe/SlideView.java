package com.evtanix.android.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list row that slides left to show the buttons behind it: its first child fills the row, the
 * children after it lie to its right. A drag moves the row; let go past half the buttons' width
 * it opens (STATE_OPEN), else it closes (STATE_CLOSED). The listener hears each change.
 */
public class SlideView extends LinearLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_SLIDING = 1;
    public static final int STATE_OPEN = 2;

    /** The row's background colour, as a subclass's theme sets it (BindAccountSlideView). */
    protected int backgroundColor;
    private boolean canBeOpened = true;
    private final int touchSlop;
    private OnSlideListener onSlideListener;
    private float downX;
    private int downScroll;
    private boolean dragging;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    /** Closes the row. */
    public void goToDefault() {
        scrollTo(0, 0);
    }

    /** Whether the row slides open to show its buttons (a row without them stays closed). */
    public void setCanBeOpened(boolean canBeOpened) {
        this.canBeOpened = canBeOpened;
        if (!canBeOpened) {
            goToDefault();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
            left += child.getMeasuredWidth();
        }
    }

    /** The width of the buttons behind the row. */
    private int menuWidth() {
        if (!canBeOpened) {
            return 0;
        }
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScroll = getScrollX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int to = (int) (downScroll + downX - event.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), to)), 0);
                notifySlide(STATE_SLIDING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = getScrollX() > menuWidth() / 2;
                scrollTo(open ? menuWidth() : 0, 0);
                notifySlide(open ? STATE_OPEN : STATE_CLOSED);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifySlide(int state) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, state);
        }
    }

    public interface OnSlideListener {
        void onSlide(View view, int state);
    }
}
