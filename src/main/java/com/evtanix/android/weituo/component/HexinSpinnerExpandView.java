package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The drop-down list of a spinner (e.g. the banks of a transfer page), shown in a popup: setAdapter
 * fills it and names the listener that gets the picked row with the caller's action.
 */
public class HexinSpinnerExpandView extends LinearLayout {

    private ListView listView;

    public HexinSpinnerExpandView(Context context) {
        super(context);
    }

    public HexinSpinnerExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Context context, String[] items, final int action, final OnSpinnerItemClickListener listener) {
        if (listView == null) {
            listView = new ListView(context);
            addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(parent, view, position, id, action);
            }
        });
    }

    /** Empties the list (when the popup closes). */
    public void clearData() {
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
        }
    }

    public interface OnSpinnerItemClickListener {
        void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id, int action);
    }

    public interface SpinnerItemClickListener extends OnSpinnerItemClickListener {
    }
}
