/*
 * Holds SalesSettingItemModel rows in its own list and draws each one in one of two row views,
 * picked by the kind of owner view. setItems, clear, add and removeItem change the list, and each
 * change they make calls notifyDataSetChanged. getView reads rows through getItem and hands each
 * row view its model with setEqModel. The owner view also supplies the Context used to inflate
 * rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidSalesItem;
import com.evtanix.plat.android.ui.component.AndroidSalesSettingListItem;
import com.evtanix.plat.android.ui.component.AndroidSimpleList;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the sales settings lists: one AndroidSalesSettingListItem (layout
 * view_sales_setting_item) per saved sales department; AndroidSimpleList's rows are
 * AndroidSalesItems (view_sales_item), which its clicks read.
 */
public class SalesSettingAdapter extends BaseAdapter {

    private final View owner;
    /**
     * This is the adapter's own list: setItems copies the array's elements in, so later writes to
     * the caller's array do not change the rows.
     */
    private final List<SalesSettingItemModel> items = new ArrayList<>();

    public SalesSettingAdapter(View owner) {
        this.owner = owner;
    }

    /**
     * The second argument is ignored; this works the same as the one-argument constructor.
     */
    public SalesSettingAdapter(View owner, Object unused) {
        this(owner);
    }

    public void setItems(SalesSettingItemModel[] newItems) {
        // The list is cleared first, so a null array leaves it empty instead of keeping the old
        // rows.
        items.clear();
        if (newItems != null) {
            for (SalesSettingItemModel item : newItems) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void add(SalesSettingItemModel item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /** Removes the department at position. */
    public void removeItem(int position) {
        // Positions out of range, such as -1 or size, are ignored and cause no redraw.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SalesSettingItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An AndroidSimpleList owner gets AndroidSalesItem rows from view_sales_item; any other
        // owner gets AndroidSalesSettingListItem rows from view_sales_setting_item. A recycled
        // view of the other type is not reused.
        if (owner instanceof AndroidSimpleList) {
            AndroidSalesItem item = convertView instanceof AndroidSalesItem ? (AndroidSalesItem) convertView
                    : (AndroidSalesItem) LayoutInflater.from(owner.getContext())
                            .inflate(R.layout.view_sales_item, parent, false);
            item.setEqModel(getItem(position));
            return item;
        }
        AndroidSalesSettingListItem row = convertView instanceof AndroidSalesSettingListItem
                ? (AndroidSalesSettingListItem) convertView
                : (AndroidSalesSettingListItem) LayoutInflater.from(owner.getContext())
                        .inflate(R.layout.view_sales_setting_item, parent, false);
        row.setEqModel(getItem(position));
        return row;
    }
}
