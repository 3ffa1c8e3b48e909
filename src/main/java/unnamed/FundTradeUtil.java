package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;

/**
 * A push message's ways into the fund trade pages (PushProtocol): the open-account pages, a fund's
 * page, and the trade home (the account page, or the login when nobody is signed in), which lists
 * the holder's orders and transfers.
 */
public class FundTradeUtil {

    public static void openAccount(Activity activity) {
        UserInfoUtil.openAccount(activity);
    }

    public static void openFundDetail(Activity activity, String code) {
        UserInfoUtil.openPersonalFund(activity, code, null);
    }

    /** The selected funds: the home tab of the tab screen. */
    public static void openRecommend(Activity activity) {
        activity.startActivity(new Intent(activity, MelreTorTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void openTradeFallback(Activity activity) {
        UserInfoUtil.openTrade(activity);
    }

    public static void openTradeOrders(Activity activity) {
        UserInfoUtil.openTrade(activity);
    }

    public static void openTransfer(Activity activity) {
        UserInfoUtil.openTrade(activity);
    }

    public static Object prepareTrade() {
        return UserInfoUtil.prepareTrade();
    }
}
