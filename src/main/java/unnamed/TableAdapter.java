package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * The rows of a table. For a dragable table (ColumnDragableTable): one row per row of the table's
 * model; the table makes each row's view (getRowView). For an older quote table that is a list
 * itself (SimpleTable: MarketTableBase, StockIndexFuturesTable, DBXGTable): the whole list's rows
 * (the data's total), of which the loaded window (startIndex, count rows) shows its cells in their
 * colours and the others a loading text; collapsed, a row shows its first COLLAPSED_COLUMNS columns,
 * expanded (the table's header toggles it) all of them.
 */
public class TableAdapter extends BaseAdapter {

    /** The columns of a collapsed row: name, price, change and change %. */
    public static final int COLLAPSED_COLUMNS = 4;

    protected final ColumnDragableTable table;
    protected final ListView list;
    protected TableModel model;
    public boolean expanded;

    public TableAdapter(ColumnDragableTable table) {
        this.table = table;
        this.list = null;
    }

    public TableAdapter(ListView list) {
        this.table = null;
        this.list = list;
    }

    public void setModel(TableModel model) {
        this.model = model;
    }

    public TableModel getModel() {
        return model;
    }

    /** The older tables' data. */
    public TableData getData() {
        return model instanceof TableData ? (TableData) model : null;
    }

    /** Shows model's rows at once. */
    public void setData(TableModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.model = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (model == null) {
            return 0;
        }
        if (table != null) {
            return model.getRowCount();
        }
        return Math.max(model.getTotalRowCount(), model.getStartRow() + model.getRowCount());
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
        if (table != null) {
            return table.getRowView(position, convertView, parent, model);
        }
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(parent.getContext());
        row.removeAllViews();
        int index = position - model.getStartRow();
        int[] ids = model.columnIds;
        if (ids == null || index < 0 || index >= model.getRowCount()) {
            row.addView(cell(row, row.getContext().getString(com.evtanix.plat.android.R.string.shared_loading), 0));
            return row;
        }
        int columns = expanded ? ids.length : Math.min(COLLAPSED_COLUMNS, ids.length);
        for (int c = 0; c < columns; c++) {
            row.addView(cell(row, model.getValueById(index, ids[c]), model.getColor(index, ids[c])));
        }
        return row;
    }

    private static TextView cell(LinearLayout row, String text, int color) {
        TextView view = new TextView(row.getContext());
        view.setText(text == null ? "--" : text);
        view.setGravity(Gravity.CENTER);
        if (color != 0) {
            view.setTextColor(color);
        }
        int pad = (int) (8 * row.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }
}
