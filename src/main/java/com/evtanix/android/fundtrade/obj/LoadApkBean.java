/*
 * Describes a prompt: a show flag, an address, a title and three content lines, all held as text.
 * isBeanValid checks only that the title and address are non-empty.
 */
package com.evtanix.android.fundtrade.obj;

public class LoadApkBean {
    /**
     * The show flag is a string, not a boolean, so callers must compare its text; isBeanValid
     * ignores it.
     */
    private String isShow;
    private java.lang.String url;
    private java.lang.String title;
    /**
     * Content lines may be null or empty. isBeanValid does not look at them, so a valid bean can
     * have none.
     */
    private java.lang.String contentOne;
    private java.lang.String contentTwo;
    private java.lang.String contentThree;
    public java.lang.String getContentOne() { return contentOne; }
    public java.lang.String getContentThree() { return contentThree; }
    public java.lang.String getContentTwo() { return contentTwo; }
    public String getIsShow() { return isShow; }
    public java.lang.String getTitle() { return title; }
    public java.lang.String getUrl() { return url; }
    /** A guide can show only with a title and an address to open. */
    public boolean isBeanValid() { return title != null && title.length() > 0 && url != null && url.length() > 0; }
    public void setContentOne(java.lang.String contentOne) { this.contentOne = contentOne; }
    public void setContentThree(java.lang.String contentThree) { this.contentThree = contentThree; }
    public void setContentTwo(java.lang.String contentTwo) { this.contentTwo = contentTwo; }
    public void setIsShow(java.lang.String isShow) { this.isShow = isShow; }
    public void setTitle(java.lang.String title) { this.title = title; }
    public void setUrl(java.lang.String url) { this.url = url; }
}
