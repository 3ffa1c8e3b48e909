/*
 * Carries the fields of one push notification: message id, sound, badge and alert text, plus the
 * fund code and name it refers to. It also holds a jump type with its action or URL, a target
 * app's main activity and package, a title, a prompt-or-silent tip type, and a handled flag. It is
 * a serializable bean with no logic. Every string starts null and the flag starts false, and the
 * action constants are plain string codes.
 */
package com.melretor.hexin.android.manager;

import java.io.Serializable;

import unnamed.ModelName;

@ModelName(value = "com_evtanix_android_manager_PushItem")
public class PushItem implements Serializable {

    private String sound = null;// 声音
    private String badge = null;// 气泡
    private String alert = null;// 弹框信息
    private String id = null;// 消息ID

    /**
     * The codes are strings, so comparisons must use equals on text such as "10" rather than
     * numbers. They rise in steps of ten, from 10 to 50.
     */
    public static final String ACTION_GOTOPAGE_STR = "10";// 跳转到app首页模块
    public static final String ACTION_GOTOINTURL_STR = "20";// 跳转到app内置的webview url
    public static final String ACTION_GOTOEXTURL_STR = "30";// 跳转到app外置的浏览器的url
    public static final String ACTION_GOTOAPP_STR = "40";// 跳转到某个应用
    public static final String ACTION_DOWNLOAD_STR = "50";// 直接下载

    private String type = null;//根据不同类型，根据不同的跳转动作
    private String code = null;//基金代码
    private String name = null;//基金名称
    private String action = null;//跳转页面
    private String url = null;//跳转页面
    private String mainActivity = null;//APP的主页
    private String mainPackage = null;//APP的包名

    private String pustTitle = null;//通知的标题
    private String tipType = null;//有提示还是静默
    /**
     * Starts false for every new item. Its getter is isHasDealWith, but its setter is
     * setHasDealWith, without the extra is.
     */
    private boolean isHasDealWith = false;

    public String getAction() {
        return action;
    }

    public String getAlert() {
        return alert;
    }

    public String getBadge() {
        return badge;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getMainActivity() {
        return mainActivity;
    }

    public String getMainPackage() {
        return mainPackage;
    }

    public String getName() {
        return name;
    }

    public String getPustTitle() {
        return pustTitle;
    }

    public String getSound() {
        return sound;
    }

    public String getTipType() {
        return tipType;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasDealWith() {
        return isHasDealWith;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHasDealWith(boolean isHasDealWith) {
        this.isHasDealWith = isHasDealWith;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainActivity(String mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setMainPackage(String mainPackage) {
        this.mainPackage = mainPackage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPustTitle(String pustTitle) {
        this.pustTitle = pustTitle;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
