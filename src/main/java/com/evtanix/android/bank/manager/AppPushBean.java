/*
 * Plain data holder for one in-app push message: the app id, the server's push id, title, body
 * text, click action and a statistics id. AppPushManager fills it from a JSON reply and passes it
 * to the local database as the stored object, with its id field as the lookup key.
 */
package com.evtanix.android.bank.manager;

/**
 * APP 信息推送bean
 * 
 */
public class AppPushBean
{
	/**
	 * APP 推送APPID
	 */
	public String id;
	/**
	 * 推送id
	 */
	public String pushId;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 消息点击事件
	 */
	public String action;
	/**
	 * 直销银行push消息统计whir
	 */
	public String statId;
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getPushId()
	{
		return pushId;
	}
	public void setPushId(String pushId)
	{
		this.pushId = pushId;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public String getAction()
	{
		return action;
	}
	public void setAction(String action)
	{
		this.action = action;
	}
	public String getStatId()
	{
		return statId;
	}
	public void setStatId(String statId)
	{
		this.statId = statId;
	}
}
