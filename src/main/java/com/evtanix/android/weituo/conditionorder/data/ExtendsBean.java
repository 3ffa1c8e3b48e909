package com.evtanix.android.weituo.conditionorder.data;

/** A condition order's extend JSON: the stock's name. */
public class ExtendsBean {

    private String stockname;

    public String getStockname() {
        return stockname;
    }
}
