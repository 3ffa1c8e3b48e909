package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The trade settings that are kept on the phone, per user, as the trade settings page
 * (WeiTuoSettingManagePage) stores them: the holdings mark in the self-stock list and adding
 * bought stocks to the self-stock list. Both are off until the user turns them on.
 */
public class TradeSettingQuery {

    public static boolean isChicangMarkEnabled() {
        return SpHelper.getBoolean("_sp_zixuan_mark_color", MiddlewareProxy.getUserId(), false);
    }

    public static boolean isAutoAddEnabled() {
        return SpHelper.getBoolean("_sp_auto_add_zixuan", MiddlewareProxy.getUserId(), false);
    }
}
