package unnamed;

import com.evtanix.android.component.TodayWeituo;

/** Shows TodayWeituo's new grids: its list redraws its rows. */
public class WeituoRefreshTask implements Runnable {

    private final TodayWeituo page;

    public WeituoRefreshTask(TodayWeituo page) {
        this.page = page;
    }

    @Override
    public void run() {
        TodayWeituo.getAdapter(page).notifyDataSetChanged();
    }
}
