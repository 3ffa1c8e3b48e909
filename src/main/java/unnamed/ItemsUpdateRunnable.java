package unnamed;

import com.evtanix.android.component.DBXGTable;

/** Shows the paid stock pick's order or text dialog on the main thread, once its XML answer is read (DBXGTable.receive). */
public class ItemsUpdateRunnable implements Runnable {

    private final DBXGTable table;

    public ItemsUpdateRunnable(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        DBXGTable.showResultDialog(table);
    }
}
