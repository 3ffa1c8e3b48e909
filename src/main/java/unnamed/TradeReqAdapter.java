package unnamed;

import com.evtanix.android.fundtrade.obj.TradingReq;

/** The trades in progress, grouped by date: fund and amount, then the trade's time. */
public class TradeReqAdapter extends SectionRowsAdapter<TradingReq> {
    public TradeReqAdapter(android.content.Context context, java.util.List<String> dates, java.util.Map<String, java.util.List<TradingReq>> trades) {
        super(context, dates, trades);
    }

    @Override
    protected String titleOf(TradingReq item) {
        return item.getFundName() + "  " + item.getApplicationAmountText();
    }

    @Override
    protected String detailOf(TradingReq item) {
        return item.getTransActionDate() + " " + item.getTransActionTime();
    }
}
