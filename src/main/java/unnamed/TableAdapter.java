package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * The rows of a dragable table (ColumnDragableTable): one row per row of the table's model; the
 * table makes each row's view (getRowView).
 */
public class TableAdapter extends BaseAdapter {

    protected final ColumnDragableTable table;
    protected TableModel model;

    public TableAdapter(ColumnDragableTable table) {
        this.table = table;
    }

    public void setModel(TableModel model) {
        this.model = model;
    }

    public TableModel getModel() {
        return model;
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
        return model != null ? model.getRowCount() : 0;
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
        return table.getRowView(position, convertView, parent, model);
    }
}
