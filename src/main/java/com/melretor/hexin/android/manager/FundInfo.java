/*
 * Plain value holder for one fund's data, with all values but saveTime kept as unparsed Strings.
 * HexinFundDataBase saves these rows to its database, loads them with saveTime passed as the order
 * column, and keeps them in an in-memory list keyed by id.
 */
package com.melretor.hexin.android.manager;

public class FundInfo {
	
	private String fundName;
	
	/**
	 * Used by HexinFundDataBase as the key for the in-memory list: addFundInfos skips an object
	 * whose id is already present, and removeFundInfo matches on it.
	 */
	private String id;
	
	private String nav;
	
	private String alternationDate;
	
	private String alternationDate1;
	
	private String nav1;
	
	private String rate;
	
	private String buy;
	
	private String mark;
	
	private String fundType;
	
	/**
	 * Set to System.currentTimeMillis by saveObjectToDb just before the first save, so rows loaded
	 * with saveTime as the order column follow the time they were stored.
	 */
	private long saveTime;

	public FundInfo(){}
	
	/**
	 * Stores all eleven values in the order listed; since ten of them are Strings, swapping two
	 * arguments compiles but fills the wrong fields.
	 */
	public FundInfo(String fundName, String id, String nav,
			String alternationDate, String alternationDate1, String nav1,
			String rate, String buy, String mark, String fundType,
			long saveTime) {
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
	}

	public String getAlternationDate() {
		return alternationDate;
	}

	public String getAlternationDate1() {
		return alternationDate1;
	}

	public String getBuy() {
		return buy;
	}

	public String getFundName() {
		return fundName;
	}

	public String getFundType() {
		return fundType;
	}

	public String getId() {
		return id;
	}

	public String getMark() {
		return mark;
	}

	public String getNav() {
		return nav;
	}

	public String getNav1() {
		return nav1;
	}

	public String getRate() {
		return rate;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setAlternationDate(String alternationDate) {
		this.alternationDate = alternationDate;
	}

	public void setAlternationDate1(String alternationDate1) {
		this.alternationDate1 = alternationDate1;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public void setNav1(String nav1) {
		this.nav1 = nav1;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * Prints every field, nulls included, for logging.
	 */
	@Override
	public String toString() {
		return "FundInfo [fundName=" + fundName + ", id=" + id + ", nav="
				+ nav + ", alternationDate=" + alternationDate
				+ ", alternationDate1=" + alternationDate1 + ", nav1=" + nav1
				+ ", rate=" + rate + ", buy=" + buy + ", mark=" + mark
				+ ", fundType=" + fundType + ", saveTime=" + saveTime + "]";
	}
	
	
	
}
