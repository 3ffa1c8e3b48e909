/*
 * Hands the ListView an inner BaseAdapter that takes its count and rows from the SlideListAdapter,
 * so rows change only after notifyAllDataChanged.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import unnamed.ItemClickListener;
import unnamed.SlideListAdapter;

/** A list of rows that slide open (SlideView), filled from a SlideListAdapter. */
public class HXSlideListView extends ListView {

    private SlideListAdapter slideAdapter;
    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            // Without an adapter the list is empty.
            return slideAdapter == null ? 0 : slideAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed, so getItemAtPosition gives null; ids are the positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row comes from the adapter with the recycled view; the parent is not passed on.
            return slideAdapter.getView(position, convertView);
        }
    };

    public HXSlideListView(Context context) {
        super(context);
    }

    public HXSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SlideListAdapter adapter) {
        slideAdapter = adapter;
        // The same inner adapter is set each time; only the source it reads changes.
        super.setAdapter(rows);
    }

    /** Shows the adapter's rows again. */
    public void notifyAllDataChanged() {
        rows.notifyDataSetChanged();
    }

    public void setOnHXSlideOnItemClickListener(ItemClickListener listener) {
        // Only the position is passed on; null removes the listener.
        setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> listener.onItemClick(position));
    }

    /** Whether the rows hold buttons of their own, which then take the focus and their clicks. */
    public void setIsHasInnerButton(boolean hasInnerButton) {
        setItemsCanFocus(hasInnerButton);
    }
}
