package unnamed;

import com.evtanix.android.component.MarketTable;

/**
 * A market's stock list (MarketTable): one row for each stock of the whole list; the loaded window
 * (from data.startIndex, data.count rows) gives the cells, a row outside it shows the loading text.
 * A row shows the name, the price and the change percent, or, expanded, the column of the list's
 * sort.
 */
public class MarketAdapter extends WindowAdapter {

    private static final int NAME = 55;
    private static final int PRICE = 10;
    private static final int CHANGE_PERCENT = 34818;

    private final MarketTable table;
    private TableData data;
    public boolean expanded;

    public MarketAdapter(MarketTable table) {
        super(table);
        this.table = table;
    }

    public TableData getData() {
        return data;
    }

    public void setData(TableData data) {
        this.data = data;
    }

    @Override
    int[] window() {
        return data == null ? null : new int[] {data.startIndex, data.count, data.total};
    }

    @Override
    protected int[] columns() {
        return new int[] {NAME, PRICE, expanded ? MarketTable.getSortId(table) : CHANGE_PERCENT};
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
