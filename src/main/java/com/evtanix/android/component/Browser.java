package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Browser extends LinearLayout {

    public Browser(Context context) {
        super(context);
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Browser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface BackStackClearListener {
    }

    public interface onBackStackClearListener {
    }

    public interface OnPageStartListener {
    }

    public interface StopRefreshListener {
    }

    public interface TitleCallback {
    }
}
