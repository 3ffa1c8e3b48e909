package unnamed;

import com.evtanix.android.component.MarketTable;

/** Shows a market list's new answer (MarketTable) on the UI thread: the adapter takes it and redraws. */
public class DataUpdateRunnable implements Runnable {

    private final MarketTable table;
    private final TableData data;

    public DataUpdateRunnable(MarketTable table, TableData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        MarketAdapter adapter = MarketTable.getTableAdapter(table);
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }
}
