package unnamed;

import com.evtanix.android.component.BankuaiDdeTable;

/** Shows the sectors' DDE list's new answer (BankuaiDdeTable) on the UI thread: the adapter takes it. */
public class TableRefreshTask implements Runnable {

    private final BankuaiDdeTable table;
    private final BankuaiGGTableData data;

    public TableRefreshTask(BankuaiDdeTable table, BankuaiGGTableData data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public void run() {
        BankuaiDdeAdapter adapter = BankuaiDdeTable.getTableAdapter(table);
        if (adapter != null) {
            adapter.setTableData(data);
        }
    }
}
