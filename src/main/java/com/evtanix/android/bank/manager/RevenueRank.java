/*
 * Holds one fund's row in a revenue ranking: identity, period returns, purchase status,
 * per-ten-thousand earnings and annualised rate, plus a numeric save timestamp. All of these
 * except the timestamp are kept as the raw strings they arrive as. No getter or setter converts,
 * trims or validates anything, so a value set as null or "" comes back exactly so, and callers
 * must parse any figure themselves. toString dumps every field for logging.
 */
package com.evtanix.android.bank.manager;

/**
 * A plain mutable bean with only the default constructor. Every string field starts null and
 * saveTime starts 0 until its setter is called, so a partly filled row is normal.
 */
public class RevenueRank {
    private String id; //基金代码
    private String name;//基金名称
    private String totalnet;
    private String month;//近1月收益
    private String tmonth;//近3月收益
    private String year;
    private String hyear;
    private String nowyear;//今年以来收益
    private String week;//近1周收益
    private String twoyear;//近2年收益
    private String tyear;//近3年收益
    private String now;//今日收益
    private String buy;//认购状态
    private String ztsg;//暂停申购
    private String enddate;
    private String type; //基金类型
    private String net;//万份收益
    private String rate;//年化收益率
    /**
     * The field is spelled ranges, and the getter and setter use the same spelling, getRanges and
     * setRanges.
     */
    private String ranges;
    private String updatetime;
    /**
     * The only non-string field. It is stored as a long exactly as given, with no unit or clock
     * applied here, and it stays 0 when never set.
     */
    private long saveTime;//保存时间

    public String getBuy() {
        return buy;
    }


    public String getEnddate() {
        return enddate;
    }

    public String getHyear() {
        return hyear;
    }

    public String getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getNet() {
        return net;
    }

    public String getNow() {
        return now;
    }

    public String getNowyear() {
        return nowyear;
    }

    public String getRanges() {
        return ranges;
    }

    public String getRate() {
        return rate;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getTmonth() {
        return tmonth;
    }

    public String getTotalnet() {
        return totalnet;
    }

    public String getTwoyear() {
        return twoyear;
    }

    public String getTyear() {
        return tyear;
    }

    public String getType() {
        return type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getWeek() {
        return week;
    }

    public String getYear() {
        return year;
    }

    public String getZtsg() {
        return ztsg;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setHyear(String hyear) {
        this.hyear = hyear;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public void setNowyear(String nowyear) {
        this.nowyear = nowyear;
    }

    public void setRanges(String ranges) {
        this.ranges = ranges;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Takes whatever the caller passes; nothing here checks it against updatetime or enddate.
     */
    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setTmonth(String tmonth) {
        this.tmonth = tmonth;
    }

    public void setTotalnet(String totalnet) {
        this.totalnet = totalnet;
    }

    public void setTwoyear(String twoyear) {
        this.twoyear = twoyear;
    }

    public void setTyear(String tyear) {
        this.tyear = tyear;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setZtsg(String ztsg) {
        this.ztsg = ztsg;
    }

    @Override
    public String toString() {
        // Prints fields in a different order from their declaration, with totalnet and rate coming
        // after net, so log readers should go by key names rather than position. Null fields print
        // as the word null.
        return "RevenueRank [id=" + id + ", name=" + name + ", month=" + month + ", tmonth=" + tmonth + ", year=" + year
                + ", hyear=" + hyear + ", nowyear=" + nowyear + ", week=" + week + ", twoyear=" + twoyear + ", tyear="
                + tyear + ", now=" + now + ", buy=" + buy + ", ztsg=" + ztsg + ", enddate=" + enddate + ", type=" + type
                + ", net=" + net + ", totalnet=" + totalnet + ", ranges=" + ranges + ", rate=" + rate + ", updatetime="
                + updatetime + ", saveTime=" + saveTime + "]";
    }


}
