package unnamed;

import com.evtanix.android.component.StockIndexFuturesTable;

/** Shows the index futures list's new answer (StockIndexFuturesTable) on the UI thread: its adapter takes the model. */
public class ModelUpdateTask implements Runnable {

    private final StockIndexFuturesTable table;
    private final TableModel model;

    public ModelUpdateTask(StockIndexFuturesTable table, TableModel model) {
        this.table = table;
        this.model = model;
    }

    @Override
    public void run() {
        TableAdapter adapter = StockIndexFuturesTable.getAdapter(table);
        if (adapter != null) {
            adapter.setData(model);
        }
    }
}
