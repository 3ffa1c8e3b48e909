package unnamed;

import com.evtanix.android.component.BankuaiGGTable;

/** Shows a sector's stock list's new answer (BankuaiGGTable) on the UI thread: the adapter takes it. */
public class GGRefreshTask implements Runnable {

    private final BankuaiGGTable table;
    private final BankuaiGGTableData data;

    public GGRefreshTask(BankuaiGGTable table, BankuaiGGTableData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        BankuaiGGAdapter adapter = BankuaiGGTable.getTableAdapter(table);
        if (adapter != null) {
            adapter.setTableData(data);
        }
    }
}
