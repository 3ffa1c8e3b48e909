package unnamed;

import com.evtanix.android.component.TodayWeituo;

/** Today's orders (TodayWeituo): a row an order, the page's columns in their colours. */
public class WeituoAdapter extends GridListAdapter {

    private final TodayWeituo page;

    public WeituoAdapter(TodayWeituo page) {
        super(page.getContext());
        this.page = page;
    }

    @Override
    protected String[][] texts() {
        return TodayWeituo.getTexts(page);
    }

    @Override
    protected int[][] codes() {
        return TodayWeituo.getCodes(page);
    }
}
