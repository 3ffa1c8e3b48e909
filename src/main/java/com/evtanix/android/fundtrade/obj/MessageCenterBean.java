/*
 * Builds message entries from JSON through parse and keeps their read state apart from the parsed
 * fields.
 */
package com.evtanix.android.fundtrade.obj;

/** A message of the message centre: its title, text, time ("yyyy-MM-dd HH:mm:ss"), jump action and whether it was read. */
public class MessageCenterBean {
    private String id;
    private String action;
    private java.lang.String time;
    private boolean read;
    private String title;
    private android.text.SpannableString content;

    /**
     * Reads each key with optString, so a missing key gives an empty string rather than an
     * exception. A null json throws NullPointerException. read is not taken from the JSON and
     * starts false.
     */
    public static MessageCenterBean parse(org.json.JSONObject json) {
        MessageCenterBean bean = new MessageCenterBean();
        bean.id = json.optString("id");
        bean.action = json.optString("action");
        bean.time = json.optString("time");
        bean.title = json.optString("title");
        // The content is wrapped in a SpannableString so spans can be set on it later for display.
        bean.content = new android.text.SpannableString(json.optString("content"));
        return bean;
    }

    public String getId() { return id; }
    public String getAction() { return action; }
    public android.text.SpannableString getContent() { return content; }
    public java.lang.String getTime() { return time; }
    public String getTitle() { return title; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public void setTime(java.lang.String time) { this.time = time; }
}
