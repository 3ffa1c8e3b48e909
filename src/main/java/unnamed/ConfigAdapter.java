/*
 * Backs a list view with one mixed list of items. Callers fill it through addItem, add or setItems
 * and empty it with clear, and each change tells the view to redraw. getView turns each position
 * into a row: a ConfigItemModel gets an AndroidConfigItem row, reused when one is recycled, and
 * anything else gets a plain TextView showing the item's string form.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidConfigItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rows of a settings or selection list: a config item row a ConfigItemModel, else one text row an item. */
public class ConfigAdapter extends BaseAdapter {

    private final List<Object> items = new ArrayList<>();

    public ConfigAdapter() {
    }

    /**
     * owner is ignored; the adapter keeps no reference to it.
     */
    public ConfigAdapter(Object owner) {
    }

    public void addItem(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(ConfigItemModel item) {
        addItem(item);
    }

    public void setItems(Object[] newItems) {
        setItems(newItems == null ? null : Arrays.asList(newItems));
    }

    /**
     * Replaces the whole list; null leaves it empty, as does a null array passed to the other
     * overload.
     */
    public void setItems(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, which getView then shows as the text "null".
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) instanceof ConfigItemModel) {
            // The config lists' rows are AndroidConfigItem views that hold their item's model.
            View row = convertView instanceof AndroidConfigItem ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.view_config_item, parent, false);
            ((AndroidConfigItem) row).setEqModel((ConfigItemModel) getItem(position));
            return row;
        }
        // A convertView that is not a TextView is not reused; a new TextView is made instead.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Object item = getItem(position);
        view.setText(String.valueOf(item));
        return view;
    }
}
