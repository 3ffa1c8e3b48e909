/*
 * Pairs an int resource id with its string value. They are 0 and null until set.
 */
package com.evtanix.android.fundtrade.obj;

public class EmojiChat {
    private int resId;
    private java.lang.String resValue;
    public int getResId() { return resId; }
    public java.lang.String getResValue() { return resValue; }
    public void setResId(int resId) { this.resId = resId; }
    public void setResValue(java.lang.String resValue) { this.resValue = resValue; }
}
