/*
 * Serializable data holder for one sales department row: codes, names, contact fields, optional
 * manager and parent ManagerInfo, an options array and a selection flag. Every String field starts
 * as "" except sort, which starts as "0", so these getters return non-null unless a setter was
 * given null. The object fields start as null. Some fields, such as fax, email, remark and
 * shortName, have setters or defaults but no getter here.
 */
package com.evtanix.android.weituo.component;

import java.io.Serializable;

import unnamed.ManagerInfo;

public  class SalesDepartmentListModel implements Serializable {
	/**
	 * Fixed version id, so serialized rows keep reading back as long as later field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String code =  "" ;
	private String name =  "" ;
	private String parentCode =  "" ;
	private String level =  "" ;
	private String manager =  "" ;
	private String fax =  "" ;
	private String region =  "" ;
	private String remark =  "" ;
	private String shortName = "";
	private String email = "";
	/**
	 * Both ManagerInfo fields are serialized along with the row, so serializing fails with
	 * NotSerializableException if either is non-null and its class is not Serializable.
	 */
	private ManagerInfo managerInfo = null;
	private ManagerInfo parentInfo = null;
	private String contact = "";
	/**
	 * Sort order is held as a string; "0" is its default until setSort is called.
	 */
	private String sort = "0";
	/**
	 * Stays null until setOptions; getOptions hands back the same array reference it was given, so
	 * changes to that array show through this row.
	 */
	private String[] options = null;
	/**
	 * Plain flag for list selection, false for a new row.
	 */
	private boolean selected = false;
	/** The branch's likes: the branch list's answer carries none, so a row shows 0. */
	private String likeCount = "";
	
	public SalesDepartmentListModel() {
		super();
	}
	
	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentCode() {
		return parentCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public ManagerInfo getManagerInfo() {
		return managerInfo;
	}
	public void setManagerInfo(ManagerInfo managerInfo) {
		this.managerInfo = managerInfo;
	}
	
	public ManagerInfo getParentInfo() {
		return parentInfo;
	}
	public void setParentInfo(ManagerInfo parentInfo) {
		this.parentInfo = parentInfo;
	}
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getLikeCount() {
		return likeCount;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	
}
