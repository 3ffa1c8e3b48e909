/*
 * Keeps a two-entry selection over two fixed groups and lets an ExpandableListView draw and change
 * it through an inner adapter. The constructor loads the group contents from resources and must
 * run before the adapter is asked for views. A child click stores its index in selected and calls
 * notifyDataSetChanged, so each group header and checkmark is rebuilt from that shared array.
 * getSelectItemInfo reads the same array and maps the column index to its name and data id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.SelectItemInfo;

/**
 * A sort dialog's list (BankuaiOrderSortLayout, GGDdeSortLayout, BankuaiDdeSortLayout): group 1
 * the columns to sort by (names and data ids from the layout: sortNames, sortIds), group 2 the
 * direction (down, up); a child click picks it in its group. getSelectItemInfo gives the choice.
 */
public class TwoGroupAssociatedExpandableList extends LinearLayout
        implements ExpandableListView.OnChildClickListener {

    /**
     * Index 0 holds the column names from the layout, index 1 the directions; the adapter's groups
     * 0 and 1 read straight from these.
     */
    private String[][] children = new String[2][];
    /**
     * Parallel to children[0] by position; it may be shorter or empty when the layout gives no
     * ids.
     */
    private int[] sortIds = new int[0];
    /**
     * One picked child index per group, both starting at 0, so the first column and first
     * direction count as chosen before any click.
     */
    private final int[] selected = new int[2];
    private ExpandableListView list;
    private final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int group) {
            return children[group].length;
        }

        @Override
        public Object getGroup(int group) {
            return getResources().getString(group == 0 ? R.string.sort_group_column : R.string.sort_group_direction);
        }

        @Override
        public Object getChild(int group, int child) {
            return children[group][child];
        }

        @Override
        public long getGroupId(int group) {
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            TextView title = new TextView(getContext());
            // Guards an index past the group, as with an empty names array, where the header shows
            // an empty choice.
            String choice = selected[group] < children[group].length ? children[group][selected[group]] : "";
            title.setText(getGroup(group) + "：" + choice);
            title.setPadding(pixels(36), pixels(10), pixels(10), pixels(10));
            return title;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            CheckedTextView item = new CheckedTextView(getContext());
            item.setText(children[group][child]);
            item.setChecked(selected[group] == child);
            // Both the checked state and the checkbox drawable come from selected, so each view
            // always matches the stored pick.
            item.setCheckMarkDrawable(item.isChecked() ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            item.setPadding(pixels(48), pixels(8), pixels(10), pixels(8));
            return item;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    };

    public TwoGroupAssociatedExpandableList(Context context) {
        this(context, null);
    }

    public TwoGroupAssociatedExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoGroupAssociatedExpandableList);
        // Attribute index 0 is the names array, 1 the ids array; 0 means the attribute is absent.
        int names = a.getResourceId(0, 0);
        int ids = a.getResourceId(1, 0);
        a.recycle();
        // A missing names resource gives an empty group, so getChildrenCount returns 0 rather than
        // failing.
        children[0] = names != 0 ? getResources().getStringArray(names) : new String[0];
        sortIds = ids != 0 ? getResources().getIntArray(ids) : new int[0];
        children[1] = getResources().getStringArray(R.array.sort_directions);
        list = new ExpandableListView(context);
        list.setAdapter(adapter);
        list.setOnChildClickListener(this);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int pixels(int dp) {
        // Converts dp to pixels for the screen, e.g. 36 dp at density 2.0 gives 72 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        selected[group] = child;
        // Redraws every header and child so the old checkmark clears and the header text shows the
        // new choice.
        adapter.notifyDataSetChanged();
        return true;
    }

    /** The chosen column (its name and data id) and direction. */
    public SelectItemInfo getSelectItemInfo() {
        int column = selected[0];
        String name = column < children[0].length ? children[0][column] : "";
        // With three names but two ids, picking column 2 gives id -1.
        int id = column < sortIds.length ? sortIds[column] : -1;
        return new SelectItemInfo(name, id, selected[0], selected[1]);
    }
}
