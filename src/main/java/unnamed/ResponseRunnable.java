package unnamed;

import com.evtanix.android.component.MarketTableBase;

/** Shows a market list's new answer (MarketTableBase) on the UI thread: its adapter takes the data. */
public class ResponseRunnable implements Runnable {

    private final MarketTableBase table;
    private final TableData data;

    public ResponseRunnable(MarketTableBase table, TableData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        if (table.adapter != null) {
            table.adapter.setData(data);
        }
    }
}
