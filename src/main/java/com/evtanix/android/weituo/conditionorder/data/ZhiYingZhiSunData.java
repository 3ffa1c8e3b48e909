package com.evtanix.android.weituo.conditionorder.data;

/**
 * The take-profit / stop-loss input (100404): the profit and the loss percentages that sell the
 * holding, with the holding's profit (CCYK) and cost (CCCB).
 */
public class ZhiYingZhiSunData {

    private String yingLi;
    private String kuiSun;
    private String ccyk;
    private String cccb;

    public String getYingLi() {
        return yingLi;
    }

    public void setYingLi(String yingLi) {
        this.yingLi = yingLi;
    }

    public String getKuiSun() {
        return kuiSun;
    }

    public void setKuiSun(String kuiSun) {
        this.kuiSun = kuiSun;
    }

    public String getCCYK() {
        return ccyk;
    }

    public void setCCYK(String ccyk) {
        this.ccyk = ccyk;
    }

    public String getCCCB() {
        return cccb;
    }

    public void setCCCB(String cccb) {
        this.cccb = cccb;
    }
}
