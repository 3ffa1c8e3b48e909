/*
 * Serializable record of one fund's quote data: name, code, current and previous net value with
 * their dates, rate, status mark, type, buy flag, a save timestamp and three gz fields. Identity
 * rests on the fund code alone. equals and hashCode both go through getId, which turns a null or
 * empty id into "", so two objects with the same code are equal whatever their other fields hold.
 */
package com.evtanix.android.bank.manager;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @ClassName: FundInfo
 * @Description: 基金信息
 * 
 */
public class FundInfo implements Serializable {
    /**
     * Set explicitly so that saved instances still deserialize after field changes that keep the
     * stream compatible; changing it makes earlier serialized objects unreadable.
     */
    private static final long serialVersionUID = 104138998071394696L;

    /** 基金名称 **/
    private String fundName;
    /** 基金代码 **/
    private String id;
    /** 净值 **/
    private String nav;
    /** 净值日期 **/
    private String alternationDate;
    /** 前一净值日期 **/
    private String alternationDate1;
    /** 前一净值 **/
    private String nav1;
    /** 涨跌幅 **/
    private String rate;
    /** 基金状态标志 **/
    private String mark;
    /** 基金类型 **/
    private String fundType;
    /** 数据保存时的时间戳 **/
    private long saveTime;
    /** 是否支持购买 **/
    private String buy;
    private String gz;
    private String gzrate;
    private String gzdate;

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    /**
     * Never returns null. For example, an id of null and an id of "" both give "", so such funds
     * compare equal to each other.
     */
    public String getId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getAlternationDate() {
        return alternationDate;
    }

    public void setAlternationDate(String alternationDate) {
        this.alternationDate = alternationDate;
    }

    public String getAlternationDate1() {
        return alternationDate1;
    }

    public void setAlternationDate1(String alternationDate1) {
        this.alternationDate1 = alternationDate1;
    }

    public String getNav1() {
        return nav1;
    }

    public void setNav1(String nav1) {
        this.nav1 = nav1;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    /**
     * Whatever long was stored by setSaveTime or the constructor; zero if never set.
     */
    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getGz() {
        return gz;
    }

    public void setGz(String gz) {
        this.gz = gz;
    }

    public String getGzrate() {
        return gzrate;
    }

    public void setGzrate(String gzrate) {
        this.gzrate = gzrate;
    }

    public String getGzdate() {
        return gzdate;
    }

    public void setGzdate(String gzdate) {
        this.gzdate = gzdate;
    }

    /**
     * Leaves every String field null and saveTime at zero.
     */
    public FundInfo() {
        super();
    }

    /**
     * Argument order differs from field order: buy comes before mark, and saveTime sits between
     * fundType and gz, so positional calls must follow this signature exactly.
     */
    public FundInfo(String fundName, String id, String nav, String alternationDate, String alternationDate1, String nav1, String rate, String buy, String mark, String fundType, long saveTime, String gz, String gzrate, String gzdate) {
        super();
        this.fundName = fundName;
        this.id = id;
        this.nav = nav;
        this.alternationDate = alternationDate;
        this.alternationDate1 = alternationDate1;
        this.nav1 = nav1;
        this.rate = rate;
        this.buy = buy;
        this.mark = mark;
        this.fundType = fundType;
        this.saveTime = saveTime;
        this.gz = gz;
        this.gzrate = gzrate;
        this.gzdate = gzdate;
    }

    @Override
    public int hashCode() {
        // Hashes the fund code as returned by getId(), matching equals; a null or empty id
        // hashes the same as "".
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Returns true for the same instance and false for null or a non-FundInfo; otherwise it
        // compares getId values, and since getId never returns null, the comparison cannot throw.
        return obj == this ? true : (obj instanceof FundInfo) && ((FundInfo) obj).getId().equals(getId());
    }

    @Override
    public String toString() {
        // Prints the raw id field, so a null id shows as "null" here even though getId returns "".
        return "FundInfo [fundName=" + fundName + ", id=" + id + ", nav=" + nav + ", alternationDate=" + alternationDate + ", alternationDate1=" + alternationDate1 + ", nav1=" + nav1 + ", rate=" + rate + ", buy=" + buy + ", mark=" + mark + ", fundType="
                + fundType + ", saveTime=" + saveTime + ", gz=" + gz + ", gzrate=" + gzrate + ", gzdate=" + gzdate + "]";
    }

}
