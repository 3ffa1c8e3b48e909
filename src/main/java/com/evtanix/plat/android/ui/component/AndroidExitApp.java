/*
 * Layout that, after inflation, registers itself as the checked-change listener of a child tagged
 * "exit_push", and reads the exit-push setting from the app config when that box changes.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import unnamed.AppCore;
import unnamed.ExitConfig;

public class AndroidExitApp extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    
    public AndroidExitApp(Context context) {
        super(context);
    }
    
    public AndroidExitApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up by tag rather than id. If no view carries the tag, or it is not a CheckBox, no
        // listener is registered.
        View tbv = findViewWithTag("exit_push");
        if (tbv instanceof CheckBox) {
            ((CheckBox)tbv).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        if (view instanceof CheckBox && ((ExitConfig) AppCore.getInstance().getConfig()).getExitPushSetting() == null) {
        }
    }
}
