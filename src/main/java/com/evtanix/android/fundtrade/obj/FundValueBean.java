/*
 * Holds one fund holding's display values, all as strings, and carries them between Android
 * components as a Parcelable. Values arrive through the 27-argument constructor or the setters,
 * and stockflag is filled only by its setter or from a parcel. writeToParcel and readFromParcel
 * must keep the same 28-field order, because a Parcel stores strings by position only. CREATOR
 * calls the private Parcel constructor, which calls readFromParcel to rebuild an instance. Nothing
 * here parses, checks or computes a value, so numbers and dates stay exactly as the caller
 * supplied them.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基金市值
 * 
 */
public class FundValueBean implements Parcelable {
    /**
     * stockflag is not a parameter of the full constructor, so it stays null there unless
     * setStockflag is called. It is written and read last in the parcel and printed last by
     * toString.
     */
    private String stockflag;
    private String availableVol;// 可用份额
    private String profitorlossText;// 昨日收益/账户金额
    private String unpayIncome;// 未付收益
    private String fundIncome;// 累计收益
    private String capitalmethodName; // 结算方式分红方式
    private String yield; // 七日年化收益率
    private String fundCode; // 基金代码
    private String fundName; // 基金名称
    private String alternationDate; // 变更日期
    private String bankName; // 银行名称
    private String defDividendMethodName; // 变更后分红方式
    private String navText;// 净值(账户金额)
    private String transActionAccountId;
    private String yesterdayIncome;// 昨日收益(昨日收益)
    private String profitrate;// 收益比率(收益比率)
    private String totalText;// 市值 -> 账户份额
    private String navRatioText;
    private String currentValueText;// 当前价值
    private String fundType;// 基金类型
    private String totalFundIncome; // 总基金收益
    private String fundGroup; // 基金组
    private String bankAccount; // 银行账户
    private String fundCharge; // 手续费
    private String profitlossrateText; // 盈损比例
    /**
     * ShareType is capitalised, unlike the other fields. The setter and the full constructor
     * assign it without the this prefix, which works only because their parameter is spelled
     * shareType with a lower-case s.
     */
    private String ShareType;
    private String confirmTime;
    private String totalVolType;

    public String getAvailableVol() {
        return availableVol;
    }

    public void setAvailableVol(String availableVol) {
        this.availableVol = availableVol;
    }

    public String getProfitorlossText() {
        return profitorlossText;
    }

    public void setProfitorlossText(String profitorlossText) {
        this.profitorlossText = profitorlossText;
    }

    public String getUnpayIncome() {
        return unpayIncome;
    }

    public void setUnpayIncome(String unpayIncome) {
        this.unpayIncome = unpayIncome;
    }

    public String getFundIncome() {
        return fundIncome;
    }

    public void setFundIncome(String fundIncome) {
        this.fundIncome = fundIncome;
    }

    public String getCapitalmethodName() {
        return capitalmethodName;
    }

    public void setCapitalmethodName(String capitalmethodName) {
        this.capitalmethodName = capitalmethodName;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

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

    public String getAlternationDate() {
        return alternationDate;
    }

    public void setAlternationDate(String alternationDate) {
        this.alternationDate = alternationDate;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDefDividendMethodName() {
        return defDividendMethodName;
    }

    public void setDefDividendMethodName(String defDividendMethodName) {
        this.defDividendMethodName = defDividendMethodName;
    }

    public String getNavText() {
        return navText;
    }

    public void setNavText(String navText) {
        this.navText = navText;
    }

    public String getTransActionAccountId() {
        return transActionAccountId;
    }

    public void setTransActionAccountId(String transActionAccountId) {
        this.transActionAccountId = transActionAccountId;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public String getProfitrate() {
        return profitrate;
    }

    public void setProfitrate(String profitrate) {
        this.profitrate = profitrate;
    }

    public String getTotalText() {
        return totalText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public String getNavRatioText() {
        return navRatioText;
    }

    public void setNavRatioText(String navRatioText) {
        this.navRatioText = navRatioText;
    }

    public String getCurrentValueText() {
        return currentValueText;
    }

    public void setCurrentValueText(String currentValueText) {
        this.currentValueText = currentValueText;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getTotalFundIncome() {
        return totalFundIncome;
    }

    public void setTotalFundIncome(String totalFundIncome) {
        this.totalFundIncome = totalFundIncome;
    }

    public String getFundGroup() {
        return fundGroup;
    }

    public void setFundGroup(String fundGroup) {
        this.fundGroup = fundGroup;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getFundCharge() {
        return fundCharge;
    }

    public void setFundCharge(String fundCharge) {
        this.fundCharge = fundCharge;
    }

    public String getProfitlossrateText() {
        return profitlossrateText;
    }

    public void setProfitlossrateText(String profitlossrateText) {
        this.profitlossrateText = profitlossrateText;
    }

    public String getShareType() {
        return ShareType;
    }

    public void setShareType(String shareType) {
        ShareType = shareType;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getTotalVolType() {
        return totalVolType;
    }

    public String getStockflag() {
        return stockflag;
    }

    public void setStockflag(String stockflag) {
        this.stockflag = stockflag;
    }

    public void setTotalVolType(String totalVolType) {
        this.totalVolType = totalVolType;
    }

    @Override
    public String toString() {
        // Concatenates every field, stockflag included. An unset field prints as the word null
        // through string concatenation rather than throwing.
        return "FundValueBean [availableVol=" + availableVol + ", profitorlossText=" + profitorlossText
                + ", unpayIncome=" + unpayIncome + ", fundIncome=" + fundIncome + ", capitalmethodName="
                + capitalmethodName + ", yield=" + yield + ", fundCode=" + fundCode + ", fundName=" + fundName
                + ", alternationDate=" + alternationDate + ", bankName=" + bankName + ", defDividendMethodName="
                + defDividendMethodName + ", navText=" + navText + ", transActionAccountId=" + transActionAccountId
                + ", yesterdayIncome=" + yesterdayIncome + ", profitrate=" + profitrate + ", totalText=" + totalText
                + ", navRatioText=" + navRatioText + ", currentValueText=" + currentValueText + ", fundType="
                + fundType + ", totalFundIncome=" + totalFundIncome + ", fundGroup=" + fundGroup + ", bankAccount="
                + bankAccount + ", fundCharge=" + fundCharge + ", profitlossrateText=" + profitlossrateText
                + ", ShareType=" + ShareType + ", confirmTime=" + confirmTime + ", totalVolType=" + totalVolType
                + ", stockflag=" + stockflag + "]";
    }

    /**
     * Takes 27 values in the order the parcel uses, from availableVol through totalVolType.
     * stockflag has no slot and stays null. Every parameter is a String, so swapping two arguments
     * still compiles and silently stores each value in the other field; callers must follow this
     * order exactly.
     */
    public FundValueBean(String availableVol, String profitorlossText, String unpayIncome, String fundIncome,
            String capitalmethodName, String yield, String fundCode, String fundName, String alternationDate,
            String bankName, String defDividendMethodName, String navText, String transActionAccountId,
            String yesterdayIncome, String profitrate, String totalText, String navRatioText, String currentValueText,
            String fundType, String totalFundIncome, String fundGroup, String bankAccount, String fundCharge,
            String profitlossrateText, String shareType, String confirmTime, String totalVolType) {
        super();
        this.availableVol = availableVol;
        this.profitorlossText = profitorlossText;
        this.unpayIncome = unpayIncome;
        this.fundIncome = fundIncome;
        this.capitalmethodName = capitalmethodName;
        this.yield = yield;
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.alternationDate = alternationDate;
        this.bankName = bankName;
        this.defDividendMethodName = defDividendMethodName;
        this.navText = navText;
        this.transActionAccountId = transActionAccountId;
        this.yesterdayIncome = yesterdayIncome;
        this.profitrate = profitrate;
        this.totalText = totalText;
        this.navRatioText = navRatioText;
        this.currentValueText = currentValueText;
        this.fundType = fundType;
        this.totalFundIncome = totalFundIncome;
        this.fundGroup = fundGroup;
        this.bankAccount = bankAccount;
        this.fundCharge = fundCharge;
        this.profitlossrateText = profitlossrateText;
        ShareType = shareType;
        this.confirmTime = confirmTime;
        this.totalVolType = totalVolType;
    }

    /**
     * Leaves all 28 fields null for the caller to fill through the setters.
     */
    public FundValueBean() {
        super();
    }

    /********************* Parcelable接口 写序列化对象方法 开始 ***************************/
    private FundValueBean(Parcel in) {
        // Only CREATOR reaches this constructor. It delegates to readFromParcel, so unmarshalling
        // and in-place refilling share one read order.
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptor, which is what
        // this bitmask in the Parcelable contract would flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly 28 strings in a fixed order, and readFromParcel mirrors it one for one
        // because the parcel keeps no field names. A field added, removed or moved here must
        // change at the same spot there, or every later value shifts. For example, writing
        // stockflag first while still reading it last would put its value into availableVol and
        // the totalVolType value into stockflag.
        dest.writeString(availableVol);
        dest.writeString(profitorlossText);
        dest.writeString(unpayIncome);
        dest.writeString(fundIncome);
        dest.writeString(capitalmethodName);
        dest.writeString(yield);
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(alternationDate);
        dest.writeString(bankName);
        dest.writeString(defDividendMethodName);
        dest.writeString(navText);
        dest.writeString(transActionAccountId);
        dest.writeString(yesterdayIncome);
        dest.writeString(profitrate);
        dest.writeString(totalText);
        dest.writeString(navRatioText);
        dest.writeString(currentValueText);
        dest.writeString(fundType);
        dest.writeString(totalFundIncome);
        dest.writeString(fundGroup);
        dest.writeString(bankAccount);
        dest.writeString(fundCharge);
        dest.writeString(profitlossrateText);
        dest.writeString(ShareType);
        dest.writeString(confirmTime);
        dest.writeString(totalVolType);
        // stockflag is declared first but written last, after totalVolType. This position must
        // match the last read in readFromParcel.
        dest.writeString(stockflag);
    }

    /**
     * Public, so it can also refill an existing instance, and it overwrites all 28 fields.
     * Parcel.readString returns null where null was written, so nulls survive the round trip.
     */
    public void readFromParcel(Parcel source) {
        availableVol = source.readString();
        profitorlossText = source.readString();
        unpayIncome = source.readString();
        fundIncome = source.readString();
        capitalmethodName = source.readString();
        yield = source.readString();
        fundCode = source.readString();
        fundName = source.readString();
        alternationDate = source.readString();
        bankName = source.readString();
        defDividendMethodName = source.readString();
        navText = source.readString();
        transActionAccountId = source.readString();
        yesterdayIncome = source.readString();
        profitrate = source.readString();
        totalText = source.readString();
        navRatioText = source.readString();
        currentValueText = source.readString();
        fundType = source.readString();
        totalFundIncome = source.readString();
        fundGroup = source.readString();
        bankAccount = source.readString();
        fundCharge = source.readString();
        profitlossrateText = source.readString();
        ShareType = source.readString();
        confirmTime = source.readString();
        totalVolType = source.readString();
        stockflag = source.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to unmarshal the class, so it
     * must keep that name. The anonymous Creator is declared without a type argument, so its
     * overrides return Object and Object[]. The typed helpers readBean and createBeanArray do the
     * work, and the overrides only delegate to them.
     */
    public static final Parcelable.Creator<FundValueBean> CREATOR = new Parcelable.Creator() {
        public FundValueBean readBean(Parcel in) {
            return new FundValueBean(in);
        }

        public FundValueBean[] createBeanArray(int size) {
            // Returns an array of the requested length whose slots all start null.
            return new FundValueBean[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            // Reading consumes exactly the 28 strings that writeToParcel wrote for this object,
            // starting at the parcel's current position.
            return readBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createBeanArray(size);
        }
    };
}
