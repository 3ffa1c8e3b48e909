package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * A limit-up stock's analysis (HangqingZTAnalysis): the stock's code and name, the summary of why
 * it rose to its limit, and the names of its reasons' tags (at most three; null where the answer
 * gives none).
 */
public class ZTStockData {

    private final String stockCode;
    private final String stockName;
    private final String summary;
    private final List<String> tags;

    public ZTStockData(String stockCode, String stockName, String summary, List<String> tags) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.summary = summary;
        this.tags = tags;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getTags() {
        return tags;
    }

    /** An analysis names its stock (code and name) and says why it rose. */
    public boolean isValid() {
        return !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(summary);
    }
}
