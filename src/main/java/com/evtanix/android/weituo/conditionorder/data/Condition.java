package com.evtanix.android.weituo.conditionorder.data;

/**
 * A condition order as the condition-order service sends it (ConditionResponse, funcid 700006):
 * its number, stock, condition type and the condition's text and content (the form's values as
 * JSON), the order that it places when the condition is met, its status ("1" / "3" watching, "4"
 * paused, "5" triggered, "6" ended), and the extend JSON (ExtendsBean).
 */
public class Condition {

    private String conditionNo;
    private String stockcode;
    private String marketcode;
    private Long conditiontype;
    private String conditioninfo;
    private String conditioncontent;
    private String entrusttype;
    private String entrustprice;
    private String entrustamount;
    private String entrustMode;
    private String status;
    private String triggerdate;
    private Long expiredate;
    private String remainValidDays;
    private String extend;
    private long strategyid;

    /** The smart condition order's strategy that placed this order; 0 for none. */
    public long getStrategyid() {
        return strategyid;
    }

    public String getConditionNo() {
        return conditionNo;
    }

    public String getStockcode() {
        return stockcode;
    }

    public String getMarketcode() {
        return marketcode;
    }

    public Long getConditiontype() {
        return conditiontype;
    }

    public String getConditioninfo() {
        return conditioninfo;
    }

    public String getConditioncontent() {
        return conditioncontent;
    }

    public String getEntrusttype() {
        return entrusttype;
    }

    public String getEntrustprice() {
        return entrustprice;
    }

    public String getEntrustamount() {
        return entrustamount;
    }

    public String getEntrustMode() {
        return entrustMode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTriggerdate() {
        return triggerdate;
    }

    public Long getExpiredate() {
        return expiredate;
    }

    public String getRemainValidDays() {
        return remainValidDays;
    }

    public String getExtend() {
        return extend;
    }
}
