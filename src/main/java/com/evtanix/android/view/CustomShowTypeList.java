/*
 * Binds the protected items array to the list through one inner adapter. Each constructor sets
 * that adapter in init and makes the list its own click listener. A subclass replaces items, calls
 * refreshList to redraw the rows and overrides the empty onItemClick to act on taps.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.ZhuanQuItem;

/**
 * A list of ZhuanQuItem rows (the personal area, the special-feature lists): a subclass fills items
 * and calls refreshList; each row shows its title and, below it, its hint. A subclass acts on a tap
 * (onItemClick).
 */
public class CustomShowTypeList extends ListView implements AdapterView.OnItemClickListener {

    protected ZhuanQuItem[] items;
    protected final ItemAdapter adapter = new ItemAdapter();

    public CustomShowTypeList(Context context) {
        super(context);
        init();
    }

    public CustomShowTypeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomShowTypeList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /** Shows the rows of items. */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** The rows of items. */
    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array counts as an empty list, so calling refreshList before items is set
            // shows no rows.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list hands one back, else inflates the platform's
            // two-line item layout, whose text1 and text2 views hold the title and the hint.
            View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            ZhuanQuItem item = items[position];
            ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
            TextView hint = row.findViewById(android.R.id.text2);
            hint.setText(item.getHint());
            // A null or empty hint hides the second line, so a row with only a title has no blank
            // space below it; the visibility is set again on each call because rows are recycled.
            hint.setVisibility(item.getHint() == null || item.getHint().isEmpty() ? GONE : VISIBLE);
            return row;
        }
    }
}
