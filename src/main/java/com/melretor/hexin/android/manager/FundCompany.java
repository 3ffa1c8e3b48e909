/*
 * Plain value holder for a fund company's orgid, short name and namesign, filled only through
 * setters since the class declares no constructor of its own.
 */
package com.melretor.hexin.android.manager;

public class FundCompany {
	private String orgid;
	
	private String shortname;
	
	private String namesign;

	public String getNamesign() {
		return namesign;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getShortname() {
		return shortname;
	}

	public void setNamesign(String namesign) {
		this.namesign = namesign;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	/**
	 * Prints all three fields, nulls included, for logging.
	 */
	@Override
	public String toString() {
		return "FundCompany [orgid=" + orgid + ", shortname=" + shortname
				+ ", namesign=" + namesign + "]";
	}
	
	

}
