/*
 * Backs the trading menu list with an array of MenuItemInfo, one row per entry in array order;
 * setItems replaces the array and refreshes the list, and each row shows its entry's title and
 * icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.android.component.WeituoHost;
import com.evtanix.android.view.ListMenuItem;

/** The trading menu's rows (WeituoHost): one ListMenuItem a MenuItemInfo, in the order given. */
public class WeituoMenuAdapter extends BaseAdapter {

    private final Context context;
    private MenuItemInfo[] items = new MenuItemInfo[0];

    public WeituoMenuAdapter(WeituoHost host, Context context) {
        this.context = context;
    }

    public void setItems(MenuItemInfo[] items) {
        // Null becomes an empty array, so getCount and getView never see null.
        this.items = items == null ? new MenuItemInfo[0] : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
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
        // A recycled ListMenuItem is reused; any other convertView is replaced by a new row.
        ListMenuItem row = convertView instanceof ListMenuItem ? (ListMenuItem) convertView : new ListMenuItem(context);
        row.setItem(items[position].title, items[position].iconRes);
        return row;
    }
}
