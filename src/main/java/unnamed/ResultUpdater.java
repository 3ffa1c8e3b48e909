/*
 * A Runnable that, when run, hands one answer's data to the common-use table's adapter.
 */
package unnamed;

import com.evtanix.android.component.SelectStockInCommonUseTable;

/** Shows the common stock-pick list's new answer (SelectStockInCommonUseTable) on the UI thread. */
public class ResultUpdater implements Runnable {

    private final SelectStockInCommonUseTable table;
    private final CommonUseData data;

    public ResultUpdater(SelectStockInCommonUseTable table, CommonUseData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        CommonUseAdapter adapter = SelectStockInCommonUseTable.getCommonUseAdapter(table);
        // Without an adapter the answer is dropped, and nothing keeps it for a later run.
        if (adapter != null) {
            adapter.setCurrentData(data);
        }
    }
}
