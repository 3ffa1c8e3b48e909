package unnamed;

import android.text.TextUtils;

/**
 * A stock as the quote and trading pages pass it on: name, code and market. The pages read these
 * under several names (stockName, a and o the name; stockCode, b, code and l the code; marketId,
 * market, marketCode and m the market), which the constructors all set. A page that reads the
 * stock as a RuntimeDataManager2 takes a StockInfo too, and the fullest of the stock's names, the
 * newer pages' EQBasicStockInfo, is a StockInfo: a page that reads a StockInfo takes theirs.
 */
public class StockInfo extends RuntimeDataManager2 {

    public String marketCode;
    public String market;
    public String marketType;
    public String a;
    public String b;
    public String l;
    public String m;
    public String o;
    /** For a third-party app opened as a "stock": its package and where to get it. */
    public String packageId;
    public String downloadUrl;

    public StockInfo() {
    }

    public StockInfo(String name, String code) {
        this(name, code, null);
    }

    public StockInfo(String name, String code, String market) {
        super(name, code, market);
        this.a = name;
        this.o = name;
        this.b = code;
        this.l = code;
        this.marketCode = market;
        this.market = market;
        this.m = market;
    }

    public boolean hasMarketType() {
        return !TextUtils.isEmpty(marketType);
    }

    /** Same code and market. */
    public boolean isSameStock(StockInfo other) {
        return other != null && TextUtils.equals(stockCode, other.stockCode)
                && TextUtils.equals(marketId, other.marketId);
    }
}
