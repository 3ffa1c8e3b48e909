package com.evtanix.android.weituo.keeplogin.sixpassport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The "keep me logged in" choice under the protect-password entry. */
public class SixPassportKeepLoginView extends CheckBox {
    public SixPassportKeepLoginView(Context context) {
        super(context);
    }

    public SixPassportKeepLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
