package unnamed;

import com.evtanix.android.component.StockIndexTable;

/** Shows the index list's new answer (StockIndexTable) on the UI thread: the adapter takes its model. */
public class TableUpdateRunnable implements Runnable {

    private final StockIndexTable table;
    private final IndexDataModel model;

    public TableUpdateRunnable(StockIndexTable table, IndexDataModel model) {
        this.table = table;
        this.model = model;
    }

    @Override
    public void run() {
        IndexTableAdapter adapter = StockIndexTable.getAdapter(table);
        if (adapter != null) {
            adapter.setModel(model);
        }
    }
}
