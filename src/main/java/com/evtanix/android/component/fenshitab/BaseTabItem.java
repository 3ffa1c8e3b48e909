package com.evtanix.android.component.fenshitab;

/** A tab of the time-share page's tab bar: its layout key tells how its page is laid out (5: a page that scrolls itself). */
public class BaseTabItem {

    private final int layoutKey;

    public BaseTabItem(int layoutKey) {
        this.layoutKey = layoutKey;
    }

    public int getLayoutKey() {
        return layoutKey;
    }
}
