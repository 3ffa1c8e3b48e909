package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bind-mobile form that the trading login shows in its dialog (layout page_bind_mobile); it closes that dialog. */
public class BindMobile extends LinearLayout {

    private Dialog dialog;

    public BindMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
