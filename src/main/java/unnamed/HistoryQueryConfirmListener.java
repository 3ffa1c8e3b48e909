/*
 * The page argument is dropped, so BackClickListener's no-argument constructor alone sets up this
 * listener.
 */
package unnamed;

import com.evtanix.android.component.WeituoHistoryQuery;

/** WeituoHistoryQuery's confirm button: see BackClickListener. */
public class HistoryQueryConfirmListener extends BackClickListener {

    public HistoryQueryConfirmListener(WeituoHistoryQuery page) {
    }
}
