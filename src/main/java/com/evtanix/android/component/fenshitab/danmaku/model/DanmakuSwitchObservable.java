package com.evtanix.android.component.fenshitab.danmaku.model;

import unnamed.SpHelper;

/** The quick settings' danmaku setting: whether the time-share page shows the danmaku bar. */
public final class DanmakuSwitchObservable {

    public static final DanmakuSwitchObservable INSTANCE = new DanmakuSwitchObservable();

    private DanmakuSwitchObservable() {
    }

    public void configDanmakuSetting(boolean open) {
        SpHelper.putBoolean("sp_danmaku", "danmaku_bar", open);
    }
}
