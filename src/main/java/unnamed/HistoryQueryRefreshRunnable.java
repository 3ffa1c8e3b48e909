package unnamed;

import com.evtanix.android.component.WeituoHistoryQuery;

/** Shows WeituoHistoryQuery's new tables: its list redraws its rows. */
public class HistoryQueryRefreshRunnable implements Runnable {

    private final WeituoHistoryQuery page;

    public HistoryQueryRefreshRunnable(WeituoHistoryQuery page) {
        this.page = page;
    }

    @Override
    public void run() {
        WeituoHistoryQuery.getAdapter(page).notifyDataSetChanged();
    }
}
