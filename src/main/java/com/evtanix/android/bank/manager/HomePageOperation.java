/*
 * Holds one home page operation entry as nine public string fields with matching getters and
 * setters. HomePageOperations fills it from JSON, stores it in the "financing" database table
 * under its id, and treats a different updateTime string as a changed entry.
 */
package com.evtanix.android.bank.manager;

/**
 * 产品运营
 */
public class HomePageOperation{
	public String id;
	public String imgurl;
	public String title;
	public String content;
	public String contentSub;
	public String jumpurl;
	/**
	 * Compared only by String.equals, so any textual difference, even in format alone, counts as
	 * an update.
	 */
	public String updateTime;
	/**
	 * Kept as text; HomePageOperations.parseCommon sets it to "0" for every parsed item.
	 */
	public String isRead;
	public String statId;

	public String getContent() {
		return content;
	}

	public String getContentSub() {
		return contentSub;
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public String getStatId() {
		return statId;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentSub(String contentSub) {
		this.contentSub = contentSub;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}

	public void setStatId(String statId) {
		this.statId = statId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// Lists all nine fields; null fields print as "null".
		return "HomePageOperation [id=" + id + ", imgurl=" + imgurl + ", title=" + title + ", content=" + content + ", contentSub="
				+ contentSub + ", jumpurl=" + jumpurl + ", updateTime=" + updateTime + ", isRead=" + isRead + ", statId=" + statId
				+ "]";
	}

}
