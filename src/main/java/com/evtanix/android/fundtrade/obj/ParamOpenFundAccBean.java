/*
 * Carries the fund and trade-account fields used for an order or account request, parsed from JSON
 * and passed between Android components as a Parcelable or through Java serialization. Two parsers
 * exist. The single-object parser reads only the ten common fields. The array parser also reads
 * status, discount, risk, fee-ratio and purchase-limit fields. fee, tradeMessage, appSheetSerialNo
 * and code are never read from JSON here; they are filled only through setters or a Parcel.
 * writeToParcel and CREATOR must handle fields in the same order, or values land in the wrong
 * fields when the object is rebuilt.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamOpenFundAccBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * JSON keys. SUPPORT_SHARE_TYPE and FUNDTYPE are read by both setCommonProperties and the
     * array parser.
     */
    private static final String CAPITAL_METHOD = "capitalMethod";
    private static final String TACODE = "taCode";
    private static final String TRANS_ACTION_ACCOUNT_ID = "transActionAccountId";
    private static final String FUND_TRADEACCOUNT_SUMMARY = "fundTradeAccountSummary";
    private static final String FUNDCODE = "fundCode";
    private static final String FUNDNAME = "fundName";
    private static final String SUPPORT_SHARE_TYPE = "supportShareType";
    private static final String FUNDTYPE = "fundType";
    private static final String REGISTRAR = "registrar";
    private static final String BUYURL = "buyUrl";
    private static final String BRANCH_BANK_NAME = "branchBankName";
    private static final String FUND_STATUS = "fundStatus";
    private static final String DISCOUNT = "disCount";
    private static final String FUND_RISK_LEVEL = "fundRiskLevel";
    private static final String ND_TRADEFEERATIO = "nd_tradeFeeRatio";
    private static final String MINBIDSAMOUNTBYINDI = "minBidsAmountByIndi";
    private static final String TRADE_FEERATIO = "tradeFeeRatio";
    private static final String INDIMAX_PURCHASE = "indiMaxPurchase";
    private static final String PROPORTION = "proportion";

    // 订单接口字段
    private String capitalMethod;
    private String taCode;
    private String transActionAccountId;
    private String fundTradeAccountSummary;
    private String fundCode; // 基金code
    private String fundName;
    private String supportShareType;
    private String fundType;
    private String registrar;
    private String buyUrl;
    private String branchBankName;
    private String fundStatus; // 基金交易状态
    private String disCount; // 最新费率折扣
    private String fundRiskLevel; // 基金风险等级
    private String nd_tradeFeeRatio; // 柜台交易费率
    private String minBidsAmountByIndi;
    private String tradeFeeRatio;// 交易费率
    private String indiMaxPurchase;
    private String proportion;// 折扣点
    /**
     * The only non-String field. It defaults to 0 and is written to the Parcel with writeFloat.
     */
    private float fee; // 手续费
    /**
     * These three fields and code below are set by no parser in this class. They stay null unless
     * set by hand or restored from a Parcel.
     */
    private String tradeMessage;
    private String appSheetSerialNo;
    private String code;

    public String getCapitalMethod() {
        return capitalMethod;
    }

    public void setCapitalMethod(String capitalMethod) {
        this.capitalMethod = capitalMethod;
    }

    public String getTaCode() {
        return taCode;
    }

    public void setTaCode(String taCode) {
        this.taCode = taCode;
    }

    public String getTransActionAccountId() {
        return transActionAccountId;
    }

    public void setTransActionAccountId(String transActionAccountId) {
        this.transActionAccountId = transActionAccountId;
    }

    public String getFundTradeAccountSummary() {
        return fundTradeAccountSummary;
    }

    public void setFundTradeAccountSummary(String fundTradeAccountSummary) {
        this.fundTradeAccountSummary = fundTradeAccountSummary;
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

    public String getSupportShareType() {
        return supportShareType;
    }

    public void setSupportShareType(String supportShareType) {
        this.supportShareType = supportShareType;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getRegistrar() {
        return registrar;
    }

    public void setRegistrar(String registrar) {
        this.registrar = registrar;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
    }

    public String getDisCount() {
        return disCount;
    }

    public void setDisCount(String disCount) {
        this.disCount = disCount;
    }

    public String getFundRiskLevel() {
        return fundRiskLevel;
    }

    public void setFundRiskLevel(String fundRiskLevel) {
        this.fundRiskLevel = fundRiskLevel;
    }

    public String getFundStatus() {
        return fundStatus;
    }

    public void setFundStatus(String fundStatus) {
        this.fundStatus = fundStatus;
    }

    public String getIndiMaxPurchase() {
        return indiMaxPurchase;
    }

    public void setIndiMaxPurchase(String indiMaxPurchase) {
        this.indiMaxPurchase = indiMaxPurchase;
    }

    public String getNd_tradeFeeRatio() {
        return nd_tradeFeeRatio;
    }

    public void setNd_tradeFeeRatio(String nd_tradeFeeRatio) {
        this.nd_tradeFeeRatio = nd_tradeFeeRatio;
    }

    public String getMinBidsAmountByIndi() {
        return minBidsAmountByIndi;
    }

    public void setMinBidsAmountByIndi(String minBidsAmountByIndi) {
        this.minBidsAmountByIndi = minBidsAmountByIndi;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getTradeFeeRatio() {
        return tradeFeeRatio;
    }

    public void setTradeFeeRatio(String tradeFeeRatio) {
        this.tradeFeeRatio = tradeFeeRatio;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public String getAppSheetSerialNo() {
        return appSheetSerialNo;
    }

    public void setAppSheetSerialNo(String appSheetSerialNo) {
        this.appSheetSerialNo = appSheetSerialNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTradeMessage() {
        return tradeMessage;
    }

    public void setTradeMessage(String tradeMessage) {
        this.tradeMessage = tradeMessage;
    }

    /**
     * Used by both parsers and by CREATOR, which then fill fields through setters.
     */
    public ParamOpenFundAccBean() {

    }

    /**
     * Sets the nineteen JSON-backed fields. fee stays 0, and tradeMessage, appSheetSerialNo and
     * code stay null.
     */
    public ParamOpenFundAccBean(String capitalMethod, String taCode, String transActionAccountId,
            String fundTradeAccountSummary, String fundCode, String fundName, String supportShareType,
            String fundType, String registrar, String buyUrl, String fundStatus, String disCount,
            String fundRiskLevel, String nd_tradeFeeRatio, String minBidsAmountByIndi, String branchBankName,
            String tradeFeeRatio, String indiMaxPurchase, String proportion) {
        super();
        this.capitalMethod = capitalMethod;
        this.taCode = taCode;
        this.transActionAccountId = transActionAccountId;
        this.fundTradeAccountSummary = fundTradeAccountSummary;
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.supportShareType = supportShareType;
        this.fundType = fundType;
        this.registrar = registrar;
        this.buyUrl = buyUrl;
        this.fundStatus = fundStatus;
        this.disCount = disCount;
        this.fundRiskLevel = fundRiskLevel;
        this.nd_tradeFeeRatio = nd_tradeFeeRatio;
        this.minBidsAmountByIndi = minBidsAmountByIndi;
        this.branchBankName = branchBankName;
        this.tradeFeeRatio = tradeFeeRatio;
        this.indiMaxPurchase = indiMaxPurchase;
        this.proportion = proportion;
    }

    /**
     * Lists only the ten common fields. Status, fee and discount values do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "ParamOpenFundAccBean [capitalMethod=" + capitalMethod + ", taCode=" + taCode
                + ", transActionAccountId=" + transActionAccountId + ", fundTradeAccountSummary="
                + fundTradeAccountSummary + ", fundCode=" + fundCode + ", fundName=" + fundName
                + ", supportShareType=" + supportShareType + ", fundType=" + fundType + ", registrar="
                + registrar + ", buyUrl=" + buyUrl + "]";
    }

    /**
     * Never returns null. A null json gives a bean whose strings are all null. A non-null json
     * with missing keys gives "" for those keys, because optString is used. Only the common fields
     * are read, so fundStatus, disCount and the other extended fields stay null.
     */
    public static ParamOpenFundAccBean parseParamOpenFundAccBean(JSONObject json) {
        ParamOpenFundAccBean bean;
        if (json == null) {
            bean = new ParamOpenFundAccBean();
        } else {
            bean = new ParamOpenFundAccBean();
            setCommonProperties(bean, json);
        }
        return bean;
    }

    /**
     * Never returns null: a null array gives an empty list. Beans are added in array order, one
     * per element.
     */
    public static List<ParamOpenFundAccBean> parseParamOpenFundAccBeans(JSONArray jArr) {
        List<ParamOpenFundAccBean> list;
        if (jArr == null) {
            list = new ArrayList<ParamOpenFundAccBean>();
        } else {
            list = new ArrayList<ParamOpenFundAccBean>();
            for (int i = 0; i < jArr.length(); i++) {
                ParamOpenFundAccBean paramOpenFundAccBean = new ParamOpenFundAccBean();
                JSONObject json = jArr.optJSONObject(i);
                setCommonProperties(paramOpenFundAccBean, json);
                // Extended fields are read only on this path. A bean built from one object by
                // parseParamOpenFundAccBean lacks them.
                paramOpenFundAccBean.setFundStatus(json.optString(FUND_STATUS));
                paramOpenFundAccBean.setDisCount(json.optString(DISCOUNT));
                paramOpenFundAccBean.setFundRiskLevel(json.optString(FUND_RISK_LEVEL));
                paramOpenFundAccBean.setNd_tradeFeeRatio(json.optString(ND_TRADEFEERATIO));
                paramOpenFundAccBean.setMinBidsAmountByIndi(json.optString(MINBIDSAMOUNTBYINDI));
                paramOpenFundAccBean.setBranchBankName(json.optString(BRANCH_BANK_NAME));
                paramOpenFundAccBean.setTradeFeeRatio(json.optString(TRADE_FEERATIO));
                paramOpenFundAccBean.setIndiMaxPurchase(json.optString(INDIMAX_PURCHASE));
                paramOpenFundAccBean.setProportion(json.optString(PROPORTION));
                paramOpenFundAccBean.setSupportShareType(json.optString(SUPPORT_SHARE_TYPE));
                paramOpenFundAccBean.setFundType(json.optString(FUNDTYPE));

                list.add(paramOpenFundAccBean);
            }
        }
        return list;
    }

    /**
     * Both arguments must be non-null, since the bean's setters and json.optString are called on
     * them directly. Values already in the bean are overwritten for these ten keys only.
     */
    public static void setCommonProperties(ParamOpenFundAccBean bean, JSONObject json) {
        bean.setCapitalMethod(json.optString(CAPITAL_METHOD));
        bean.setTaCode(json.optString(TACODE));
        bean.setTransActionAccountId(json.optString(TRANS_ACTION_ACCOUNT_ID));
        bean.setFundTradeAccountSummary(json.optString(FUND_TRADEACCOUNT_SUMMARY));
        bean.setFundCode(json.optString(FUNDCODE));
        bean.setFundName(json.optString(FUNDNAME));
        bean.setSupportShareType(json.optString(SUPPORT_SHARE_TYPE));
        bean.setFundType(json.optString(FUNDTYPE));
        bean.setRegistrar(json.optString(REGISTRAR));
        bean.setBuyUrl(json.optString(BUYURL));
    }

    /**
     * 0 means the Parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capitalMethod);
        dest.writeString(taCode);
        dest.writeString(transActionAccountId);
        dest.writeString(fundTradeAccountSummary);
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(supportShareType);
        dest.writeString(fundType);
        dest.writeString(registrar);
        dest.writeString(buyUrl);
        dest.writeString(fundStatus);
        dest.writeString(disCount);
        dest.writeString(fundRiskLevel);
        dest.writeString(nd_tradeFeeRatio);
        dest.writeString(minBidsAmountByIndi);
        dest.writeString(branchBankName);
        dest.writeString(tradeFeeRatio);
        dest.writeString(indiMaxPurchase);
        dest.writeString(proportion);
        // The float sits between proportion and tradeMessage. A read at any other position would
        // shift every later field.
        dest.writeFloat(fee);
        dest.writeString(tradeMessage);
        dest.writeString(appSheetSerialNo);
        dest.writeString(code);
    }

    /**
     * Required by Parcelable to rebuild instances. Each setter call matches one write in
     * writeToParcel, in the same order, starting from an empty bean.
     */
    public static final Parcelable.Creator<ParamOpenFundAccBean> CREATOR =
            new Parcelable.Creator<ParamOpenFundAccBean>() {
                @Override
                public ParamOpenFundAccBean createFromParcel(Parcel source) {
                    ParamOpenFundAccBean param = new ParamOpenFundAccBean();
                    param.setCapitalMethod(source.readString());
                    param.setTaCode(source.readString());
                    param.setTransActionAccountId(source.readString());
                    param.setFundTradeAccountSummary(source.readString());
                    param.setFundCode(source.readString());
                    param.setFundName(source.readString());
                    param.setSupportShareType(source.readString());
                    param.setFundType(source.readString());
                    param.setRegistrar(source.readString());
                    param.setBuyUrl(source.readString());
                    param.setFundStatus(source.readString());
                    param.setDisCount(source.readString());
                    param.setFundRiskLevel(source.readString());
                    param.setNd_tradeFeeRatio(source.readString());
                    param.setMinBidsAmountByIndi(source.readString());
                    param.setBranchBankName(source.readString());
                    param.setTradeFeeRatio(source.readString());
                    param.setIndiMaxPurchase(source.readString());
                    param.setProportion(source.readString());
                    param.setFee(source.readFloat());
                    param.setTradeMessage(source.readString());
                    param.setAppSheetSerialNo(source.readString());
                    param.setCode(source.readString());
                    return param;
                }

                @Override
                public ParamOpenFundAccBean[] newArray(int size) {
                    return new ParamOpenFundAccBean[size];
                }
            };

}
