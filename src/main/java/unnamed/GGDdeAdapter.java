package unnamed;

import com.evtanix.android.component.GGDdeTable;

/**
 * The rows of the stocks' DDE list (GGDdeTable): one row for each stock of the whole list; the
 * loaded window (DdeData) gives the name, the column that the list is sorted by (the price while
 * switchFlag is set: a tap on the list's header switches it) and the change %; a row outside the
 * window shows the loading text.
 */
public class GGDdeAdapter extends WindowAdapter {

    public boolean switchFlag;
    private final GGDdeTable table;
    private DdeData data;

    public GGDdeAdapter(GGDdeTable table) {
        super(table);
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
    int[] window() {
        return data == null ? null : new int[] {data.startRow, data.rowCount, data.totalCount};
    }

    @Override
    protected int[] columns() {
        return new int[] {55, switchFlag ? 10 : GGDdeTable.sortOrderIdOf(table), 34313};
    }

    @Override
    String text(int row, int id) {
        return data.getValue(row, id);
    }
}
