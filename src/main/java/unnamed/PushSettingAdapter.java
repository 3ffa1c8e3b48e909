/*
 * Backs a ListView with a list of PushItem rows and shows each one as an AndroidPushSettingItem,
 * reusing a recycled row when it has that type. clear and add change the items of the adapter
 * passed to them, not necessarily this one. They then call notifyDataSetChanged on it so its list
 * redraws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidPushSettingItem;

import java.util.ArrayList;
import java.util.List;

/** The rows of the push settings list, each an AndroidPushSettingItem (layout push_setting_item). */
public class PushSettingAdapter extends BaseAdapter {

    private final ListView list;
    private final List<PushItem> items = new ArrayList<>();

    public PushSettingAdapter(ListView list) {
        this.list = list;
    }

    public void clear(PushSettingAdapter adapter) {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    public void add(PushSettingAdapter adapter, PushItem item) {
        adapter.items.add(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PushItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is not reused. The new row is inflated against parent
        // for its layout parameters but not attached, because the ListView attaches it itself.
        AndroidPushSettingItem row = convertView instanceof AndroidPushSettingItem
                ? (AndroidPushSettingItem) convertView
                : (AndroidPushSettingItem) LayoutInflater.from(list.getContext())
                        .inflate(R.layout.push_setting_item, parent, false);
        row.bind(getItem(position));
        return row;
    }
}
