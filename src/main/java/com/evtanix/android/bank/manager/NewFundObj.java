/*
 * Plain holder of nine string fields, set either all at once through the full constructor or one
 * by one through setters; nothing is parsed or validated.
 */
package com.evtanix.android.bank.manager;

public class NewFundObj{
	 private String id;
	 private String name;
	 private String type;
	 private String rgbTime;
	 private String rgeTime;
	 private String buy;
	 private String ztsg;
	 private String zdje;
	 private String desc;

	 /**
	  * Leaves every field null until its setter is called.
	  */
	 public NewFundObj() {
	}

	/**
	 * Arguments are positional and all strings, so passing two in the wrong order compiles and
	 * silently stores them in the wrong fields.
	 */
	public NewFundObj(String id, String name, String type, String rgbTime, String rgeTime, String buy,
			String ztsg, String zdje, String desc) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.rgbTime = rgbTime;
		this.rgeTime = rgeTime;
		this.buy = buy;
		this.ztsg = ztsg;
		this.zdje = zdje;
		this.desc = desc;
	}

	public String getBuy() {
		return buy;
	}

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRgbTime() {
		return rgbTime;
	}

	public String getRgeTime() {
		return rgeTime;
	}

	public String getType() {
		return type;
	}

	public String getZdje() {
		return zdje;
	}

	public String getZtsg() {
		return ztsg;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRgbTime(String rgbTime) {
		this.rgbTime = rgbTime;
	}

	public void setRgeTime(String rgeTime) {
		this.rgeTime = rgeTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setZdje(String zdje) {
		this.zdje = zdje;
	}

	public void setZtsg(String ztsg) {
		this.ztsg = ztsg;
	}

	@Override
	public String toString() {
		// Prints all nine fields in declaration order, with null fields shown as "null".
		return "NewFundObj [id=" + id + ", name=" + name + ", type=" + type + ", rgbTime=" + rgbTime + ", rgeTime="
				+ rgeTime + ", buy=" + buy + ", ztsg=" + ztsg + ", zdje=" + zdje + ",desc=" + desc + "]";
	}

}
