package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ItemClickListener;
import unnamed.SlideListAdapter;

/**
 * A simulated-trading list inside a scroll view (HXMoniSlideScrollView): the adapter's rows stacked
 * one below the other. Its owner may also clear it and show a view of its own (the empty list's).
 */
public class HXMoniSlideListView extends LinearLayout {

    private SlideListAdapter adapter;
    private ItemClickListener itemClickListener;

    public HXMoniSlideListView(Context context) {
        this(context, null);
    }

    public HXMoniSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(SlideListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnHXSlideOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the adapter's rows anew, each reusing the row view that stood at its place. */
    public void notifyAllDataChanged() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            View old = position < getChildCount() ? getChildAt(position) : null;
            View row = adapter.getView(position, old);
            if (row != old) {
                if (old != null) {
                    removeViewAt(position);
                }
                addView(row, position);
            }
            final int clicked = position;
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(clicked);
                }
            });
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}
