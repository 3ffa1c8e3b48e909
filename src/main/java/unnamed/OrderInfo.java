package unnamed;

/** One holding as the detail page (mingxi) takes it: the row's values of the holdings list. */
public class OrderInfo {

    public String stockName;
    public String stockCode;
    public String riseFall;
    public String yingKui;
    public String cost;
    public String currencyPrice;
    public String shareholder;
    public String chiGu;
    public String keYong;
    public String haoShui;

    public OrderInfo(String stockName, String stockCode) {
        this.stockName = stockName;
        this.stockCode = stockCode;
    }
}
