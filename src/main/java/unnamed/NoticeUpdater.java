package unnamed;

import android.widget.Toast;

import com.evtanix.android.component.SelectStockInCommonUseTable;

/**
 * Shows the server's refusal of the common stock-pick list's request (SelectStockInCommonUseTable):
 * its title and text, as a toast, on the UI thread.
 */
public class NoticeUpdater implements Runnable {

    private final SelectStockInCommonUseTable table;

    public NoticeUpdater(SelectStockInCommonUseTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        String title = SelectStockInCommonUseTable.getResultTitle(table);
        String text = SelectStockInCommonUseTable.getResultValue(table);
        Toast.makeText(table.getContext(), title == null || title.isEmpty() ? text : title + ": " + text,
                Toast.LENGTH_LONG).show();
    }
}
