/*
 * Holds one fund's details as strings plus two nested maps, and carries them between Android
 * components as a Parcelable. PersonalFundRequest.parseJson builds an instance with the no-arg
 * constructor and the setters. It reads with optString, so a field it sets from a missing key
 * becomes "" rather than null, while fields on branches it skips stay null. writeToParcel and
 * readFromParcel must list the fields in the same order, and CREATOR calls the Parcel constructor
 * to rebuild a copy on the receiving side.
 */
package com.evtanix.android.bank.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class PersonalBasicData implements Parcelable {
    
    
    /* 基金代码 */
    private String id;
    
    /**
     * parseJson fills this from the "name" key of the response's data object.
     */
    private String name;
    
    /* 基金类型 */
    private String type;
    
    /**
     * Filled from the "buy" key by parseJson.
     */
    private String buy;
    
    /**
     * Filled from the "ztsg" key by parseJson.
     */
    private String ztsg;
    
    /* 管理人 */
    private String admin;
    
    /* 管理人ID */
    private String adminid;
    
    /**
     * Filled from the top-level "tmonth" string. getNormalJdsy reads the same key as the "sy"
     * value of its "tmonth" entry, so the two hold equal text.
     */
    private String tmonth;
    
    /**
     * Filled from the top-level "year" string, which is also the "sy" value of normalJdsy's "year"
     * entry.
     */
    private String year;

    /**
     * parseJson takes this from "wfsy" when the response text contains wfsy, rmbHq or nhsy
     * anywhere, and from "net" otherwise.
     */
    private String net;
    
    /**
     * Set only on the branch without wfsy, rmbHq and nhsy in the response text. On the other
     * branch it stays null.
     */
    private String totalnet;
    
    /* 日期 */
    private String date;
    
    /* 基金规模 */
    private String asset;
    
    /**
     * Filled from "nhsy" or from "rate", using the same switch as net.
     */
    private String rate;
    
    /* 基金经理 */
    private String manager;
    
    /**
     * Filled from "rmbHq" or from "range", using the same switch as net.
     */
    private String range;
    
    /**
     * Filled from the tradeInfo object. It is "" when tradeInfo appears but cannot be read as an
     * object, and null when the response text lacks tradeInfo.
     */
    private String sgoldfl;
    
    /**
     * Filled from tradeInfo under the same rules as sgoldfl.
     */
    private String sgfl;
    
    /**
     * Filled from tradeInfo under the same rules as sgoldfl.
     */
    private String zkl;
    
    /**
     * Filled from tradeInfo. Unlike sgoldfl, sgfl and zkl, it is not reset to "" when tradeInfo
     * fails to read, so it stays null then.
     */
    private String dt;
    
    /**
     * Filled from the lowercase "hqcode" key.
     */
    private String hqCode;
    
    /**
     * Filled from the "ifgz" key.
     */
    private String ifgz;
    
    /**
     * Filled from the lowercase "ifnew" key.
     */
    private String ifNew;

    /**
     * Filled from the "rgstart" key.
     */
    private String rgstart;
    
    /**
     * Filled from the "rgend" key.
     */
    private String rgend;
    
    /**
     * Filled from the "mjgm" key.
     */
    private String mjgm;
    
    /**
     * Filled from the "mz" key.
     */
    private String mz;
    
    /**
     * Read from the top-level "dqlc" key whether or not hbxInfo exists, unlike the other money
     * fields, which come from hbxInfo.
     */
    private String moneyDqlc;
    
    /* 类型 */
    private String moneyType;
    
    /* 风险等级 */
    private String moneyRisk;
    
    /**
     * Filled from hbxInfo's "lcqx". It stays null when hbxInfo is missing or is not an object.
     */
    private String moneyLcqx;
    
    /* 收益分配 */
    private String moneySyfp;
    
    /**
     * Outer keys are "month", "tmonth" and "year", and each inner map holds "sy" and "avg". It
     * stays null unless syInfo has all three as objects.
     */
    private Map<String, Map<String, String>> moneyJdsy;
    
    /**
     * Outer keys are "month", "tmonth", "hyear" and "year", and each inner map holds "sy" and
     * "hspoint". parseJson sets it on every successful parse.
     */
    private Map<String, Map<String, String>> normalJdsy;
    
    /**
     * Filled from the pubnote object's "title". It stays null when the response has no non-empty
     * pubnote.
     */
    private String reportTitle;
    
    /**
     * Filled from the pubnote object's "pubtime", under the same rule as reportTitle.
     */
    private String reportTime;
    
    /**
     * Filled from the "ifzj" key.
     */
    private String ifzj;

    
    /**
     * Leaves every field null until the setters run, as parseJson does.
     */
    public PersonalBasicData() {
        super();
    }
    
    /**
     * Used by CREATOR. It fills the fields in the order that writeToParcel wrote them.
     */
    public PersonalBasicData(Parcel in) {
        
        readFromParcel(in);
    }
    
    
    public String getId() {
        return id;
    }

    
    public void setId(String id) {
        this.id = id;
    }

    
    public String getName() {
        return name;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public String getType() {
        return type;
    }

    
    public void setType(String type) {
        this.type = type;
    }

    
    public String getBuy() {
        return buy;
    }

    
    public void setBuy(String buy) {
        this.buy = buy;
    }

    
    public String getZtsg() {
        return ztsg;
    }

    
    public void setZtsg(String ztsg) {
        this.ztsg = ztsg;
    }

    
    public String getAdmin() {
        return admin;
    }

    
    public void setAdmin(String admin) {
        this.admin = admin;
    }
    
    public String getAdminid() {
        return adminid;
    }

    
    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    
    public String getNet() {
        return net;
    }

    
    public void setNet(String net) {
        this.net = net;
    }

    
    public String getTotalnet() {
        return totalnet;
    }

    
    public void setTotalnet(String totalnet) {
        this.totalnet = totalnet;
    }

    
    public String getDate() {
        return date;
    }

    
    public void setDate(String date) {
        this.date = date;
    }

    
    public String getAsset() {
        return asset;
    }

    
    public void setAsset(String asset) {
        this.asset = asset;
    }

    
    public String getRate() {
        return rate;
    }

    
    public void setRate(String rate) {
        this.rate = rate;
    }

    
    public String getManager() {
        return manager;
    }

    
    public void setManager(String manager) {
        this.manager = manager;
    }

    
    public String getRange() {
        return range;
    }

    
    public void setRange(String range) {
        this.range = range;
    }

    
    public String getSgoldfl() {
        return sgoldfl;
    }

    
    public void setSgoldfl(String sgoldfl) {
        this.sgoldfl = sgoldfl;
    }

    
    public String getSgfl() {
        return sgfl;
    }

    
    public void setSgfl(String sgfl) {
        this.sgfl = sgfl;
    }

    
    public String getZkl() {
        return zkl;
    }

    
    public void setZkl(String zkl) {
        this.zkl = zkl;
    }

    
    public String getDt() {
        return dt;
    }

    
    public void setDt(String dt) {
        this.dt = dt;
    }

    
    public String getTmonth() {
        return tmonth;
    }

    
    public void setTmonth(String tmonth) {
        this.tmonth = tmonth;
    }
    
    public String getYear() {
        return year;
    }

    
    public void setYear(String year) {
        this.year = year;
    }
    
    public String getHqCode() {
        return hqCode;
    }

    
    public void setHqCode(String hqCode) {
        this.hqCode = hqCode;
    }
    
    public String getIfgz() {
        return ifgz;
    }

    
    public void setIfgz(String ifgz) {
        this.ifgz = ifgz;
    }
    
    
    public String getIfNew() {
        return ifNew;
    }

    
    public void setIfNew(String ifNew) {
        this.ifNew = ifNew;
    }
    
    
    public String getRgstart() {
        return rgstart;
    }

    
    public void setRgstart(String rgstart) {
        this.rgstart = rgstart;
    }

    
    public String getRgend() {
        return rgend;
    }

    
    public void setRgend(String rgend) {
        this.rgend = rgend;
    }

    
    public String getMjgm() {
        return mjgm;
    }

    
    public void setMjgm(String mjgm) {
        this.mjgm = mjgm;
    }

    
    public String getMz() {
        return mz;
    }

    
    public void setMz(String mz) {
        this.mz = mz;
    }

    
    public String getMoneyDqlc() {
        return moneyDqlc;
    }

    
    public void setMoneyDqlc(String moneyDqlc) {
        this.moneyDqlc = moneyDqlc;
    }

    
    public String getMoneyType() {
        return moneyType;
    }

    
    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    
    public String getMoneyRisk() {
        return moneyRisk;
    }

    
    public void setMoneyRisk(String moneyRisk) {
        this.moneyRisk = moneyRisk;
    }

    
    public String getMoneyLcqx() {
        return moneyLcqx;
    }

    
    public void setMoneyLcqx(String moneyLcqx) {
        this.moneyLcqx = moneyLcqx;
    }

    
    public String getMoneySyfp() {
        return moneySyfp;
    }

    
    public void setMoneySyfp(String moneySyfp) {
        this.moneySyfp = moneySyfp;
    }

    
    public Map<String, Map<String, String>> getMoneyJdsy() {
        return moneyJdsy;
    }

    
    public void setMoneyJdsy(Map<String, Map<String, String>> moneyJdsy) {
        this.moneyJdsy = moneyJdsy;
    }

    
    public Map<String, Map<String, String>> getNormalJdsy() {
        return normalJdsy;
    }

    
    public void setNormalJdsy(Map<String, Map<String, String>> normalJdsy) {
        this.normalJdsy = normalJdsy;
    }
    
    public String getReportTitle() {
        return reportTitle;
    }

    
    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    
    public String getReportTime() {
        return reportTime;
    }

    
    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }
    
    public String getIfzj() {
        return ifzj;
    }

    
    public void setIfzj(String ifzj) {
        this.ifzj = ifzj;
    }

    /**
     * Builds debugging text. The two maps print through their own toString.
     */
    @Override
    public String toString() {
        return "PersonalBasicData [id=" + id + ", name=" + name + ", type="
                + type + ", buy=" + buy + ", ztsg=" + ztsg + ", admin=" + admin
                + ", adminid=" + adminid + ", tmonth=" + tmonth + ", year="
                + year + ", net=" + net + ", totalnet=" + totalnet + ", date="
                + date + ", asset=" + asset + ", rate=" + rate + ", manager="
                + manager + ", range=" + range + ", sgoldfl=" + sgoldfl
                + ", sgfl=" + sgfl + ", zkl=" + zkl + ", dt=" + dt
                + ", hqCode=" + hqCode + ", ifgz=" + ifgz + ", ifNew=" + ifNew
                + ", rgstart=" + rgstart + ", rgend=" + rgend + ", mjgm="
                + mjgm + ", mz=" + mz + ", moneyDqlc=" + moneyDqlc
                + ", moneyType=" + moneyType + ", moneyRisk=" + moneyRisk
                + ", moneyLcqx=" + moneyLcqx + ", moneySyfp=" + moneySyfp
                + ", moneyJdsy=" + moneyJdsy + ", normalJdsy=" + normalJdsy
                + ", reportTitle=" + reportTitle + ", reportTime=" + reportTime
                + "]";
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only strings and maps.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match readFromParcel exactly, since parcel strings carry no names.
     * Changing the order on one side only shifts every later field. The two map fields go last.
     */
    @Override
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
        dest.writeString(moneyDqlc);
        dest.writeString(moneyType);
        dest.writeString(moneyRisk);
        dest.writeString(moneyLcqx);
        dest.writeString(moneySyfp);
        dest.writeString(reportTitle);
        dest.writeString(reportTime);
        dest.writeString(ifzj);
        // writeMap writes each value with writeValue, so the inner String maps are written as
        // nested maps.
        dest.writeMap(moneyJdsy);
        dest.writeMap(normalJdsy);
    }
    
    /**
     * Mirror of writeToParcel. A null string or map written there reads back as null.
     */
    private void readFromParcel(Parcel in) {
        
        id = in.readString();
        name = in.readString();
        type = in.readString();
        buy = in.readString();
        ztsg = in.readString();
        admin = in.readString();
        adminid = in.readString();
        tmonth = in.readString();
        year = in.readString();
        net = in.readString();
        totalnet = in.readString();
        date = in.readString();
        asset = in.readString();
        rate = in.readString();
        manager = in.readString();
        range = in.readString();
        sgoldfl = in.readString();
        sgfl = in.readString();
        zkl = in.readString();
        dt = in.readString();
        hqCode = in.readString();
        ifgz = in.readString();
        ifNew = in.readString();
        rgstart = in.readString();
        rgend = in.readString();
        mjgm = in.readString();
        mz = in.readString();
        moneyDqlc = in.readString();
        moneyType = in.readString();
        moneyRisk = in.readString();
        moneyLcqx = in.readString();
        moneySyfp = in.readString();
        reportTitle = in.readString();
        reportTime = in.readString();
        ifzj = in.readString();
        // The values are only Strings and maps, so no app class loader is passed. Both maps come
        // back as HashMap instances.
        moneyJdsy = in.readHashMap(null);
        normalJdsy = in.readHashMap(null);
    }
    
    /**
     * Android looks up a public static field named CREATOR to rebuild instances. newArray lets it
     * build typed arrays of this class.
     */
    public static final Parcelable.Creator<PersonalBasicData> CREATOR = new Creator<PersonalBasicData>() {
        @Override
        public PersonalBasicData[] newArray(int size) {
            return new PersonalBasicData[size];
        }
        
        @Override
        public PersonalBasicData createFromParcel(Parcel in) {
            return new PersonalBasicData(in);
        }
    };
}
