package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a settings list: one row view (an EqView inflated from the adapter's layout) per
 * ConfigItemModel. The settings lists name its methods each their own way (subclasses).
 */
public class ConfigItemAdapter extends BaseAdapter {

    private final View owner;
    private final int rowLayout;
    private final List<ConfigItemModel> items = new ArrayList<>();

    protected ConfigItemAdapter(View owner, int rowLayout) {
        this.owner = owner;
        this.rowLayout = rowLayout;
    }

    protected void clearRows() {
        items.clear();
        notifyDataSetChanged();
    }

    protected void addRow(ConfigItemModel item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ConfigItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(owner.getContext()).inflate(rowLayout, parent, false);
        ((EqView) row).setEqModel(getItem(position));
        return row;
    }
}
