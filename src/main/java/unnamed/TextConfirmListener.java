package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.DBXGTable;

/** The button that the paid stock pick's answer gives (DBXGTable's dialog): it opens the button's address. */
public class TextConfirmListener implements DialogInterface.OnClickListener {

    private final DBXGTable table;

    public TextConfirmListener(DBXGTable table) {
        this.table = table;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DBXGTable.openHref(table, DBXGTable.getDialogButton(table).getHref());
    }
}
