package unnamed;

import com.evtanix.android.component.OuterFuturesListView;

/** Shows the outer futures list's new rows on the UI thread. */
public class FutureRefreshTask implements Runnable {

    private final OuterFuturesListView list;

    public FutureRefreshTask(OuterFuturesListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        FutureListAdapter adapter = OuterFuturesListView.getAdapter(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
