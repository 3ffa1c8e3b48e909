package com.evtanix.android.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import unnamed.SlidableItem;
import unnamed.SlidingListener;

/**
 * A list with a title row above its rows (the holdings list): the rows are a SlidingRecyclerView,
 * and a title that slides (SlidableItem) moves with them. Its height is the one its page computes
 * for it (setExpectedHeight).
 */
public class ListComponent extends LinearLayout {

    private final SlidingRecyclerView recyclerView;
    private View titleView;
    private int expectedHeight = -1;

    public ListComponent(Context context) {
        this(context, null);
    }

    public ListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new SlidingRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        recyclerView.getOnSlidingListeners().add(new SlidingListener() {
            @Override
            public void onSliding(int currentScrollx, int scrollxMax) {
                if (titleView instanceof SlidableItem && ((SlidableItem) titleView).getSlidingView() != null) {
                    ((SlidableItem) titleView).getSlidingView().scrollTo(currentScrollx, 0);
                }
            }
        });
    }

    public SlidingRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Puts view above the rows, in place of the title before. */
    public void setTitleView(View view) {
        if (titleView != null) {
            removeView(titleView);
        }
        titleView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setAdapter(ListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The title keeps its own height while the list is lower than it (before the page gave the list
     * its height): the page counts the title's height into the list's (setExpectedHeight).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (titleView != null && titleView.getVisibility() != GONE) {
            titleView.measure(MeasureSpec.makeMeasureSpec(titleView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /** The height the page gave the list (-1 before it gave one). */
    public int getExpectedHeight() {
        return expectedHeight;
    }

    public void setExpectedHeight(int height) {
        expectedHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** Slides the rows (and the title) back to their first column. */
    public void scrollToLeft() {
        recyclerView.slideTo(0);
    }
}
