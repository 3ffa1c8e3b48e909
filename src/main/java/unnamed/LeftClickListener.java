package unnamed;

import android.view.View;

import com.evtanix.android.component.StockHeadline;

/**
 * The left side of the stock page's older headline (StockHeadline): the stock before this one in
 * the list that the page was opened from (the saved TitleLabelListStruct), the last one before the
 * first; its stock page (2205) takes the place of this one.
 */
public class LeftClickListener implements View.OnClickListener {

    private final StockHeadline headline;

    public LeftClickListener(StockHeadline headline) {
        this.headline = headline;
    }

    @Override
    public void onClick(View view) {
        step(headline, -1);
    }

    /** Opens the stock that stands delta places from the headline's stock in the saved list. */
    static void step(StockHeadline headline, int delta) {
        TitleLabelListStruct list = com.evtanix.middleware.MiddlewareProxy.getTitleLabelListStruct();
        StockInfo stock = StockHeadline.getStockInfo(headline);
        if (list == null || stock == null || list.getStockCodeList() == null
                || list.getStockCodeList().size() < 2) {
            return;
        }
        StringList codes = list.getStockCodeList();
        StringList names = list.getStockNameList();
        int at = codes.indexOf(stock.stockCode);
        int next = ((at < 0 ? 0 : at + delta) + codes.size()) % codes.size();
        String name = names != null && next < names.size() ? names.get(next) : null;
        // The stock page in front makes way for a new one: every component asks for the next stock.
        FrameOperation open = new FrameOperation(ActionParam.ACTION_REPLACE, 2205);
        open.setForceGoto(true);
        open.setParam(new ParamPair(1, new StockInfo(name, codes.get(next))));
        AppCore.executeAction(open);
    }
}
