package unnamed;

public class GesturePwdHelper {
    public static Object a(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2) { return null; }
    public static void backFromGestureLogin(android.support.v4.app.FragmentActivity arg0) { }
    public static void c(android.content.Context arg0, java.lang.String arg1) { }
    public static void callPhone(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void checkGesturePwd(com.evtanix.android.bank.melretor.activity.BaseActivity arg0) { }
    public static void closeOpenAccountPages(android.support.v4.app.FragmentActivity arg0) { }
    public static void dial(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1) { }
    public static Object downloadApp(android.content.Context arg0, java.lang.String arg1) { return null; }
    public static void finishIntroduction(android.support.v4.app.FragmentActivity arg0) { }
    public static Object g(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static void gotoFundDetail(android.content.Context arg0, java.lang.String arg1) { }
    public static void gotoPostComment(android.content.Context arg0, com.evtanix.android.fundtrade.obj.CommentInfo arg1, int arg2) { }
    public static void handleProcess(com.evtanix.android.bank.melretor.activity.BrowserActivity arg0, org.json.JSONObject arg1) { }
    public static Object launch(com.evtanix.android.fundtrade.activity.FundTradeActivity arg0, int arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { return null; }
    public static Object launchWithListener(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, int arg3, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg4, java.lang.String arg5) { return null; }
    public static void open(android.app.Activity arg0, java.lang.String arg1) { }
    public static void openChangePassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void openChangePhone(android.support.v4.app.FragmentActivity arg0) { }
    public static void openComment(android.content.Context arg0, com.evtanix.android.fundtrade.obj.CommentInfo arg1, int arg2) { }
    public static void openFeedback(android.app.Activity arg0) { }
    public static void openFeedback(com.evtanix.android.bank.melretor.activity.MoreActivity arg0) { }
    public static void openFundDetail(android.content.Context arg0, java.lang.String arg1) { }
    public static void openLogin(android.app.Activity arg0, org.json.JSONObject arg1) { }
    public static void openMenu(android.app.Activity arg0) { }
    public static void openNewsDetail(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void openPage(android.app.Activity arg0, int arg1) { }
    public static void openPrivatePlacement(android.support.v4.app.FragmentActivity arg0, Object arg1, java.lang.String arg2) { }
    public static void openRegister(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, org.json.JSONObject arg2) { }
    public static void openSearch(android.app.Activity arg0, java.lang.String arg1) { }
    public static void openSyb(android.support.v4.app.FragmentActivity arg0) { }
    public static void openUserAvatar(android.support.v4.app.FragmentActivity arg0) { }
    public static void openWebPage(android.app.Activity arg0, Object arg1, java.lang.String arg2) { }
    public static void openWebPage(android.app.Activity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void openWebPage(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void openWebPage(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, Object arg3, Object arg4, java.lang.String arg5, boolean arg6) { }
    public static void openWebPage(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1, java.lang.Object arg2) { }
    public static void openWebPage(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void show(android.support.v4.app.FragmentActivity arg0, Object arg1, java.lang.String arg2, int arg3, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg4) { }
    public static void showGesturePwd(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3, java.lang.String arg4) { }
    public static void showGesturePwd(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, int arg3, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg4) { }
    public static Object showGesturePwd(java.lang.Object arg0, java.lang.String arg1, android.support.v4.app.FragmentActivity arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3) { return null; }
    public static void showGesturePwdCheck(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3, java.lang.String arg4) { }
    public static void showGesturePwdLogin(android.support.v4.app.FragmentActivity arg0) { }
    public static void showGestureUnlock(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener arg3, java.lang.String arg4) { }
}
