/*
 * Plain holder for a fund company's orgid, shortname and namesign strings, with accessors and a
 * toString naming all three.
 */
package com.evtanix.android.bank.manager;

/**
 * @ClassName: FundCompany
 * @Description: 基金公司
 * 
 */
public class FundCompany {
    /**
     * All three fields start null and get no validation or parsing.
     */
    private String orgid;
    private String shortname;
    private String namesign;

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getNamesign() {
        return namesign;
    }

    public void setNamesign(String namesign) {
        this.namesign = namesign;
    }

    @Override
    public String toString() {
        return "FundCompany [orgid=" + orgid + ", shortname=" + shortname + ", namesign=" + namesign + "]";
    }

}
