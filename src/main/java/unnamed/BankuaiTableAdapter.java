package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.BankuaiTable;
import com.evtanix.plat.android.R;

/**
 * The sector list's rows (BankuaiTable): one row for each sector of the whole list, whose cells
 * come from the loaded window of the model (rows from model.offset, model.count of them); a row
 * outside it shows the list's loading notice until its rows come. Each row shows the sector's
 * name and its change; expanded adds the sector's code under the name.
 */
public class BankuaiTableAdapter extends BaseAdapter {

    private static final int NAME = 55;
    private static final int CODE = 4;
    private static final int CHANGE = 34818;

    private final BankuaiTable table;
    private TableModel model;
    public boolean expanded;

    public BankuaiTableAdapter(BankuaiTable table) {
        this.table = table;
    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    /** All the sectors of the list (the answer's total), at least the loaded ones. */
    @Override
    public int getCount() {
        if (model == null) {
            return 0;
        }
        return Math.max(model.total, model.offset + model.count);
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
        TextView name = new TextView(table.getContext());
        TextView change = new TextView(table.getContext());
        change.setGravity(Gravity.END);
        int index = position - model.offset;
        if (index >= 0 && index < model.count) {
            String text = model.getValue(index, NAME);
            if (expanded && model.getValue(index, CODE) != null) {
                text = text + "\n" + model.getValue(index, CODE);
            }
            name.setText(text);
            change.setText(model.getValue(index, CHANGE));
            int color = model.getColor(index, CHANGE);
            change.setTextColor(color != 0 ? color : Color.DKGRAY);
        } else {
            name.setText(R.string.list_loading);
        }
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(change, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
