package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.android.component.SelectStockInCommonUseTable;

/**
 * The rows of the common stock-pick list (SelectStockInCommonUseTable): one row for each stock of
 * the whole list; the loaded window (CommonUseData) gives the name, price and change % in their
 * colours; a row outside it shows the loading text.
 */
public class CommonUseAdapter extends BaseAdapter {

    private static final int[] COLUMNS = {55, 10, 34818};
    private final SelectStockInCommonUseTable table;
    private CommonUseData data;

    public CommonUseAdapter(SelectStockInCommonUseTable table) {
        this.table = table;
    }

    public CommonUseData getCurrentData() {
        return data;
    }

    public void setCurrentData(CommonUseData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.max(data.total, data.startRow + data.count);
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
        String[] texts = new String[COLUMNS.length];
        int[] colors = new int[COLUMNS.length];
        for (int i = 0; index >= 0 && index < data.count && i < COLUMNS.length; i++) {
            texts[i] = data.getValue(index, COLUMNS[i]);
            colors[i] = data.getColor(index, COLUMNS[i]);
        }
        return WindowListAdapter.row(table, index >= 0 && index < data.count, texts, colors);
    }
}
