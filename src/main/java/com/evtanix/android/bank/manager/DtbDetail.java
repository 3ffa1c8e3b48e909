/*
 * Mutable data holder for one fund entry: code, name, net, end date, and four period fields
 * oneYear, towYear, threeYear and fiveYear, all kept as strings with no parsing or validation.
 */
package com.evtanix.android.bank.manager;

/**
 * @ClassName: DtbDetail
 * @Description: 定投宝子数据
 */

public class DtbDetail {
    /**
     * Every field starts null under the no-arg constructor and changes only through its setter or
     * the full constructor.
     */
    private String fundCode;
    private String fundName;
    private String net;
    private String enddate;
    private String oneYear;
    private String towYear;
    private String threeYear;
    private String fiveYear;

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getOneYear() {
        return oneYear;
    }

    public void setOneYear(String oneYear) {
        this.oneYear = oneYear;
    }

    public String getTowYear() {
        return towYear;
    }

    public void setTowYear(String towYear) {
        this.towYear = towYear;
    }

    public String getThreeYear() {
        return threeYear;
    }

    public void setThreeYear(String threeYear) {
        this.threeYear = threeYear;
    }

    public String getFiveYear() {
        return fiveYear;
    }

    public void setFiveYear(String fiveYear) {
        this.fiveYear = fiveYear;
    }

    @Override
    public String toString() {
        // Lists all eight fields by name; null fields print as "null".
        return "DtbDetail [fundCode=" + fundCode + ", fundName=" + fundName + ", net=" + net + ", enddate=" + enddate + ", oneYear=" + oneYear
                + ", towYear=" + towYear + ", threeYear=" + threeYear + ", fiveYear=" + fiveYear + "]";
    }

    /**
     * Arguments map one to one onto the fields in declaration order, so swapping two adjacent
     * strings here compiles but silently stores them in the wrong fields.
     */
    public DtbDetail(String fundCode, String fundName, String net, String enddate, String oneYear, String towYear, String threeYear, String fiveYear) {
        super();
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.net = net;
        this.enddate = enddate;
        this.oneYear = oneYear;
        this.towYear = towYear;
        this.threeYear = threeYear;
        this.fiveYear = fiveYear;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public DtbDetail() {
        super();
    }

}
