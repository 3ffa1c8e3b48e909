package unnamed;

import com.evtanix.android.component.TodayDeal;

/** Shows TodayDeal's new grids: its list redraws its rows. */
public class RefreshTask2 implements Runnable {

    private final TodayDeal page;

    public RefreshTask2(TodayDeal page) {
        this.page = page;
    }

    @Override
    public void run() {
        TodayDeal.getAdapter(page).notifyDataSetChanged();
    }
}
