package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plan record passed between Android components as a Parcelable. Every field is a String, and the
 * class has no logic beyond getters, setters and the parcel round trip. Values keep whatever
 * format they were given, and no field is parsed or validated here.
 */
public class PlanBean implements Parcelable{
  private String capitalMethod;
  private String bankName;
  private String bankAccount;
  private String transActionAccountId;
  private String fundCode;
  private String fundName;
  private String  shareType;
  
  private String firstAppDay;

  private String	endType;
  private String purposeOfPeSubs;
  private String frequencyOfPeSubs;
  private String periodSubTimeUnit;
  private String validFlag;
  private String protocolNo;
  private String applicationAmountText;
  private String capitalMethodName;
  private String maxPeriod;
  private String planStatus;
  private String minText;
  private String maxText;
  private String nextAppDay;
  private String agmOpenDay;
  private String confirmedVolText;
  private String shareTypeName;
  private String sumCfmAmount;
  private String investmentCount;
  private String endCondition;
  private String planSubTimeUnit;
  private String validFlagName;
  private String appday;
  
  /**
   * @return the capitalMethod
   */
  public String getCapitalMethod() {
    return capitalMethod;
  }
  /**
   * @param capitalMethod the capitalMethod to set
   */
  public void setCapitalMethod(String capitalMethod) {
    this.capitalMethod = capitalMethod;
  }
  /**
   * @return the bankName
   */
  public String getBankName() {
    return bankName;
  }
  /**
   * @param bankName the bankName to set
   */
  public void setBankName(String bankName) {
    this.bankName = bankName;
  }
  /**
   * @return the bankAccount
   */
  public String getBankAccount() {
    return bankAccount;
  }
  /**
   * @param bankAccount the bankAccount to set
   */
  public void setBankAccount(String bankAccount) {
    this.bankAccount = bankAccount;
  }
  /**
   * @return the transActionAccountId
   */
  public String getTransActionAccountId() {
    return transActionAccountId;
  }
  /**
   * @param transActionAccountId the transActionAccountId to set
   */
  public void setTransActionAccountId(String transActionAccountId) {
    this.transActionAccountId = transActionAccountId;
  }
  /**
   * @return the fundCode
   */
  public String getFundCode() {
    return fundCode;
  }
  /**
   * @param fundCode the fundCode to set
   */
  public void setFundCode(String fundCode) {
    this.fundCode = fundCode;
  }
  /**
   * @return the fundName
   */
  public String getFundName() {
    return fundName;
  }
  /**
   * @param fundName the fundName to set
   */
  public void setFundName(String fundName) {
    this.fundName = fundName;
  }
  /**
   * @return the shareType
   */
  public String getShareType() {
    return shareType;
  }
  /**
   * @param shareType the shareType to set
   */
  public void setShareType(String shareType) {
    this.shareType = shareType;
  }
  /**
   * @return the firstAppDay
   */
  public String getFirstAppDay() {
    return firstAppDay;
  }
  /**
   * @param firstAppDay the firstAppDay to set
   */
  public void setFirstAppDay(String firstAppDay) {
    this.firstAppDay = firstAppDay;
  }
  /**
   * @return the endType
   */
  public String getEndType() {
    return endType;
  }
  /**
   * @param endType the endType to set
   */
  public void setEndType(String endType) {
    this.endType = endType;
  }
  /**
   * @return the purposeOfPeSubs
   */
  public String getPurposeOfPeSubs() {
    return purposeOfPeSubs;
  }
  /**
   * @param purposeOfPeSubs the purposeOfPeSubs to set
   */
  public void setPurposeOfPeSubs(String purposeOfPeSubs) {
    this.purposeOfPeSubs = purposeOfPeSubs;
  }
  /**
   * @return the frequencyOfPeSubs
   */
  public String getFrequencyOfPeSubs() {
    return frequencyOfPeSubs;
  }
  /**
   * @param frequencyOfPeSubs the frequencyOfPeSubs to set
   */
  public void setFrequencyOfPeSubs(String frequencyOfPeSubs) {
    this.frequencyOfPeSubs = frequencyOfPeSubs;
  }
  /**
   * @return the periodSubTimeUnit
   */
  public String getPeriodSubTimeUnit() {
    return periodSubTimeUnit;
  }
  /**
   * @param periodSubTimeUnit the periodSubTimeUnit to set
   */
  public void setPeriodSubTimeUnit(String periodSubTimeUnit) {
    this.periodSubTimeUnit = periodSubTimeUnit;
  }
  /**
   * @return the validFlag
   */
  public String getValidFlag() {
    return validFlag;
  }
  /**
   * @param validFlag the validFlag to set
   */
  public void setValidFlag(String validFlag) {
    this.validFlag = validFlag;
  }
  /**
   * @return the protocolNo
   */
  public String getProtocolNo() {
    return protocolNo;
  }
  /**
   * @param protocolNo the protocolNo to set
   */
  public void setProtocolNo(String protocolNo) {
    this.protocolNo = protocolNo;
  }
  /**
   * @return the applicationAmountText
   */
  public String getApplicationAmountText() {
    return applicationAmountText;
  }
  /**
   * @param applicationAmountText the applicationAmountText to set
   */
  public void setApplicationAmountText(String applicationAmountText) {
    this.applicationAmountText = applicationAmountText;
  }
  /**
   * @return the capitalMethodName
   */
  public String getCapitalMethodName() {
    return capitalMethodName;
  }
  /**
   * @param capitalMethodName the capitalMethodName to set
   */
  public void setCapitalMethodName(String capitalMethodName) {
    this.capitalMethodName = capitalMethodName;
  }
  /**
   * @return the maxPeriod
   */
  public String getMaxPeriod() {
    return maxPeriod;
  }
  /**
   * @param maxPeriod the maxPeriod to set
   */
  public void setMaxPeriod(String maxPeriod) {
    this.maxPeriod = maxPeriod;
  }
  /**
   * @return the planStatus
   */
  public String getPlanStatus() {
    return planStatus;
  }
  /**
   * @param planStatus the planStatus to set
   */
  public void setPlanStatus(String planStatus) {
    this.planStatus = planStatus;
  }
  /**
   * @return the minText
   */
  public String getMinText() {
    return minText;
  }
  /**
   * @param minText the minText to set
   */
  public void setMinText(String minText) {
    this.minText = minText;
  }
  /**
   * @return the maxText
   */
  public String getMaxText() {
    return maxText;
  }
  /**
   * @param maxText the maxText to set
   */
  public void setMaxText(String maxText) {
    this.maxText = maxText;
  }
  /**
   * @return the nextAppDay
   */
  public String getNextAppDay() {
    return nextAppDay;
  }
  /**
   * @param nextAppDay the nextAppDay to set
   */
  public void setNextAppDay(String nextAppDay) {
    this.nextAppDay = nextAppDay;
  }
  /**
   * @return the agmOpenDay
   */
  public String getAgmOpenDay() {
    return agmOpenDay;
  }
  /**
   * @param agmOpenDay the agmOpenDay to set
   */
  public void setAgmOpenDay(String agmOpenDay) {
    this.agmOpenDay = agmOpenDay;
  }
  /**
   * @return the confirmedVolText
   */
  public String getConfirmedVolText() {
    return confirmedVolText;
  }
  /**
   * @param confirmedVolText the confirmedVolText to set
   */
  public void setConfirmedVolText(String confirmedVolText) {
    this.confirmedVolText = confirmedVolText;
  }
  /**
   * @return the shareTypeName
   */
  public String getShareTypeName() {
    return shareTypeName;
  }
  /**
   * @param shareTypeName the shareTypeName to set
   */
  public void setShareTypeName(String shareTypeName) {
    this.shareTypeName = shareTypeName;
  }
  /**
   * @return the sumCfmAmount
   */
  public String getSumCfmAmount() {
    return sumCfmAmount;
  }
  /**
   * @param sumCfmAmount the sumCfmAmount to set
   */
  public void setSumCfmAmount(String sumCfmAmount) {
    this.sumCfmAmount = sumCfmAmount;
  }
  /**
   * @return the investmentCount
   */
  public String getInvestmentCount() {
    return investmentCount;
  }
  /**
   * @param investmentCount the investmentCount to set
   */
  public void setInvestmentCount(String investmentCount) {
    this.investmentCount = investmentCount;
  }
  /**
   * @return the endCondition
   */
  public String getEndCondition() {
    return endCondition;
  }
  /**
   * @param endCondition the endCondition to set
   */
  public void setEndCondition(String endCondition) {
    this.endCondition = endCondition;
  }
  /**
   * @return the planSubTimeUnit
   */
  public String getPlanSubTimeUnit() {
    return planSubTimeUnit;
  }
  /**
   * @param planSubTimeUnit the planSubTimeUnit to set
   */
  public void setPlanSubTimeUnit(String planSubTimeUnit) {
    this.planSubTimeUnit = planSubTimeUnit;
  }
  /**
   * @return the validFlagName
   */
  public String getValidFlagName() {
    return validFlagName;
  }
  /**
   * @param validFlagName the validFlagName to set
   */
  public void setValidFlagName(String validFlagName) {
    this.validFlagName = validFlagName;
  }
  public String getAppday() {
    return appday;
  }
  public void setAppday(String appday) {
    this.appday = appday;
  }
  /**
   * No-argument constructor used by CREATOR, which builds an empty bean and then fills it through
   * the setters. Every field stays null until it is set.
   */
  public PlanBean(){
    super();
  }
  /**
   * The framework finds this field by name when unparcelling. It must stay public, static, final
   * and named CREATOR, or reading a PlanBean back from an Intent or Bundle fails at runtime.
   */
  public static final Parcelable.Creator<PlanBean> CREATOR = new Parcelable.Creator() { 
    /** 
     * 恢复一个先前存储的PlanBean对象 
     */  
    @Override  
    public PlanBean createFromParcel(Parcel p) {  
        //参数p是序列的输出结果， 
    	PlanBean planBean = new PlanBean();  
    	// Reads must follow exactly the order of the writes in writeToParcel. The parcel carries
    	// no field names, so a missing, extra or swapped read shifts every later value into the
    	// wrong field without raising any error. To add a field, append it at the same position in
    	// both methods.
    	planBean.setCapitalMethod(p.readString());
    	planBean.setBankName(p.readString());
    	planBean.setBankAccount(p.readString());
    	planBean.setTransActionAccountId(p.readString());
    	planBean.setFundCode(p.readString());
    	planBean.setFundName(p.readString());
    	planBean.setShareType(p.readString());
    	planBean.setFirstAppDay(p.readString());
    	planBean.setEndType(p.readString());
    	planBean.setPurposeOfPeSubs(p.readString());
    	planBean.setFrequencyOfPeSubs(p.readString());
    	planBean.setPeriodSubTimeUnit(p.readString());
    	planBean.setValidFlag(p.readString());
    	planBean.setProtocolNo(p.readString());
    	planBean.setApplicationAmountText(p.readString());
    	planBean.setCapitalMethodName(p.readString());
    	planBean.setMaxPeriod(p.readString());
    	planBean.setPlanStatus(p.readString());
    	planBean.setMinText(p.readString());
    	planBean.setMaxText(p.readString());
    	planBean.setNextAppDay(p.readString());
    	planBean.setAgmOpenDay(p.readString());
    	planBean.setConfirmedVolText(p.readString());
    	planBean.setShareTypeName(p.readString());
    	planBean.setSumCfmAmount(p.readString());
    	planBean.setInvestmentCount(p.readString());
    	planBean.setEndCondition(p.readString());
    	planBean.setPlanSubTimeUnit(p.readString());
    	planBean.setValidFlagName(p.readString());
    	// appday is the last value on both sides. A field added after it must be read after this
    	// line and written after the matching write.
    	planBean.setAppday(p.readString());
        return planBean; 
    } 
    /** 
     * 创建指定长度的PlanBean对象数组  
     * @param size 数组的长度 
     */  
    @Override  
    public PlanBean[] newArray(int size) {  
        // Every element starts as null; the caller fills the slots.
        return new PlanBean[size];  
    }  
  };  
  @Override  
  public int describeContents() {  
    // Returns 0 because the bean writes only strings and carries no file descriptors.
    return 0;  
  }  
  /** 
  * 将当前的PlanBean对象打包写入一个序列化的Parcel对象，后续用CREATOR中的createFromParcel方法重新恢复 
  */  
  @Override  
  public void writeToParcel(Parcel pc1, int flags) {  
	  // writeString accepts null and readString gives null back, so unset fields round-trip as
	  // null rather than as empty strings. Keep this order in step with createFromParcel.
	  pc1.writeString(capitalMethod);
	  pc1.writeString(bankName);
	  pc1.writeString(bankAccount);
	  pc1.writeString(transActionAccountId);
	  pc1.writeString(fundCode);
	  pc1.writeString(fundName);
	  pc1.writeString(shareType);
	  pc1.writeString(firstAppDay);
	  pc1.writeString(endType);
	  pc1.writeString(purposeOfPeSubs);
	  pc1.writeString(frequencyOfPeSubs);
	  pc1.writeString(periodSubTimeUnit);
	  pc1.writeString(validFlag);
	  pc1.writeString(protocolNo);
	  pc1.writeString(applicationAmountText);
	  pc1.writeString(capitalMethodName);
	  pc1.writeString(maxPeriod);
	  pc1.writeString(planStatus);
	  pc1.writeString(minText);
	  pc1.writeString(maxText);
	  pc1.writeString(nextAppDay);
	  pc1.writeString(agmOpenDay);
	  pc1.writeString(confirmedVolText);
	  pc1.writeString(shareTypeName);
	  pc1.writeString(sumCfmAmount);
	  pc1.writeString(investmentCount);
	  pc1.writeString(endCondition);
	  pc1.writeString(planSubTimeUnit);
	  pc1.writeString(validFlagName);
	  // This must stay the last write to pair with the last read in createFromParcel.
	  pc1.writeString(appday);
  } 
}
