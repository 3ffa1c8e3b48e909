// Stand-in for the Umeng analytics agent (a statistics service, not rebuilt). The served
// com.umeng.analytics:analytics (6.x) has no updateOnlineConfig, which AppInitialization calls,
// so the members the fund app calls stand here: they record nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }
}
