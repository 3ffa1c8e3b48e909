package com.evtanix.android.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll view over a top part and a list: scrolling up first scrolls the top part away (its
 * height is the top view height), then the list scrolls; scrolling down, the list goes back to
 * its start before the top part comes back.
 */
public class ListNestedScrollView extends NestedScrollView {

    private int topViewHeight;
    private RecyclerView slidingRecyclerView;

    public ListNestedScrollView(Context context) {
        super(context);
    }

    public ListNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopViewHeight(int height) {
        topViewHeight = height;
    }

    public int getTopViewHeight() {
        return topViewHeight;
    }

    public void setSlidingRecyclerView(RecyclerView recyclerView) {
        slidingRecyclerView = recyclerView;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        int scrollY = getScrollY();
        if (dy > 0 && scrollY < topViewHeight) {
            int step = Math.min(dy, topViewHeight - scrollY);
            scrollBy(0, step);
            consumed[1] = step;
            return;
        }
        boolean listAtStart = slidingRecyclerView == null || !slidingRecyclerView.canScrollVertically(-1);
        if (dy < 0 && scrollY > 0 && listAtStart) {
            int step = Math.max(dy, -scrollY);
            scrollBy(0, step);
            consumed[1] = step;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
