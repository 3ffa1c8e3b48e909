package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WeiTuoActionbarFrame extends RelativeLayout {

    public WeiTuoActionbarFrame(Context context) {
        super(context);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
