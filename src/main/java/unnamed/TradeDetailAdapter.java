package unnamed;

import com.evtanix.android.fundtrade.obj.TradeDetail;

/** The trade records of one kind, grouped by date: business and fund, then amount and state. */
public class TradeDetailAdapter extends SectionRowsAdapter<TradeDetail> {
    private final String category;

    public TradeDetailAdapter(android.content.Context context, java.util.List<String> dates, java.util.Map<String, java.util.List<TradeDetail>> trades, String category) {
        super(context, dates, trades);
        this.category = category;
    }

    @Override
    protected String titleOf(TradeDetail item) {
        return item.getVc_businessname() + "  " + item.getVc_fundname();
    }

    @Override
    protected String detailOf(TradeDetail item) {
        // The dividend records ("5") tell their shares; the others their amount.
        String amount = "5".equals(category) ? item.getNd_applicationvol() : item.getNd_applicationamount();
        return amount + "  " + item.getCheckflagname();
    }
}
