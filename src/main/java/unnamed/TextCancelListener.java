package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.DBXGTable;

/** The cancel button of the paid stock pick's dialog (DBXGTable): it closes. */
public class TextCancelListener implements DialogInterface.OnClickListener {

    public TextCancelListener(DBXGTable table) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
