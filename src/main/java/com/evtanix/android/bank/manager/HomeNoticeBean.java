/*
 * Plain holder for one home-page notice: six public string fields with getters and setters and a
 * toString that lists them all. HomeHeadAndNotice fills it from JSON and keeps it in a storage
 * layer keyed by id.
 */
package com.evtanix.android.bank.manager;

public class HomeNoticeBean {
	
	public String id;
	
	public String content;
	
	public String endDate;
	
	public String jumpAction;
	
	/**
	 * Used as a flag string: HomeHeadAndNotice treats a notice as closed only when this equals
	 * "1", and writes "0" when it saves a new notice.
	 */
	public String isClosed;
	
	public String statId;

	public String getContent() {
		return content;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getId() {
		return id;
	}

	public String getIsClosed() {
		return isClosed;
	}

	public String getJumpAction() {
		return jumpAction;
	}

	public String getStatId() {
		return statId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}

	public void setJumpAction(String jumpAction) {
		this.jumpAction = jumpAction;
	}

	public void setStatId(String statId) {
		this.statId = statId;
	}
	
	@Override
    public String toString() {
		return "HomeNoticeBean [id=" + id + ", content=" + content
				+ ", endDate=" + endDate + ", jumpAction=" + jumpAction
				+ ", isClosed=" + isClosed + ", statId=" + statId + "]";
	}
}
