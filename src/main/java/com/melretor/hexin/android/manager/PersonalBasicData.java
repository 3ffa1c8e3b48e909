/*
 * Holds one fund's data as strings, plus two maps, and flattens it into an Android Parcel for
 * passing between components. The getters and setters only read and store fields, with no checks
 * or conversion. writeToParcel writes the 32 strings in a fixed order and then the two maps.
 * CREATOR has to read them back in exactly that order, so adding, removing or reordering a field
 * needs matching changes on both sides.
 */
package com.melretor.hexin.android.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import unnamed.PersonalBasicDataCreator;

public class PersonalBasicData implements Parcelable {
    private String id;// 基金id(代码)

    private String name;// 基金名称

    private String type;// 基金类型

    private String buy;// 买入状态

    private String ztsg;// 暂停申购

    private String admin;// 基金公司

    private String adminid;// 基金公司id

    private String tmonth;// 近月涨跌幅

    private String year;// 近年涨跌幅

    private String net;// 单位净值

    private String totalnet;// 累计净值

    private String date;// 日期

    private String asset;// 净资产

    private String rate;// 增长率

    private String manager;// 基金经理

    private String range;// 分红状态

    private String sgoldfl;// 申购费率

    private String sgfl;// 折扣后的

    private String zkl;

    private String dt;

    private String hqCode;// 行情code

    private String ifgz;// 是否关注

    private String ifNew;// 是否新发基金

    private String rgstart;// 新发基金开始时间

    private String rgend;// 新发基金结束时间

    private String mjgm;

    private String mz;

    // 货币

    private String moneyDqlc;// 七日年化
    /**
     * This and the other money-prefixed strings are written to the parcel after the 27 general
     * strings and before the maps.
     */
    private String moneyType;// 按天理财；按周理财；按月理财；高端理财
    private String moneyRisk;// 风险等级
    private String moneyLcqx;// 理财期限
    private String moneySyfp;// 收益分配

    /**
     * Raw Map types. Both maps go through Parcel.writeMap, so their keys and values must be types
     * a Parcel can write. Neither map appears in toString.
     */
    private Map moneyJdsy;// 近期收益

    private Map normalJdsy;// 近期收益

    /**
     * The Parcelable contract needs this public static field. PersonalBasicDataCreator rebuilds
     * the object and must follow the field order used by writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new PersonalBasicDataCreator();

    /**
     * Returns 0 because the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Every value is kept as a string, so numeric-looking data such as rates and net values reach
     * callers unparsed.
     */
    public String getAdmin() {
        return admin;
    }

    public String getAdminid() {
        return (adminid);
    }

    public String getAsset() {
        return asset;
    }

    public String getBuy() {
        return buy;
    }

    public String getDate() {
        return date;
    }

    public String getDt() {
        return dt;
    }

    public String getHqCode() {
        return hqCode;
    }

    public String getId() {
        return id;
    }

    public String getIfNew() {
        return ifNew;
    }

    public String getIfgz() {
        return ifgz;
    }

    public String getManager() {
        return manager;
    }

    public String getMjgm() {
        return mjgm;
    }

    public String getMoneyDqlc() {
        return moneyDqlc;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made by a caller show up in
     * this object.
     */
    public Map getMoneyJdsy() {
        return moneyJdsy;
    }

    public String getMoneyLcqx() {
        return moneyLcqx;
    }

    public String getMoneyRisk() {
        return moneyRisk;
    }

    public String getMoneySyfp() {
        return moneySyfp;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getMz() {
        return mz;
    }

    public String getName() {
        return name;
    }

    public String getNet() {
        return net;
    }

    public Map getNormalJdsy() {
        return normalJdsy;
    }

    public String getRange() {
        return range;
    }

    public String getRate() {
        return rate;
    }

    public String getRgend() {
        return rgend;
    }

    public String getRgstart() {
        return rgstart;
    }

    public String getSgfl() {
        return sgfl;
    }

    public String getSgoldfl() {
        return sgoldfl;
    }

    public String getTmonth() {
        return tmonth;
    }

    public String getTotalnet() {
        return totalnet;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getZkl() {
        return zkl;
    }

    public String getZtsg() {
        return ztsg;
    }

    /**
     * Setters store the value as given, null included, with no validation or trimming.
     */
    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setHqCode(String hqCode) {
        this.hqCode = hqCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfNew(String ifNew) {
        this.ifNew = ifNew;
    }

    public void setIfgz(String ifgz) {
        this.ifgz = ifgz;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setMjgm(String mjgm) {
        this.mjgm = mjgm;
    }

    public void setMoneyDqlc(String moneyDqlc) {
        this.moneyDqlc = moneyDqlc;
    }

    /**
     * Keeps the caller's map reference, so later changes by the caller are seen here and in the
     * next parcel write.
     */
    public void setMoneyJdsy(Map moneyJdsy) {
        this.moneyJdsy = moneyJdsy;
    }

    public void setMoneyLcqx(String moneyLcqx) {
        this.moneyLcqx = moneyLcqx;
    }

    public void setMoneyRisk(String moneyRisk) {
        this.moneyRisk = moneyRisk;
    }

    public void setMoneySyfp(String moneySyfp) {
        this.moneySyfp = moneySyfp;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setNormalJdsy(Map normalJdsy) {
        this.normalJdsy = normalJdsy;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRgend(String rgend) {
        this.rgend = rgend;
    }

    public void setRgstart(String rgstart) {
        this.rgstart = rgstart;
    }

    public void setSgfl(String sgfl) {
        this.sgfl = sgfl;
    }

    public void setSgoldfl(String sgoldfl) {
        this.sgoldfl = sgoldfl;
    }

    public void setTmonth(String tmonth) {
        this.tmonth = tmonth;
    }

    public void setTotalnet(String totalnet) {
        this.totalnet = totalnet;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setZkl(String zkl) {
        this.zkl = zkl;
    }

    public void setZtsg(String ztsg) {
        this.ztsg = ztsg;
    }

    @Override
    public String toString() {
        return "PersonalBasicData [id=" + id + ", name=" + name + ", type=" + type + ", buy=" + buy + ", ztsg=" + ztsg
                + ", admin=" + admin + ", adminid=" + adminid + ", tmonth=" + tmonth + ", year=" + year + ", net="
                + net + ", totalnet=" + totalnet + ", date=" + date + ", asset=" + asset + ", rate=" + rate
                + ", manager=" + manager + ", range=" + range + ", sgoldfl=" + sgoldfl + ", sgfl=" + sgfl + ", zkl="
                + zkl + ", dt=" + dt + ", hqCode=" + hqCode + ", ifgz=" + ifgz + ", ifNew=" + ifNew + ", rgstart="
                + rgstart + ", rgend=" + rgend + ", mjgm=" + mjgm + ", mz=" + mz + ", moneyDqlc=" + moneyDqlc
                + ", moneyType=" + moneyType + ", moneyRisk=" + moneyRisk + ", moneyLcqx=" + moneyLcqx
                + ", moneySyfp=" + moneySyfp + "]";
    }

    /**
     * Each field is written in declaration order, and that order is the whole layout, since a
     * Parcel carries no field names. writeString accepts null, so unset fields come back as null
     * when read with readString.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(buy);
        dest.writeString(ztsg);
        dest.writeString(admin);
        dest.writeString(adminid);
        dest.writeString(tmonth);
        dest.writeString(year);
        dest.writeString(net);
        dest.writeString(totalnet);
        dest.writeString(date);
        dest.writeString(asset);
        dest.writeString(rate);
        dest.writeString(manager);
        dest.writeString(range);
        dest.writeString(sgoldfl);
        dest.writeString(sgfl);
        dest.writeString(zkl);
        dest.writeString(dt);
        dest.writeString(hqCode);
        dest.writeString(ifgz);
        dest.writeString(ifNew);
        dest.writeString(rgstart);
        dest.writeString(rgend);
        dest.writeString(mjgm);
        dest.writeString(mz);
        // The five money strings follow the 27 general ones; a reader must skip or consume all
        // earlier strings to reach them.
        dest.writeString(moneyDqlc);
        dest.writeString(moneyType);
        dest.writeString(moneyRisk);
        dest.writeString(moneyLcqx);
        dest.writeString(moneySyfp);
        // The maps go last, moneyJdsy before normalJdsy, and writeMap stores each entry's key and
        // value.
        dest.writeMap(moneyJdsy);
        dest.writeMap(normalJdsy);
    }

}
