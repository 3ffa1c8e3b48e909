package unnamed;

import android.webkit.CookieManager;

/**
 * The fund community's sign-in as the web views hold it: the cookie that the community's cookie
 * page (COOKIE_URL of FundCommunityBrowser) leaves for its host.
 */
public class UserInfoProvider {
    private static final String COOKIE_URL = "http://t.community.example"
            + com.evtanix.android.bank.melretor.activity.FundCommunityBrowser.COOKIE_URL;

    /** Drops the web views' cookies (the community sign-in) when the user signs out or in anew. */
    public static void clear() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void clearUserInfo() { clear(); }

    /** The community's cookie ("" or null when the user has none). */
    public static String getCookie() {
        return CookieManager.getInstance().getCookie(COOKIE_URL);
    }

    public static String getCookieUrl() { return COOKIE_URL; }

    /**
     * After a login: the user's nickname and picture are asked for anew, and the community's cookie
     * names the signed-in account (userid=CUSTID), as the community's requests carry it.
     */
    public static void syncUserInfo(android.support.v4.app.FragmentActivity activity, Object unused) {
        UserAccount account = activity == null ? null : getAccount(activity);
        if (account != null) {
            CookieManager.getInstance().setCookie(COOKIE_URL, "userid=" + account.getUserId());
        }
        UserInfoManager.getInstance().refresh();
    }

    /** The signed-in fund account as the stock talk names its users (its customer id), or null. */
    public static UserAccount getAccount(android.content.Context context) {
        final com.evtanix.android.fundtrade.obj.AccountInfo info = UserInfoUtil.getAccountInfo(context);
        if (info == null) {
            return null;
        }
        return new UserAccount() {
            @Override
            public String getUserId() {
                return info.getCustId();
            }

            @Override
            public String getNickName() {
                return info.getInvestorName();
            }
        };
    }
}
