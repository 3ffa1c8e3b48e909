package unnamed;

import com.evtanix.android.component.CaptialStockListDragableTable;

/** Shows the capital stock list's new model on the UI thread: its rows and header redraw. */
public class CaptialStockRefreshTask implements Runnable {

    private final CaptialStockListDragableTable table;

    public CaptialStockRefreshTask(CaptialStockListDragableTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        TableAdapter adapter = table.getSimpleListAdapter();
        if (adapter != null) {
            table.getHeader().setModel(adapter.getModel());
            adapter.notifyDataSetChanged();
        }
    }
}
