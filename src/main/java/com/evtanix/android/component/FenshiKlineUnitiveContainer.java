package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The page that holds the time-share and K-line charts with their bottom bar
 * (FenshiKlineUnitivePageBottomBar.setCurvePageContainer): the frame it shows and the prefix of
 * its statistics events (the frame's "fenshi" or "kxian" page).
 */
public class FenshiKlineUnitiveContainer extends LinearLayout {

    /** CurveLayout's landscape frames: a stock's time-share 2215, its K line 2217, an index's K line 2226. */
    private static final int HORZI_GG_FS_FRAMEID = 2215;
    private static final int HORZI_GG_KLINE_FRAMEID = 2217;
    private static final int HORZI_DP_KLINE_FRAMEID = 2226;

    private int curFrameid = HORZI_GG_FS_FRAMEID;

    public FenshiKlineUnitiveContainer(Context context) {
        super(context);
    }

    public FenshiKlineUnitiveContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurFrameid() {
        return curFrameid;
    }

    public void setCurFrameid(int frameId) {
        this.curFrameid = frameId;
    }

    public String getCbasPrefix() {
        boolean kline = curFrameid == HORZI_GG_KLINE_FRAMEID || curFrameid == HORZI_DP_KLINE_FRAMEID;
        return "hengping_" + (kline ? "kxian" : "fenshi") + ".";
    }

    public String appendPrefix2CBASObj(String name) {
        return getCbasPrefix() + name;
    }
}
