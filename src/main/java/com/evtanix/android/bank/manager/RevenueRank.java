package com.evtanix.android.bank.manager;

public class RevenueRank {
    private java.lang.String id;
    private java.lang.String name;
    private java.lang.String month;
    private java.lang.String tmonth;
    private java.lang.String hyear;
    private java.lang.String year;
    private java.lang.String nowyear;
    private java.lang.String week;
    private java.lang.String twoyear;
    private java.lang.String tyear;
    private java.lang.String now;
    private String buy;
    private java.lang.String ztsg;
    private String enddate;
    private java.lang.String type;
    private String net;
    private java.lang.String totalnet;
    private java.lang.String ranges;
    private java.lang.String rate;
    private java.lang.String updatetime;
    public String getBuy() { return buy; }
    public String getEnddate() { return enddate; }
    public java.lang.String getId() { return id; }
    public java.lang.String getMonth() { return month; }
    public java.lang.String getName() { return name; }
    public String getNet() { return net; }
    public java.lang.String getNowyear() { return nowyear; }
    public java.lang.String getRate() { return rate; }
    public java.lang.String getTmonth() { return tmonth; }
    public java.lang.String getTotalnet() { return totalnet; }
    public java.lang.String getType() { return type; }
    public java.lang.String getWeek() { return week; }
    public java.lang.String getYear() { return year; }
    public java.lang.String getZtsg() { return ztsg; }
    public void setBuy(java.lang.String buy) { this.buy = buy; }
    public void setEnddate(java.lang.String enddate) { this.enddate = enddate; }
    public void setHyear(java.lang.String hyear) { this.hyear = hyear; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setMonth(java.lang.String month) { this.month = month; }
    public void setName(java.lang.String name) { this.name = name; }
    public void setNet(java.lang.String net) { this.net = net; }
    public void setNow(java.lang.String now) { this.now = now; }
    public void setNowyear(java.lang.String nowyear) { this.nowyear = nowyear; }
    public void setRanges(java.lang.String ranges) { this.ranges = ranges; }
    public void setRate(java.lang.String rate) { this.rate = rate; }
    public void setTmonth(java.lang.String tmonth) { this.tmonth = tmonth; }
    public void setTotalnet(java.lang.String totalnet) { this.totalnet = totalnet; }
    public void setTwoyear(java.lang.String twoyear) { this.twoyear = twoyear; }
    public void setTyear(java.lang.String tyear) { this.tyear = tyear; }
    public void setType(java.lang.String type) { this.type = type; }
    public void setUpdatetime(java.lang.String updatetime) { this.updatetime = updatetime; }
    public void setWeek(java.lang.String week) { this.week = week; }
    public void setYear(java.lang.String year) { this.year = year; }
    public void setZtsg(java.lang.String ztsg) { this.ztsg = ztsg; }
}
