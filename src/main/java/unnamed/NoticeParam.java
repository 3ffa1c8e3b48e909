package unnamed;

/** What opens a company notice list (CompanyNoticeList, parameter type 32): the notices' URL and the stock's code. */
public class NoticeParam {

    private final String requestParam;
    private final String stockCode;

    public NoticeParam(String requestParam, String stockCode) {
        this.requestParam = requestParam;
        this.stockCode = stockCode;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public String getStockCode() {
        return stockCode;
    }
}
