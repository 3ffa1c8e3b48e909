package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
public class BankuaiTableAdapter extends WindowAdapter {

    private static final int NAME = 55;
    private static final int CODE = 4;
    private static final int CHANGE = 34818;

    private final BankuaiTable table;
    private TableModel model;
    public boolean expanded;

    public BankuaiTableAdapter(BankuaiTable table) {
        super(table);
        this.table = table;
    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    int[] window() {
        return model == null ? null : new int[] {model.offset, model.count, model.total};
    }

    @Override
    protected int[] columns() {
        return new int[] {NAME, CHANGE};
    }

    @Override
    String text(int row, int id) {
        return model.getValue(row, id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = newRow(table);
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
