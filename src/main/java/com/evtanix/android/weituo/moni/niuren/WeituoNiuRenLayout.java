package com.evtanix.android.weituo.moni.niuren;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The experts' (牛人) part of a simulated account's home, for the branch that the home shows: it
 * shows for a branch that the home names, and hides without one.
 */
public class WeituoNiuRenLayout extends LinearLayout {

    private String yybId;

    public WeituoNiuRenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onForeground(String yybId) {
        if (!TextUtils.isEmpty(yybId)) {
            this.yybId = yybId;
        }
        setVisibility(TextUtils.isEmpty(this.yybId) ? GONE : VISIBLE);
    }
}
