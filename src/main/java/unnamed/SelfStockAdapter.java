/*
 * Keeps its own list of the stocks from the array that setItems gets. remove and move change only
 * that list and redraw, and do nothing for a position out of range or a move onto itself. Each row
 * is the inflated layout, cast to EqView and given its stock as model.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the watch list settings: one row (layout view_touchinterceptor_item) per stock; rows
 * can be removed and moved.
 */
public class SelfStockAdapter extends BaseAdapter {

    private final List<SelfStockItem> items = new ArrayList<>();

    public void setItems(SelfStockItem[] newItems) {
        items.clear();
        if (newItems != null) {
            for (SelfStockItem item : newItems) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /** Moves the row at from to to. */
    public void move(int from, int to) {
        if (from < 0 || from >= items.size() || to < 0 || to >= items.size() || from == to) {
            return;
        }
        // The removal shifts later rows down before the insert, so to counts in the shorter list:
        // moving 0 to 2 in [a, b, c] gives [b, c, a].
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SelfStockItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its model is set again.
        View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_touchinterceptor_item, parent, false);
        ((EqView) row).setEqModel(getItem(position));
        return row;
    }
}
