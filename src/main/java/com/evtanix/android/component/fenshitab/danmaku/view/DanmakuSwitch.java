package com.evtanix.android.component.fenshitab.danmaku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.evtanix.util.HexinUtils;

import unnamed.SpHelper;

/**
 * The danmaku bar's switch: a tap turns the comments on or off (the setting that
 * HexinUtils.isSwitchOpen reads) and tells the bar that holds it (an OnSwitchChanged).
 */
public class DanmakuSwitch extends ImageView implements View.OnClickListener {

    public interface OnSwitchChanged {
        void onSwitchChanged(boolean isOn);
    }

    public DanmakuSwitch(Context context) {
        this(context, null);
    }

    public DanmakuSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** The icon of the on or the off state. */
    public void showIcon(boolean isOn) {
        setImageResource(isOn ? R.drawable.danmaku_switch_on : R.drawable.danmaku_switch_off);
        setSelected(isOn);
    }

    /** The icon of the stored state. */
    public void refreshIcon() {
        showIcon(HexinUtils.isSwitchOpen(null));
    }

    @Override
    public void onClick(View v) {
        boolean on = !HexinUtils.isSwitchOpen(null);
        SpHelper.putBoolean("sp_danmaku", "danmaku_switch", on);
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof OnSwitchChanged) {
                ((OnSwitchChanged) p).onSwitchChanged(on);
                return;
            }
        }
        showIcon(on);
    }
}
