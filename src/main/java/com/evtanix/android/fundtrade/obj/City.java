package com.evtanix.android.fundtrade.obj;

/*
 * 城市对象
 * 包含城市名称以及城市邮编
 */

public class City {
	//城市名字
	public String cityName = "";
	//城市邮编
	public String postalcode = "";
	//有字母的则为true,没有字母的为false
	public boolean isLetter = false;
	
	/**
	 * Like the fields above, this starts as an empty string rather than null.
	 */
	public String province = "";//上级名称
	
}
