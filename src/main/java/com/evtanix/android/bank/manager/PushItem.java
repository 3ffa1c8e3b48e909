/*
 * Serializable record of one push message, stored in the local database under the table name given
 * by DbTable. PushManager fills it from a push whose APPID is "80". type holds the ACT code, and
 * that code decides which of code, name, action, url, mainPackage and mainActivity get set.
 * PushManager keys the stored row by id.
 */
package com.evtanix.android.bank.manager;

import java.io.Serializable;

import unnamed.DbTable;

/**
 * A stored row with the same id makes PushManager drop a repeat push, so id must be unique per
 * message.
 */
@DbTable(name = "com_evtanix_android_manager_PushItem")
public class PushItem implements Serializable {
	/**声音*/
	private String sound = null;
	/**角标*/
	private String badge = null;
	/**描述，内容*/ 
	private String alert = null;
	//ID
	private String id = null;
	/**推送类型,对应于动作*/
	private String type = null;
	/**代码*/
	private String code = null;
	/**名称*/
	private String name = null;
	/**动作*/
	private String action =null;
	/**URL*/
	private String url = null;
	/**主Activity*/
	private String mainActivity = null;
	/**主包名*/
	private String mainPackage = null;
	/**PUSH TITLE*/
	private String pustTitle = null;
	/**PUSH TYPE*/
	private String tipType = null;
	/**是否已处理*/
	private boolean isHasDealWith = false;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getBadge() {
		return badge;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	/**
	 * alert carries DESC; PushManager drops the push when it is empty.
	 */
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMainActivity() {
		return mainActivity;
	}
	public void setMainActivity(String mainActivity) {
		this.mainActivity = mainActivity;
	}
	public String getMainPackage() {
		return mainPackage;
	}
	public void setMainPackage(String mainPackage) {
		this.mainPackage = mainPackage;
	}
	/**
	 * Shown as the notification title by PushManager, with no fallback when empty.
	 */
	public String getPustTitle() {
		return pustTitle;
	}
	public void setPustTitle(String pustTitle) {
		this.pustTitle = pustTitle;
	}
	public String getTipType() {
		return tipType;
	}
	public void setTipType(String tipType) {
		this.tipType = tipType;
	}
	public boolean isHasDealWith() {
		return isHasDealWith;
	}
	/**
	 * The setter name drops the is prefix of the field, following bean naming for a boolean.
	 */
	public void setHasDealWith(boolean isHasDealWith) {
		this.isHasDealWith = isHasDealWith;
	}
}
