package unnamed;

/**
 * The fund pages' ways into other pages: the browser, the dialler, feedback, search, a fund's page,
 * the app store; and the gesture password's pages.
 */
public class GesturePwdHelper {
    public static Object a(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2) { return null; }
    public static void backFromGestureLogin(android.support.v4.app.FragmentActivity arg0) { }
    public static void c(android.content.Context arg0, java.lang.String arg1) { }
    /** The dialler with number. */
    public static void callPhone(android.app.Activity arg0, java.lang.String arg1) {
        arg0.startActivity(new android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + arg1)));
    }
    public static void checkGesturePwd(com.evtanix.android.bank.melretor.activity.BaseActivity arg0) { }
    public static void closeOpenAccountPages(android.support.v4.app.FragmentActivity arg0) { }
    public static void dial(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1) { callPhone(arg0, arg1); }
    /** The app store's page of the app (package name). */
    public static void downloadApp(android.content.Context arg0, java.lang.String arg1) {
        arg0.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + arg1))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static void finishIntroduction(android.support.v4.app.FragmentActivity arg0) { }
    public static Object g(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static void gotoFundDetail(android.content.Context arg0, java.lang.String arg1) { openFundDetail(arg0, arg1); }
    public static void gotoPostComment(android.content.Context arg0, com.evtanix.android.fundtrade.obj.CommentInfo arg1, int arg2) { }
    public static void handleProcess(com.evtanix.android.bank.melretor.activity.BrowserActivity arg0, org.json.JSONObject arg1) { }
    public static Object launch(com.evtanix.android.fundtrade.activity.FundTradeActivity arg0, int arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { return null; }
    public static Object launchWithListener(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, int arg3, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg4, java.lang.String arg5) { return null; }
    public static void open(android.app.Activity arg0, java.lang.String arg1) { openSearch(arg0, arg1); }
    public static void openChangePassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void openChangePhone(android.support.v4.app.FragmentActivity arg0) { }
    public static void openComment(android.content.Context arg0, com.evtanix.android.fundtrade.obj.CommentInfo arg1, int arg2) { }
    public static void openFeedback(android.app.Activity arg0) { arg0.startActivity(new android.content.Intent(arg0, com.evtanix.android.bank.melretor.activity.FeedBackActivity.class)); }
    public static void openFeedback(com.evtanix.android.bank.melretor.activity.MoreActivity arg0) { openFeedback((android.app.Activity) arg0); }
    public static void openFundDetail(android.content.Context arg0, java.lang.String arg1) { UserInfoUtil.openPersonalFund(arg0, arg1, null); }
    public static void openLogin(android.app.Activity arg0, org.json.JSONObject arg1) { }
    public static void openMenu(android.app.Activity arg0) { }
    public static void openNewsDetail(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2) { openWebPage(arg0, arg1, arg2); }
    public static void openPage(android.app.Activity arg0, int arg1) { }
    public static void openPrivatePlacement(android.support.v4.app.FragmentActivity arg0, Object arg1, java.lang.String arg2) { }
    public static void openRegister(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, org.json.JSONObject arg2) { }
    /** The fund search page; action: where it opens from. */
    public static void openSearch(android.app.Activity arg0, java.lang.String arg1) {
        arg0.startActivity(new android.content.Intent(arg0, com.evtanix.android.bank.melretor.activity.FundSearchActivity.class).putExtra("action", arg1));
    }
    public static void openSyb(android.support.v4.app.FragmentActivity arg0) { }
    public static void openUserAvatar(android.support.v4.app.FragmentActivity arg0) { }
    public static void openWebPage(android.app.Activity arg0, Object arg1, java.lang.String arg2) { openWebPage(arg0, arg1 == null ? null : String.valueOf(arg1), arg2); }
    public static void openWebPage(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2) { openWebPage(arg0, arg1, arg2, null, null, null, false); }
    public static void openWebPage(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { openWebPage((android.app.Activity) arg0, arg1, arg2); }
    /** The browser page of url under title; code and name: the fund it belongs to; action: where it opens from. */
    public static void openWebPage(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2, Object arg3, Object arg4, java.lang.String arg5, boolean arg6) {
        android.content.Intent intent = new android.content.Intent(arg0, com.evtanix.android.bank.melretor.activity.BrowserActivity.class);
        intent.putExtra("html", arg2);
        intent.putExtra(com.evtanix.android.bank.melretor.activity.BrowserActivity.TITLE, arg1);
        intent.putExtra("code", arg3 == null ? null : String.valueOf(arg3));
        intent.putExtra("name", arg4 == null ? null : String.valueOf(arg4));
        intent.putExtra("action", arg5);
        intent.putExtra(com.evtanix.android.bank.melretor.activity.BrowserActivity.SET_TITLE_FROM_WEB, arg6);
        arg0.startActivity(intent);
    }
    public static void openWebPage(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1, java.lang.Object arg2) { openWebPage(arg0, arg1, arg2 == null ? null : String.valueOf(arg2)); }
    public static void openWebPage(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1, java.lang.String arg2) { openWebPage((android.app.Activity) arg0, arg1, arg2); }
    public static void show(android.support.v4.app.FragmentActivity arg0, Object arg1, java.lang.String arg2, int arg3, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg4) { }
    public static void showGesturePwd(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3, java.lang.String arg4) { }
    public static void showGesturePwd(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, int arg3, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg4) { }
    public static Object showGesturePwd(java.lang.Object arg0, java.lang.String arg1, android.support.v4.app.FragmentActivity arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3) { return null; }
    public static void showGesturePwdCheck(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3, java.lang.String arg4) { }
    public static void showGesturePwdLogin(android.support.v4.app.FragmentActivity arg0) { }
    public static void showGestureUnlock(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3, java.lang.String arg4) { }
}
