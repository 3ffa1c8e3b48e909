package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.GGDdeTable;
import com.evtanix.plat.android.R;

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
        LinearLayout row = new LinearLayout(table.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                table.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        int index = position - data.startRow;
        int[] ids = {55, switchFlag ? 10 : GGDdeTable.sortOrderIdOf(table), 34313};
        for (int i = 0; i < ids.length; i++) {
            TextView cell = new TextView(table.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            cell.setTextColor(Color.DKGRAY);
            if (index >= 0 && index < data.rowCount) {
                String text = data.getValue(index, ids[i]);
                cell.setText(text == null ? "--" : text);
            } else if (i == 0) {
                cell.setText(R.string.list_loading);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
