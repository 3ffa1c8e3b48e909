/*
 * Backs a ListView with a list of ConfigHintItem. Each row inflates the platform's two-line
 * layout, with the name on the first line and the hint on the second. Every add or clear refreshes
 * the list at once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.ui.component.AndroidCustomShowTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a menu list (AndroidCustomShowTypeList): each item's text and value. An item's show
 * type follows from what it holds: a url opens a web page (ITEM_SHOW_TYPE_URL), a value shows
 * beside the title (ITEM_SHOW_TYPE_TITLE_DES), else the title alone (ITEM_SHOW_TYPE_TITLE).
 */
public class ShowTypeAdapter extends BaseAdapter {

    /**
     * Used only for its Context when a row is inflated.
     */
    private final ListView list;
    private final List<ConfigHintItem> items = new ArrayList<>();

    public ShowTypeAdapter(ListView list) {
        this.list = list;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(ConfigHintItem item) {
        // Calls notifyDataSetChanged on every add, so adding n items refreshes the list n times.
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each getItemViewType result to be below this count. That holds only while
        // ITEM_SHOW_TYPE_URL and ITEM_SHOW_TYPE_TITLE_DES are no greater than
        // ITEM_SHOW_TYPE_ZHUANQU.
        return AndroidCustomShowTypeList.ITEM_SHOW_TYPE_ZHUANQU + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ConfigHintItem item = items.get(position);
        // The url is checked first, so an item with both a url and a hint counts as URL type.
        if (item.getUrl() != null) {
            return AndroidCustomShowTypeList.ITEM_SHOW_TYPE_URL;
        }
        return item.getHint() != null ? AndroidCustomShowTypeList.ITEM_SHOW_TYPE_TITLE_DES
                : AndroidCustomShowTypeList.ITEM_SHOW_TYPE_TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view type uses the same layout, so a recycled row from any type can be filled in
        // place.
        View row = convertView != null ? convertView : LayoutInflater.from(list.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        // A null hint leaves the second line empty, since TextView shows null text as empty.
        ConfigHintItem item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getHint());
        return row;
    }
}
