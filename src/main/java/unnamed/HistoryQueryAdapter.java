package unnamed;

import com.evtanix.android.component.WeituoHistoryQuery;

/** The deals of the queried dates (WeituoHistoryQuery): a row a deal, the page's columns in their colours. */
public class HistoryQueryAdapter extends GridListAdapter {

    private final WeituoHistoryQuery page;

    public HistoryQueryAdapter(WeituoHistoryQuery page) {
        super(page.getContext());
        this.page = page;
    }

    @Override
    protected String[][] texts() {
        return WeituoHistoryQuery.getStringTable(page);
    }

    @Override
    protected int[][] codes() {
        return WeituoHistoryQuery.getIntTable(page);
    }
}
