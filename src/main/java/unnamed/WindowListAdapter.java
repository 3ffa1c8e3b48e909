package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The rows of a quote list that loads a window of the whole list (BankuaiGGTable, BankuaiDdeTable):
 * one row for each entry of the whole list; the loaded window (BankuaiGGTableData from
 * startPosition, rowCount rows) gives the cells of the columns that the list shows, in their
 * colours; a row outside it shows the loading text.
 */
public abstract class WindowListAdapter extends BaseAdapter {

    private final ListView list;
    private BankuaiGGTableData data;

    protected WindowListAdapter(ListView list) {
        this.list = list;
    }

    /** The data ids of the columns that a row shows, the name first. */
    protected abstract int[] columns();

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position - data.startPosition;
        int[] ids = columns();
        String[] texts = new String[ids.length];
        int[] colors = new int[ids.length];
        for (int i = 0; index >= 0 && index < data.rowCount && i < ids.length; i++) {
            texts[i] = data.getValue(index, ids[i]);
            colors[i] = data.getColor(index, ids[i]);
        }
        return row(list, index >= 0 && index < data.rowCount, texts, colors);
    }

    /**
     * A row of a quote list: its cells' texts in their colours ("--" where a text is missing, dark
     * grey where a colour is), the first to the start and the others to the end; a row that the
     * loaded window does not hold shows the loading text.
     */
    static View row(ListView list, boolean loaded, String[] texts, int[] colors) {
        LinearLayout row = new LinearLayout(list.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                list.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < texts.length; i++) {
            TextView cell = new TextView(list.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            if (loaded) {
                cell.setText(texts[i] == null ? "--" : texts[i]);
                cell.setTextColor(colors[i] != 0 ? colors[i] : Color.DKGRAY);
            } else if (i == 0) {
                cell.setText(R.string.list_loading);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
