/*
 * Holds one related fund's code, name and jump URL, and builds these objects from JSON.
 * listFromJson maps each array element through fromJson, and neither factory returns null.
 */
package com.evtanix.android.bank.lungutang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相关联的基金
 */
public class RelevantFund implements Serializable {

	private static final long serialVersionUID = 1L;

	// 基金代码
	private String fundCode;

	// 基金名称
	private String fundName;

	// 跳链接口地址
	private String jumpUrl;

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

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	/**
	 * Missing keys come back from optString as empty strings, while a null object gives a
	 * RelevantFund whose three fields stay null.
	 */
	public static RelevantFund fromJson(JSONObject json) {
		RelevantFund r;
		if (json == null) {
			r = new RelevantFund();
		} else {
			r = new RelevantFund();
			r.setFundCode(json.optString("fundcode"));
			r.setFundName(json.optString("fundname"));
			r.setJumpUrl(json.optString("jumpurl"));
		}
		return r;
	}

	/**
	 * Keeps the array's order and length; an element that is not an object reaches fromJson as
	 * null and becomes an all-null entry instead of being skipped.
	 */
	public static List<RelevantFund> listFromJson(JSONArray arr) {
		List<RelevantFund> list;
		if (arr == null) {
			list = new ArrayList<RelevantFund>();
		} else {
			list = new ArrayList<RelevantFund>();
			for (int i = 0, size = arr.length(); i < size; i++) {
				list.add(fromJson(arr.optJSONObject(i)));
			}
		}
		return list;
	}

}
