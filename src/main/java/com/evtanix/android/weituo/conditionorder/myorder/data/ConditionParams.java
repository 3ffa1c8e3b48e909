package com.evtanix.android.weituo.conditionorder.myorder.data;

/**
 * A request to the condition-order service (ConditionOrderUtils.sendRequest, as JSON): its funcid
 * (700001 create, 700002 delete, 700003 change, 700004 stop, 700005 continue, 700006 list), the
 * user and the trading account (clientid), the list (flag), its page size (amount) and cursor
 * (positionstr), the order's number, the order to create (OrderRequestParams), and extend2.
 */
public class ConditionParams {

    private String funcid;
    private String conditionNo;
    private int userid;
    private int flag;
    private int amount;
    private String clientid;
    private String positionstr;
    private String extend2;
    private String stockcode;
    private String stockname;
    private String marketcode;
    private long conditiontype;
    private String conditioninfo;
    private String conditioncontent;
    private String entrusttype;
    private String entrustprice;
    private String entrustamount;

    public ConditionParams(String funcid, String conditionNo, String clientid) {
        this.funcid = funcid;
        this.conditionNo = conditionNo;
        this.clientid = clientid;
    }

    public String getFuncid() {
        return funcid;
    }

    public String getClientid() {
        return clientid;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPositionstr(String positionstr) {
        this.positionstr = positionstr;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    /** The order to create: its stock, condition and the order that the condition places. */
    public void setOrder(String stockcode, String stockname, String marketcode, long conditiontype,
                         String conditioninfo, String conditioncontent, String entrusttype,
                         String entrustprice, String entrustamount) {
        this.stockcode = stockcode;
        this.stockname = stockname;
        this.marketcode = marketcode;
        this.conditiontype = conditiontype;
        this.conditioninfo = conditioninfo;
        this.conditioncontent = conditioncontent;
        this.entrusttype = entrusttype;
        this.entrustprice = entrustprice;
        this.entrustamount = entrustamount;
    }
}
