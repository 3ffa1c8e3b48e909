package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.DBXGTable;

/** The paid stock pick's dialog (DBXGTable) closed: the table lets it go. */
public class OrderDismissListener implements DialogInterface.OnDismissListener {

    private final DBXGTable table;

    public OrderDismissListener(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DBXGTable.clearDialog(table);
    }
}
