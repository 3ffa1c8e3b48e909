package com.evtanix.android.component.fenshitab.danmaku.generated.anno;

import com.evtanix.busannocore.BusAnno;

/**
 * The quick settings' events (BusAnno): the danmaku bar turned on or off, a time-share technical
 * setting changed (the tab it concerns), a K-line technical setting changed, the
 * stock overlaid on the K line changed.
 */
public interface EventsDefineAsQuickSettingEvent {

    BusAnno.Channel<Boolean> onDanmakuChange();

    BusAnno.Channel<Integer> onFenshiTechSettingChange();

    BusAnno.Channel<Boolean> onKlineTechSettingChange();

    BusAnno.Channel<com.evtanix.app.event.struct.EQBasicStockInfo> onKLineOverlapChange();
}
