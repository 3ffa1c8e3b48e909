package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.MarketTable;
import com.evtanix.plat.android.R;

/**
 * A market's stock list (MarketTable): one row for each stock of the whole list; the loaded window
 * (from data.startIndex, data.count rows) gives the cells, a row outside it shows the loading text.
 * A row shows the name, the price and the change percent, or, expanded, the column of the list's
 * sort.
 */
public class MarketAdapter extends BaseAdapter {

    private static final int NAME = 55;
    private static final int PRICE = 10;
    private static final int CHANGE_PERCENT = 34818;

    private final MarketTable table;
    private TableData data;
    public boolean expanded;

    public MarketAdapter(MarketTable table) {
        this.table = table;
    }

    public TableData getData() {
        return data;
    }

    public void setData(TableData data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.max(data.total, data.startIndex + data.count);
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
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                table.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        int index = position - data.startIndex;
        int[] ids = {NAME, PRICE, expanded ? MarketTable.getSortId(table) : CHANGE_PERCENT};
        for (int i = 0; i < ids.length; i++) {
            TextView cell = new TextView(table.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            if (index >= 0 && index < data.count) {
                String text = data.getValue(index, ids[i]);
                cell.setText(text == null ? "--" : text);
                int color = data.getColor(index, ids[i]);
                cell.setTextColor(color != 0 ? color : Color.DKGRAY);
            } else if (i == 0) {
                cell.setText(R.string.list_loading);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
