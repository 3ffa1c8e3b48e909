/*
 * Plain value holder for one fund search history entry, built either empty and filled by setters
 * or all at once by the five-argument constructor. updateDBFromObject in HexinFundDataBase stamps
 * saveTime with the current time before saving or updating it, and getFundSearchHistory passes
 * saveTime and "DESC" when loading these rows.
 */
package com.evtanix.android.bank.manager;

public class FundSearchHistory {
	public FundSearchHistory(){}
	
	public FundSearchHistory(String id, String name, String nav,
			String rate, long saveTime) {
		super();
		this.id = id;
		this.name = name;
		this.nav = nav;
		this.rate = rate;
		this.saveTime = saveTime;
	}
	private String id;
	
	private String name;
	
	private String nav;
	
	private String rate;
	
	/**
	 * Milliseconds since the epoch, as System.currentTimeMillis gives it when HexinFundDataBase
	 * saves the entry.
	 */
	private long saveTime;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNav() {
		return nav;
	}

	public String getRate() {
		return rate;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	@Override
	public String toString() {
		return "FundSearchHistory [id=" + id + ", name=" + name + ", nav="
				+ nav + ", rate=" + rate + ", saveTime=" + saveTime + "]";
	}
	
}
