package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.BankuaiGGTable;
import com.evtanix.plat.android.R;

import java.util.Map;

/**
 * A sector's stocks (BankuaiGGTable): one row for each stock of the whole list; the loaded window
 * gives the cells, a row outside it shows the loading text. A row shows the name, the price and
 * the change percent, or, with the title switched, the column of the chosen sort (the sort id's
 * column through the table's sort mapping).
 */
public class BankuaiGGAdapter extends BaseAdapter {

    private static final int NAME = 55;
    private static final int PRICE = 10;
    private static final int CHANGE_PERCENT = 34818;

    private final BankuaiGGTable table;
    private BankuaiGGTableData data;
    public boolean titleSwitched;

    public BankuaiGGAdapter(BankuaiGGTable table) {
        this.table = table;
    }

    public BankuaiGGTableData getTableData() {
        return data;
    }

    public void setTableData(BankuaiGGTableData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : Math.max(data.totalCount, data.startPosition + data.rowCount);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int switchedColumn() {
        int sortId = BankuaiGGTable.getOrderById(table);
        Map<?, ?> mapping = BankuaiGGTable.getSortMapping(table);
        Object mapped = mapping == null ? null : mapping.get(sortId);
        return mapped instanceof Integer ? (Integer) mapped : sortId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(table.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                table.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        int index = position - data.startPosition;
        int[] ids = {NAME, PRICE, titleSwitched ? switchedColumn() : CHANGE_PERCENT};
        for (int i = 0; i < ids.length; i++) {
            TextView cell = new TextView(table.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            if (index >= 0 && index < data.rowCount) {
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
