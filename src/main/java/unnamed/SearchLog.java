package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * One entry of the stock search log, newest first: the stock that was picked (the search views
 * take a log row as the stock it names); its row shows code and name.
 */
public class SearchLog extends EQBasicStockInfo {

    public SearchLog(String stockName, String stockCode, String market) {
        super(stockName, stockCode, market);
    }

    @Override
    public String toString() {
        return mStockCode + " " + (mStockName == null ? "" : mStockName);
    }
}
