/*
 * Passes a WeituoHistoryQuery page, title and message straight to MessageDialogTask and adds no
 * behaviour of its own.
 */
package unnamed;

import com.evtanix.android.component.WeituoHistoryQuery;

/** WeituoHistoryQuery's message dialog (showDialog): see MessageDialogTask. */
public class HistoryQueryDialogRunnable extends MessageDialogTask {

    public HistoryQueryDialogRunnable(WeituoHistoryQuery page, String title, String message) {
        super(page, title, message);
    }
}
