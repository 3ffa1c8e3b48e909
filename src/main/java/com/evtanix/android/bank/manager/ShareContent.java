/*
 * Open fields, no accessors: a bitmap and four strings, null until assigned.
 */
package com.evtanix.android.bank.manager;

public class ShareContent {
    public android.graphics.Bitmap bitMap;
    public String description;
    public String extInfo;
    public String title;
    public java.lang.String url;
}
