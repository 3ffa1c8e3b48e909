package com.evtanix.android.weituo.conditionorder.data;

/** The MACD condition's input (MACDView): buy or sell, the chart's cycle and the MACD state. */
public class MACDData {

    private boolean buyOrSell;
    private String junXian;
    private String macd;

    public void setBuyOrSell(boolean buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public void setJunXian(String junXian) {
        this.junXian = junXian;
    }

    public void setMacd(String macd) {
        this.macd = macd;
    }
}
