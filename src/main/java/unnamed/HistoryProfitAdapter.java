package unnamed;

import com.evtanix.android.fundtrade.obj.HistoryProfitBean;

/** The held funds' past incomes, grouped by date: fund and income, then the bank and amount. */
public class HistoryProfitAdapter extends SectionRowsAdapter<HistoryProfitBean> {
    public HistoryProfitAdapter(android.content.Context context, java.util.List<String> dates, java.util.Map<String, java.util.List<HistoryProfitBean>> profits) {
        super(context, dates, profits);
    }

    @Override
    protected String titleOf(HistoryProfitBean item) {
        return item.getFundName() + "  " + item.getIncome();
    }

    @Override
    protected String detailOf(HistoryProfitBean item) {
        return item.getBankName() + " " + item.getBankAccountSuffix() + "  " + item.getConfirmedAmount();
    }
}
