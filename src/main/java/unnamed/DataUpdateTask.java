package unnamed;

import com.evtanix.android.component.GGDdeTable;

/** Shows the stocks' DDE list's new answer (GGDdeTable) on the UI thread: the adapter takes it. */
public class DataUpdateTask implements Runnable {

    private final GGDdeTable table;
    private final DdeData data;

    public DataUpdateTask(GGDdeTable table, DdeData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        GGDdeAdapter adapter = GGDdeTable.adapterOf(table);
        if (adapter != null) {
            adapter.setData(data);
        }
    }
}
