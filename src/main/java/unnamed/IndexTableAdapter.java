package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockIndexTable;
import com.evtanix.plat.android.R;

/**
 * The index list's rows (StockIndexTable): one row for each index of the whole list; the loaded
 * window of the model (from model.startRow, model.count rows) gives the cells, a row outside it
 * shows the loading text. A row shows the name, price and change percent (toggled: the change) in
 * their colours.
 */
public class IndexTableAdapter extends BaseAdapter {

    private static final int NAME = 55;
    private static final int PRICE = 10;
    private static final int CHANGE_PERCENT = 34818;
    private static final int CHANGE = 34821;

    private final StockIndexTable table;
    private IndexDataModel model;
    public boolean toggled;

    public IndexTableAdapter(StockIndexTable table) {
        this.table = table;
    }

    public IndexDataModel getModel() {
        return model;
    }

    public void setModel(IndexDataModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return model == null ? 0 : Math.max(model.totalRows, model.startRow + model.count);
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
        int index = position - model.startRow;
        int[] ids = {NAME, PRICE, toggled ? CHANGE : CHANGE_PERCENT};
        for (int i = 0; i < ids.length; i++) {
            TextView cell = new TextView(table.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            if (index >= 0 && index < model.count) {
                String text = model.getText(index, ids[i]);
                cell.setText(text == null ? "--" : text);
                int color = model.getColor(index, ids[i]);
                cell.setTextColor(color != 0 ? color : Color.DKGRAY);
            } else if (i == 0) {
                cell.setText(R.string.list_loading);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
