package unnamed;

import com.evtanix.android.component.SelectStockInCommonUseTable;

/**
 * The rows of the common stock-pick list (SelectStockInCommonUseTable): one row for each stock of
 * the whole list; the loaded window (CommonUseData) gives the name, price and change % in their
 * colours; a row outside it shows the loading text.
 */
public class CommonUseAdapter extends WindowAdapter {

    private static final int[] COLUMNS = {55, 10, 34818};
    private CommonUseData data;

    public CommonUseAdapter(SelectStockInCommonUseTable table) {
        super(table);
    }

    public CommonUseData getCurrentData() {
        return data;
    }

    public void setCurrentData(CommonUseData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    int[] window() {
        return data == null ? null : new int[] {data.startRow, data.count, data.total};
    }

    @Override
    protected int[] columns() {
        return COLUMNS;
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
