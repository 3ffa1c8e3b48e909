/*
 * Plain holder of twelve text fields, each null until its setter runs and returned by its getter
 * unchanged; it does no parsing or checks, so values such as count stay text and their meaning is
 * up to the code that reads them.
 */
package com.evtanix.android.bank.manager;

public class Notice {
    /**
     * Declared with the full name java.lang.String, the same type as the other fields' String.
     */
    private java.lang.String id;
    private String allow;
    private String rule;
    private String count;
    private String filter;
    private String param;
    private String title;
    private String content;
    /**
     * The left and right pairs are four separate strings, set and read independently; nothing here
     * ties a button field to its url field.
     */
    private String leftbtn;
    private String lefturl;
    private String rightbtn;
    private String righturl;
    public String getAllow() { return allow; }
    public String getContent() { return content; }
    public String getCount() { return count; }
    public String getFilter() { return filter; }
    public java.lang.String getId() { return id; }
    public String getLeftbtn() { return leftbtn; }
    public String getLefturl() { return lefturl; }
    public String getParam() { return param; }
    public String getRightbtn() { return rightbtn; }
    public String getRighturl() { return righturl; }
    public String getRule() { return rule; }
    public String getTitle() { return title; }
    public void setAllow(java.lang.String allow) { this.allow = allow; }
    public void setContent(java.lang.String content) { this.content = content; }
    public void setCount(java.lang.String count) { this.count = count; }
    public void setFilter(java.lang.String filter) { this.filter = filter; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setLeftbtn(java.lang.String leftbtn) { this.leftbtn = leftbtn; }
    public void setLefturl(java.lang.String lefturl) { this.lefturl = lefturl; }
    public void setParam(java.lang.String param) { this.param = param; }
    public void setRightbtn(java.lang.String rightbtn) { this.rightbtn = rightbtn; }
    public void setRighturl(java.lang.String righturl) { this.righturl = righturl; }
    public void setRule(java.lang.String rule) { this.rule = rule; }
    public void setTitle(java.lang.String title) { this.title = title; }
}
