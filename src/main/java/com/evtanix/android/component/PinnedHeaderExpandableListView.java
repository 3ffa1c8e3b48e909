/*
 * Draws the header of the group under the list's first visible row on top of the list, and refills
 * it through the listener whenever scrolling reaches a new group. Each constructor registers the
 * list as its own scroll listener, so onScroll keeps headerGroup current. onMeasure and onLayout
 * size the header at the top, and dispatchDraw paints it over the rows. dispatchTouchEvent takes
 * touches within the header's height to collapse or expand that group.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at its top pinned while the group's
 * children scroll under it. The listener gives the header view and fills it for a group; a tap
 * on the pinned header collapses or expands that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private OnHeaderUpdateListener headerUpdateListener;
    private View header;
    /**
     * Stays -1 until onScroll finds a group, and while it is negative the header is neither drawn
     * nor clickable.
     */
    private int headerGroup = -1;
    private boolean needMeasure = true;
    /** Whether a tap on the pinned header opens or closes its group. */
    private boolean headerClickable = true;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        header = listener == null ? null : listener.getPinnedHeader();
        if (header != null && header.getLayoutParams() == null) {
            // measureChild reads the child's layout params, so a header without them gets
            // match-parent width and wrap-content height here.
            header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Reset so that the next onScroll fills the new header, even when the first group is the
        // same as before.
        headerGroup = -1;
        requestLayout();
    }

    public void setIsOnGroupClickListener(boolean headerClickable) {
        this.headerClickable = headerClickable;
    }

    /** Whether the pinned header is measured again at each layout. */
    public void setmIsNeedMeaSure(boolean needMeasure) {
        this.needMeasure = needMeasure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With needMeasure off, the header is measured here only until it has a width; onScroll
        // still measures it again on each change of group.
        if (header != null && (needMeasure || header.getMeasuredWidth() == 0)) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0) {
            // Drawn after the children so that it covers the rows scrolling under it.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch in the header's band is consumed, so the rows beneath it never receive it,
        // and only ACTION_UP toggles the group.
        if (headerClickable && header != null && headerGroup >= 0 && event.getY() <= header.getHeight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isGroupExpanded(headerGroup)) {
                    collapseGroup(headerGroup);
                } else {
                    expandGroup(headerGroup);
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (header == null || totalItemCount == 0) {
            return;
        }
        // The flat position of the first visible row is unpacked to its group. A child row yields
        // its parent group, so the header follows the group being scrolled through. Rows outside
        // any group give -1, and the current header is then kept.
        long position = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(position);
        if (group != headerGroup && group >= 0) {
            headerGroup = group;
            headerUpdateListener.updatePinnedHeader(header, group);
            // Measured at exactly the list's width with free height, because its content has just
            // changed with the new group's data.
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        // Redrawn on every scroll so that the pinned header stays painted above the moving rows.
        invalidate();
    }

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    public interface HeaderUpdateListener extends OnHeaderUpdateListener {
    }
}
