/*
 * Plain value holder for one row of the detail list, with a fund's code, name, latest net value,
 * its date and the one-, two-, three- and five-year returns. Every value stays a String exactly as
 * given, with no parsing or range checks, so callers must convert and validate numbers and dates
 * themselves. Objects are built either empty and filled by setters or all at once by the
 * eight-argument constructor.
 */
package com.melretor.hexin.android.manager;

/**
 * 
 * 多投宝明细
 *
 */
public class DtbDetail {
	public DtbDetail(){
		
	}
	
	/**
	 * Arguments are stored in the order listed, so swapping two String arguments compiles but
	 * silently puts a value into the wrong field, for example a three-year return into towYear.
	 */
	public DtbDetail(String fundCode, String fundName, String net,
			String enddate, String oneYear, String towYear, String threeYear,
			String fiveYear) {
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
	/**基金代码**/
	private String fundCode;
	/**基金名称**/
	private String fundName;
	/**最近净值**/
	private String net;
	/**净值日期**/
	private String enddate;
	/**一年收益率**/
	private String oneYear;
	/**两年收益率**/
	private String towYear;
	/**三年收益率**/
	private String threeYear;
	/**五年收益率**/
	private String fiveYear;
	
	public String getEnddate() {
		return enddate;
	}
	public String getFiveYear() {
		return fiveYear;
	}
	public String getFundCode() {
		return fundCode;
	}
	public String getFundName() {
		return fundName;
	}
	public String getNet() {
		return net;
	}
	public String getOneYear() {
		return oneYear;
	}
	public String getThreeYear() {
		return threeYear;
	}
	public String getTowYear() {
		return towYear;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public void setFiveYear(String fiveYear) {
		this.fiveYear = fiveYear;
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}
	public void setNet(String net) {
		this.net = net;
	}
	public void setOneYear(String oneYear) {
		this.oneYear = oneYear;
	}
	public void setThreeYear(String threeYear) {
		this.threeYear = threeYear;
	}
	public void setTowYear(String towYear) {
		this.towYear = towYear;
	}
	/**
	 * Prints every field, including nulls as "null", for logging.
	 */
	@Override
	public String toString() {
		return "DtbDetail [fundCode=" + fundCode + ", fundName=" + fundName
				+ ", net=" + net + ", enddate=" + enddate + ", oneYear="
				+ oneYear + ", towYear=" + towYear + ", threeYear=" + threeYear
				+ ", fiveYear=" + fiveYear + "]";
	}
}
