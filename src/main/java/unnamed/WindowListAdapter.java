package unnamed;

import android.widget.ListView;

/**
 * The rows of a quote list that loads a window of the whole list (BankuaiGGTable, BankuaiDdeTable):
 * one row for each entry of the whole list; the loaded window (BankuaiGGTableData from
 * startPosition, rowCount rows) gives the cells of the columns that the list shows, in their
 * colours; a row outside it shows the loading text.
 */
public abstract class WindowListAdapter extends WindowAdapter {

    private BankuaiGGTableData data;

    protected WindowListAdapter(ListView list) {
        super(list);
    }

    public BankuaiGGTableData getTableData() {
        return data;
    }

    public void setTableData(BankuaiGGTableData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    int[] window() {
        return data == null ? null : new int[] {data.startPosition, data.rowCount, data.totalCount};
    }

    @Override
    String text(int row, int id) {
        return data.getValue(row, id);
    }

    @Override
    int color(int row, int id) {
        return data.getColor(row, id);
    }
}
