/*
 * Feeds a dragable table's list from a CjtjModel that holds only a window of rows, starting at its
 * start row. List positions count rows of the whole list, so getView moves each position into the
 * model's window before reading values and colours. setModel swaps the model and redraws at once.
 * Until a model is set the count is 0, so no row is asked for.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidColumnDragableTable;
import com.evtanix.plat.android.ui.component.DragableListViewItem;

/**
 * The rows of a dragable table (AndroidColumnDragableTable): one row per row of the whole list
 * (the model holds those from its start row on); rows outside them show the loading text.
 */
public class DragableListAdapter extends BaseAdapter {

    private final AndroidColumnDragableTable table;
    private CjtjModel model;

    public DragableListAdapter(AndroidColumnDragableTable table) {
        this.table = table;
    }

    public void setModel(CjtjModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The larger of the whole list and the end of the loaded window; e.g. total 100, start 40,
        // 20 rows gives 100, while total 0, start 0, 20 rows gives 20.
        return model == null ? 0 : Math.max(model.getTotalCount(), model.getStartRow() + model.getRowCount());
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
        // A recycled view is reused only when it is a DragableListViewItem; otherwise a fresh row
        // is inflated from the table's context.
        DragableListViewItem row = convertView instanceof DragableListViewItem ? (DragableListViewItem) convertView
                : (DragableListViewItem) LayoutInflater.from(table.getContext())
                        .inflate(R.layout.column_dragable_list_item, parent, false);
        int[] ids = model.getColumnIds();
        int count = ids == null ? 0 : ids.length;
        String[] values = new String[count];
        int[] colors = new int[count];
        // E.g. position 45 with start row 40 reads model row 5; a negative index, or one past the
        // row count, marks the row as not loaded.
        int index = position - model.getStartRow();
        for (int i = 0; i < count; i++) {
            boolean loaded = index >= 0 && index < model.getRowCount();
            values[i] = loaded ? model.getValueById(index, ids[i])
                    : i == 0 ? AndroidColumnDragableTable.getLoadingText(table) : "--";
            // A colour of 0 from the model, or any row not yet loaded, falls back to opaque white.
            colors[i] = loaded && model.getColor(index, ids[i]) != 0 ? model.getColor(index, ids[i]) : 0xFFFFFFFF;
        }
        row.setValues(values, colors);
        return row;
    }
}
