package unnamed;

import com.evtanix.android.component.DBXGTable;

/** Starts the paid stock pick's payment on the main thread, once its settings came (DBXGTable.receiveSMSPayConfigData). */
public class PayConfigRunnable implements Runnable {

    private final DBXGTable table;

    public PayConfigRunnable(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        DBXGTable.sendPayRequest(table);
    }
}
