package unnamed;

import java.util.TimerTask;

import com.evtanix.android.component.DBXGTable;

/** A while after the paid stock pick opened a pay address: it asks again (DBXGTable.request), on the main thread. */
public class RefreshTimerTask extends TimerTask {

    private final DBXGTable table;

    public RefreshTimerTask(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        table.post(table::request);
    }
}
