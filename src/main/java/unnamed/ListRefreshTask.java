package unnamed;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * Shows a landscape table's new model (the page gave it to its list's adapter) on the UI thread:
 * the list redraws its rows. The refresh tasks of the other landscape tables are this task.
 */
public class ListRefreshTask implements Runnable {

    private final ColumnDragableTable table;

    public ListRefreshTask(ColumnDragableTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        TableAdapter adapter = table.getSimpleListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
