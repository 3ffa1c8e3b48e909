package unnamed;

import com.evtanix.android.fundtrade.obj.SybTradeReq;

/** The money fund's trades, grouped by date: business and amount, then fund and state. */
public class SybTradeAdapter extends SectionRowsAdapter<SybTradeReq> {
    public SybTradeAdapter(android.content.Context context) {
        super(context, null, null);
    }

    /** The dates and their trades (type: the list's kind, which the rows do not need). */
    public void setData(java.util.List<String> dates, java.util.Map<String, java.util.List<SybTradeReq>> trades, String type) {
        setGroups(dates, trades);
    }

    @Override
    protected String titleOf(SybTradeReq item) {
        return item.getVc_businessname() + "  " + item.getNd_applicationamount();
    }

    @Override
    protected String detailOf(SybTradeReq item) {
        return item.getVc_fundname() + "  " + item.getCheckflagname();
    }
}
