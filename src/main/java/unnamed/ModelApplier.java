package unnamed;

import com.evtanix.android.component.BankuaiTable;

/** Shows the sector list's new answer (BankuaiTable) on the UI thread: the adapter takes its model. */
public class ModelApplier implements Runnable {

    private final BankuaiTable table;
    private final TableModel model;

    public ModelApplier(BankuaiTable table, TableModel model) {
        this.table = table;
        this.model = model;
    }

    @Override
    public void run() {
        BankuaiTableAdapter adapter = BankuaiTable.getAdapter(table);
        if (adapter != null) {
            adapter.setModel(model);
        }
    }
}
