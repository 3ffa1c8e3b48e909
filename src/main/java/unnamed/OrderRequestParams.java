package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The condition order that the condition-order page (3031) sets up: its stock, its condition
 * (type, the text that the lists show, the form's values as JSON), and the order that it places
 * (entrust type "1" buy, "2" sell, "3" buy and sell; price; amount) which the order page fills.
 */
public class OrderRequestParams {

    public static final String ENTRUST_BUY = "1";
    public static final String ENTRUST_SELL = "2";
    public static final String ENTRUST_BOTH = "3";

    private EQBasicStockInfo stockInfo;
    private int conditionType;
    private String conditionInfo;
    private String conditionContent;
    private String entrustType = ENTRUST_BUY;
    private String entrustPrice;
    private String entrustAmount;

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public int getConditionType() {
        return conditionType;
    }

    public String getConditionInfo() {
        return conditionInfo;
    }

    public String getConditionContent() {
        return conditionContent;
    }

    /** The condition checked by the setting page, with the price that the order starts from. */
    public void setCondition(int type, String info, String content, String entrustType, String price) {
        this.conditionType = type;
        this.conditionInfo = info;
        this.conditionContent = content;
        this.entrustType = entrustType;
        this.entrustPrice = price;
    }

    public String getEntrustType() {
        return entrustType;
    }

    public void setEntrustType(String entrustType) {
        this.entrustType = entrustType;
    }

    public String getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustAmount() {
        return entrustAmount;
    }

    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    // The timed new-share application's request (ApplyUtils.buildRequestContent).
    String functionCode;
    String conditionNo;
    Integer orderType;
    String postString;
    String displayEntry;
    Integer expireDate;

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public void setConditionNo(String conditionNo) {
        this.conditionNo = conditionNo;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    /** The condition's content that the service keeps. */
    public void setPostString(String postString) {
        this.postString = postString;
    }

    /** The condition's text that the lists show. */
    public void setDisplayEntry(String displayEntry) {
        this.displayEntry = displayEntry;
    }

    /** The last day (yyyyMMdd) of the condition. */
    public void setExpireDate(Integer expireDate) {
        this.expireDate = expireDate;
    }
}
