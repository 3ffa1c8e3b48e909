package unnamed;

import com.evtanix.android.component.TodayDeal;

/** Today's deals (TodayDeal): a row a deal, the page's columns in their colours. */
public class DealAdapter extends GridListAdapter {

    private final TodayDeal page;

    public DealAdapter(TodayDeal page) {
        super(page.getContext());
        this.page = page;
    }

    @Override
    protected String[][] texts() {
        return TodayDeal.getTexts(page);
    }

    @Override
    protected int[][] codes() {
        return TodayDeal.getCodes(page);
    }
}
