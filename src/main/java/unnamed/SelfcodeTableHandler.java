/*
 * Bound to the main looper, so a message sent from any thread reaches the table on the UI thread.
 * Its what picks showing or closing the tip; any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.SelfcodeTable;

/** Shows (SHOW_POP_UP_NOTICE) and closes (DISMISS_POP_UP_NOTICE) the self-stock list's tip on the UI thread. */
public class SelfcodeTableHandler extends Handler {

    private final SelfcodeTable table;

    public SelfcodeTableHandler(SelfcodeTable table) {
        super(Looper.getMainLooper());
        this.table = table;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SelfcodeTable.SHOW_POP_UP_NOTICE) {
            SelfcodeTable.showPopupNotice(table);
        } else if (msg.what == SelfcodeTable.DISMISS_POP_UP_NOTICE) {
            SelfcodeTable.dismissPopupNotice(table);
        }
    }
}
