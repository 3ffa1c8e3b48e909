/*
 * Carries a launch image's URL, its tap link, and start and end time strings, all as plain text
 * with no parsing or checks.
 */
package com.evtanix.android.bank.manager;

public class LaunchLogoBean{
	/**
	 * Times stay strings; nothing here compares them or checks that start comes before end.
	 */
	public String endTime;
	public String startTime;
	public String imgUrl;
	/** Where a tap on the launch image goes. */
	public String imagelink;

	public String getImagelink() {
		return imagelink;
	}

	public void setImagelink(String imagelink) {
		this.imagelink = imagelink;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	@Override
	public String toString() {
		return "LaunchLogoBean [startTime=" + startTime + ", endTime=" + endTime + ", imgUrl=" + imgUrl + "]";
	}


}
