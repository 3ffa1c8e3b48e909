package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.android.component.GGDdeTable;

/**
 * The rows of the stocks' DDE list (GGDdeTable): one row for each stock of the whole list; the
 * loaded window (DdeData) gives the name, the column that the list is sorted by (the price while
 * switchFlag is set: a tap on the list's header switches it) and the change %; a row outside the
 * window shows the loading text.
 */
public class GGDdeAdapter extends BaseAdapter {

    public boolean switchFlag;
    private final GGDdeTable table;
    private DdeData data;

    public GGDdeAdapter(GGDdeTable table) {
        this.table = table;
    }

    public DdeData getData() {
        return data;
    }

    public void setData(DdeData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.max(data.totalCount, data.startRow + data.rowCount);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position - data.startRow;
        int[] ids = {55, switchFlag ? 10 : GGDdeTable.sortOrderIdOf(table), 34313};
        String[] texts = new String[ids.length];
        for (int i = 0; index >= 0 && index < data.rowCount && i < ids.length; i++) {
            texts[i] = data.getValue(index, ids[i]);
        }
        return WindowListAdapter.row(table, index >= 0 && index < data.rowCount, texts, new int[ids.length]);
    }
}
