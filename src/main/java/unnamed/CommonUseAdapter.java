package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.SelectStockInCommonUseTable;
import com.evtanix.plat.android.R;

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
        LinearLayout row = new LinearLayout(table.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                table.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        int index = position - data.startRow;
        for (int i = 0; i < COLUMNS.length; i++) {
            TextView cell = new TextView(table.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            if (index >= 0 && index < data.count) {
                String text = data.getValue(index, COLUMNS[i]);
                cell.setText(text == null ? "--" : text);
                int color = data.getColor(index, COLUMNS[i]);
                cell.setTextColor(color != 0 ? color : Color.DKGRAY);
            } else if (i == 0) {
                cell.setText(R.string.list_loading);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
