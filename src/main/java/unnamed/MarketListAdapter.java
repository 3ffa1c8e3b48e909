/*
 * The constructor reads the names and ids from resource arrays and builds the direction, market
 * and column groups in that order. It picks the column group's list from the saved order id and
 * then restores each group's saved choice from the same preference file. The list asks for groups
 * and children by position, and each view is built new on every call. setGroup replaces a group,
 * and refresh redraws the list from the groups.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the market sort dialog (AssociatedExpandableList): the direction, the market and
 * the column to sort by. The columns depend on the market: the list of order 3012 (shares), 3080 or
 * 3081 (getChildSource). The choices saved in "_sp_hexin_table" are chosen again on opening.
 */
public class MarketListAdapter extends BaseExpandableListAdapter {

    /** The three column lists that a market's order id picks. */
    public static class ChildSource {
        private final Resources resources;

        ChildSource(Resources resources) {
            this.resources = resources;
        }

        public List<MarketGroup.Item> getDefaultItems() {
            return items(resources, R.array.market_sort_columns_3012, R.array.market_sort_column_ids_3012);
        }

        public List<MarketGroup.Item> getSecondaryItems() {
            return items(resources, R.array.market_sort_columns_3080, R.array.market_sort_column_ids_3080);
        }

        public List<MarketGroup.Item> getTertiaryItems() {
            return items(resources, R.array.market_sort_columns_3081, R.array.market_sort_column_ids_3081);
        }

        List<MarketGroup.Item> forOrder(int orderId) {
            // Any id other than 3080 or 3081, including an unknown saved one, falls back to the
            // 3012 list, so the column group always gets a list.
            return orderId == 3080 ? getSecondaryItems() : orderId == 3081 ? getTertiaryItems() : getDefaultItems();
        }
    }

    private final Context context;
    private final ChildSource childSource;
    private final List<MarketGroup> groups = new ArrayList<>();

    public MarketListAdapter(Context context) {
        this.context = context;
        Resources res = context.getResources();
        childSource = new ChildSource(res);
        // The i-th direction name takes directionIds[i], so sort_directions may hold at most two
        // names; the first gets id 0 and the second id 1.
        int[] directionIds = {0, 1};
        String[] directions = res.getStringArray(R.array.sort_directions);
        List<MarketGroup.Item> directionItems = new ArrayList<>();
        for (int i = 0; i < directions.length; i++) {
            directionItems.add(new MarketGroup.Item(directions[i], directionIds[i]));
        }
        groups.add(new MarketGroup(res.getString(R.string.sort_group_direction), directionItems));
        groups.add(new MarketGroup(res.getString(R.string.market_sort_group_market),
                items(res, R.array.market_sort_markets, R.array.market_sort_market_ids)));
        // The column list is chosen before the saved indexes are checked, so the third group's
        // saved index is measured against that list's length.
        int orderId = SharedPrefs.getInt(context, "_sp_hexin_table", "market_select_menuid3", 3012);
        groups.add(new MarketGroup(res.getString(R.string.sort_group_column), childSource.forOrder(orderId)));
        for (int i = 0; i < groups.size(); i++) {
            MarketGroup group = groups.get(i);
            // The keys count from 1: group 0 reads "market_group1_select_index". A saved 0 needs
            // no work, because a new group already has its first child chosen. An index out of
            // range, such as 7 in a five-child group, or a negative one, is skipped and child 0
            // stays chosen.
            int saved = SharedPrefs.getInt(context, "_sp_hexin_table", "market_group" + (i + 1) + "_select_index", 0);
            if (saved > 0 && saved < group.getChildCount()) {
                group.setSelectedIndex(saved);
                group.setSelectedTitle(group.getChild(saved).getName());
            }
        }
    }

    /**
     * The i-th name is paired with the i-th id, so the id array must be at least as long as the
     * name array.
     */
    static List<MarketGroup.Item> items(Resources res, int namesId, int idsId) {
        String[] names = res.getStringArray(namesId);
        int[] ids = res.getIntArray(idsId);
        List<MarketGroup.Item> items = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            items.add(new MarketGroup.Item(names[i], ids[i]));
        }
        return items;
    }

    public ChildSource getChildSource() {
        return childSource;
    }

    public void setGroup(int index, MarketGroup group) {
        groups.set(index, group);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int group) {
        return groups.get(group).getChildCount();
    }

    @Override
    public Object getGroup(int group) {
        return groups.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return groups.get(group).getChild(child);
    }

    @Override
    public long getGroupId(int group) {
        // The ids are only positions, and hasStableIds reports false to match.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Converts dp to pixels at the display's density; the cast cuts off the fraction, so 10 dp at
     * density 1.33 gives 13.
     */
    private int pixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        MarketGroup marketGroup = groups.get(group);
        TextView title = new TextView(context);
        // The header shows the group's name, a full-width colon and the chosen child's name. It
        // reflects a new choice only after setSelectedTitle has been called and the list redraws.
        title.setText(marketGroup.getName() + "：" + marketGroup.getSelectedTitle());
        title.setPadding(pixels(36), pixels(10), pixels(10), pixels(10));
        return title;
    }

    /** A row is a LinearLayout holding item_title, as the list's child click reads it. */
    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        CheckedTextView item = new CheckedTextView(context);
        item.setId(R.id.item_title);
        item.setText(groups.get(group).getChild(child).getName());
        // The check mark follows the group's selectedIndex, so it moves only after the adapter
        // redraws, for example through refresh.
        item.setChecked(groups.get(group).getSelectedIndex() == child);
        item.setCheckMarkDrawable(item.isChecked() ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        item.setPadding(pixels(48), pixels(8), pixels(10), pixels(8));
        row.addView(item);
        return row;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Every child takes clicks.
        return true;
    }
}
