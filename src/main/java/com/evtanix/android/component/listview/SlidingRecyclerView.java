/*
 * A horizontal drag that onInterceptTouchEvent claims is fed, move by move, into slideTo by
 * onTouchEvent. slideTo bounds the offset by getMaxScrollX, applies it to every attached row and
 * notifies the listeners. scrolledX is the one shared offset: rows that attach later get it in
 * onChildAttachedToWindow, and adjustScroll re-bounds it after the columns change. On release, the
 * first row picks the resting offset.
 */
package com.evtanix.android.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SlidableItem;
import unnamed.SlidingListener;

/**
 * A vertical list whose rows (SlidableItem) slide sideways together: a horizontal drag moves every
 * row's sliding view to one offset, between 0 and the room the widest sliding view leaves; when the
 * drag ends the rows come to rest where the first row says (onPreIdle). Listeners hear each offset.
 */
public class SlidingRecyclerView extends RecyclerView {

    private final List<SlidingListener> slidingListeners = new ArrayList<>();
    /**
     * The platform's minimum move before a gesture counts as a drag; smaller horizontal jitter
     * stays with normal vertical scrolling.
     */
    private final int touchSlop;
    private int scrolledX;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;

    public SlidingRecyclerView(Context context) {
        this(context, null);
    }

    public SlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public List<SlidingListener> getOnSlidingListeners() {
        return slidingListeners;
    }

    public int getScrolledX() {
        return scrolledX;
    }

    /** The room that the rows' sliding views leave to slide into. */
    public int getMaxScrollX() {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SlidableItem && ((SlidableItem) child).getSlidingView() != null) {
                View slidingView = ((SlidableItem) child).getSlidingView();
                // For example, a 300 px wide sliding view whose farthest child ends at 500 px,
                // with offsetSize 20, leaves 500 - 300 + 20 = 220 px of room. Only attached rows
                // are measured.
                int room = contentWidth(slidingView) - slidingView.getWidth() + ((SlidableItem) child).offsetSize();
                max = Math.max(max, room);
            }
        }
        return max;
    }

    private static int contentWidth(View view) {
        // The rightmost child edge is the content width; a view with no children counts as exactly
        // as wide as itself, adding no room.
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            int right = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                right = Math.max(right, group.getChildAt(i).getRight());
            }
            return right;
        }
        return view.getWidth();
    }

    /** Moves every row to offset x (kept within its room) and tells the listeners. */
    public void slideTo(int x) {
        int max = getMaxScrollX();
        // With room 220, x = -15 gives 0 and x = 300 gives 220.
        scrolledX = Math.max(0, Math.min(x, max));
        for (int i = 0; i < getChildCount(); i++) {
            applyOffset(getChildAt(i));
        }
        // A copy is iterated, so a listener may add or remove listeners during the call without
        // breaking the loop.
        for (SlidingListener listener : new ArrayList<>(slidingListeners)) {
            listener.onSliding(scrolledX, max);
        }
    }

    private void applyOffset(View child) {
        // Rows that do not allow sliding keep their own position and hear nothing.
        if (child instanceof SlidableItem && ((SlidableItem) child).allowToSlid()) {
            View slidingView = ((SlidableItem) child).getSlidingView();
            if (slidingView != null) {
                slidingView.scrollTo(scrolledX, 0);
            }
            ((SlidableItem) child).onSliding(scrolledX);
        }
    }

    /** Puts the rows back within their room (after the columns changed). */
    public void adjustScroll() {
        slideTo(scrolledX);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // A row that scrolls into view or is reused takes the current offset, so it lines up with
        // the rest.
        applyOffset(child);
    }

    /** The page's scroll view that holds this list, or null. */
    public ListNestedScrollView getListNestedScrollView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ListNestedScrollView) {
                return (ListNestedScrollView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = e.getX();
            downY = e.getY();
            sliding = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !sliding) {
            float dx = Math.abs(e.getX() - downX);
            // The drag is taken only when it passes the slop and is more sideways than vertical:
            // 20 px across and 5 px down qualifies if the slop is below 20.
            if (dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                sliding = true;
                lastX = e.getX();
                // Returning true takes the rest of the gesture from the children, so the moves
                // arrive at onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes lastX exceed the new x, so the offset grows and the
                // rows reveal their right-hand columns.
                slideTo(scrolledX + (int) (lastX - e.getX()));
                lastX = e.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                View first = getChildCount() > 0 ? getChildAt(0) : null;
                if (first instanceof SlidableItem) {
                    int rest = ((SlidableItem) first).onPreIdle(scrolledX);
                    // A negative answer leaves the rows where the drag left them.
                    if (rest >= 0) {
                        slideTo(rest);
                    }
                }
                return true;
            default:
                // While sliding, every other action is consumed too, so the list does not scroll
                // vertically mid-drag.
                return true;
        }
    }
}
