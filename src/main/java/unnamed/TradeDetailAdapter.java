package unnamed;

import com.evtanix.android.fundtrade.obj.TradeDetail;

/** The trade records of one kind, grouped by date: fund, then amount and state. */
public class TradeDetailAdapter extends SectionRowsAdapter<TradeDetail> {
    private final String category;

    public TradeDetailAdapter(android.content.Context context, java.util.List<String> dates, java.util.Map<String, java.util.List<TradeDetail>> trades, String category) {
        super(context, dates, trades);
        this.category = category;
    }

    @Override
    protected String titleOf(TradeDetail item) {
        return item.getVc_fundname() + "  " + item.getVc_fundcode();
    }

    @Override
    protected String detailOf(TradeDetail item) {
        // Buys, plan payments and cancelled buys ("0", "1", "5") tell their money; redemptions, conversions and
        // dividends their shares.
        String amount = "015".contains(category) ? item.getNd_applicationamount() : item.getNd_applicationvol();
        return amount + "  " + item.getC_confirmflagname();
    }
}
