package unnamed;

/**
 * The fund pages' ways into other pages: the browser, the dialler, feedback, search, a fund's page,
 * the app store; and the gesture password's pages.
 */
public class GesturePwdHelper {
    private static final String POST_ACTIVITY = "com.evtanix.android.bank.melretor.activity.PostActivity";

    /** Back from the login that a forgotten gesture led to: the tab screen. */
    public static void backFromGestureLogin(android.support.v4.app.FragmentActivity activity) {
        activity.startActivity(new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.MelreTorTabActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** The fund trade screen in a process of the login page (such as "syb_gesture_login"). */
    public static void openFundTrade(android.content.Context context, String process) {
        context.startActivity(new android.content.Intent(context, com.evtanix.android.fundtrade.activity.FundTradeActivity.class)
                .putExtra("process", process));
    }
    /** The dialler with number. */
    public static void callPhone(android.app.Activity activity, java.lang.String number) {
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number)));
    }

    /**
     * After the logo: the tab screen, and over it the gesture lock when the signed-in holder set a
     * gesture password.
     */
    public static void checkGesturePwd(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.MelreTorTabActivity.class)
                .putExtra("logo_activity_action", activity.getIntent().getStringExtra("logo_activity_action")));
        if (RequestSender.isLoggedIn(activity)
                && com.evtanix.fund.file.MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd") == 1) {
            com.evtanix.android.fundtrade.obj.AccountInfo info = UserInfoUtil.getAccountInfo(activity);
            activity.startActivity(new android.content.Intent(activity, com.evtanix.android.fundtrade.activity.FundTradeActivity.class)
                    .putExtra("process", "biggesture_pwd").putExtra("gesture_pwd_process", 4)
                    .putExtra("accountName", info == null ? "" : info.getInvestorName()).putExtra("jump_process", "home_gesture"));
        }
        activity.finish();
    }

    /** The splash (ADFragment) leads on: as after the logo, the tab screen and the gesture lock. */
    public static void leaveSplash(android.support.v4.app.FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            checkGesturePwd(activity);
        }
    }

    /** The money account's open-account pages close, down to the money account's page ("new_syb"). */
    public static void closeOpenAccountPages(android.support.v4.app.FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack("new_syb", 0);
    }
    public static void dial(com.evtanix.android.bank.melretor.activity.MoreActivity activity, java.lang.String number) { callPhone(activity, number); }
    /** The app store's page of the app (package name). */
    public static void downloadApp(android.content.Context context, java.lang.String packageName) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The last introduction page: on to the tab screen. */
    public static void finishIntroduction(android.support.v4.app.FragmentActivity activity) {
        activity.startActivity(new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.MelreTorTabActivity.class));
        activity.finish();
    }
    public static void gotoFundDetail(android.content.Context context, java.lang.String fundCode) { openFundDetail(context, fundCode); }

    /** The community's post page for a comment (type 1001 a post, 1002 a reply). */
    public static void gotoPostComment(android.content.Context context, com.evtanix.android.fundtrade.obj.CommentInfo comment, int type) {
        context.startActivity(new android.content.Intent().setClassName(context, POST_ACTIVITY)
                .putExtra("commentInfo", comment).putExtra("type", type));
    }

    /** The login page of the fund trade screen in the process of json, with its pages' urls. */
    public static void handleProcess(com.evtanix.android.bank.melretor.activity.BrowserActivity activity, org.json.JSONObject json) {
        openLogin(activity, json);
    }

    /** The gesture page of the fund trade screen (process: 0 set or unlock, 1 set anew, 2 close, 3 change, 4 unlock). */
    public static void launch(com.evtanix.android.fundtrade.activity.FundTradeActivity activity, int process, String accountName, String jumpProcess, String pageProcess) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.Id.content, gesturePage(process, accountName, jumpProcess, pageProcess)).commitAllowingStateLoss();
    }

    /** The fund trade screen with its gesture page; listener: the caller's. */
    public static void launchWithListener(android.content.Context context, String accountName, String jumpProcess, int process,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener, String pageProcess) {
        RequestSender.setListener(gestureListener(listener));
        context.startActivity(new android.content.Intent(context, com.evtanix.android.fundtrade.activity.FundTradeActivity.class)
                .putExtra("process", "gesture_pwd").putExtra("gesture_pwd_process", process).putExtra("accountName", accountName)
                .putExtra("jump_process", jumpProcess).putExtra("page_process", pageProcess));
    }

    public static void open(android.app.Activity activity, java.lang.String action) { openSearch(activity, action); }

    public static void openChangePassword(android.support.v4.app.FragmentActivity activity) { openFundTrade(activity, "change_pwd"); }

    public static void openChangePhone(android.support.v4.app.FragmentActivity activity) { openFundTrade(activity, "updata_phone_num"); }

    /** A comment on the community: its post page, after the login when nobody is signed in. */
    public static void openComment(android.content.Context context, com.evtanix.android.fundtrade.obj.CommentInfo comment, int type) {
        if (UserInfoUtil.isLogin(context)) {
            gotoPostComment(context, comment, type);
        } else {
            context.startActivity(new android.content.Intent(context, com.evtanix.android.fundtrade.activity.FundTradeActivity.class)
                    .putExtra("process", "post_process").putExtra("commentInfo", comment).putExtra("type", type));
        }
    }
    public static void openFeedback(android.app.Activity activity) { activity.startActivity(new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.FeedBackActivity.class)); }
    public static void openFeedback(com.evtanix.android.bank.melretor.activity.MoreActivity activity) { openFeedback((android.app.Activity) activity); }
    public static void openFundDetail(android.content.Context context, java.lang.String fundCode) { UserInfoUtil.openPersonalFund(context, fundCode, null); }

    /** The fund trade screen's login in the process of json ("process"), with its register and private placement urls. */
    public static void openLogin(android.app.Activity activity, org.json.JSONObject json) {
        if (json == null) {
            json = new org.json.JSONObject();
        }
        activity.startActivity(new android.content.Intent(activity, com.evtanix.android.fundtrade.activity.FundTradeActivity.class)
                .putExtra("process", json.optString("process")).putExtra("registerUrl", json.optString("registerUrl"))
                .putExtra("privatePlacementUrl", json.optString("privatePlacementUrl")));
    }

    /**
     * The tab screen's side menu, which the account page makes and lets open while it shows: the
     * account tab comes up as its tap brings it (the login for a guest), then the holder's menu opens.
     */
    public static void openMenu(android.app.Activity activity) {
        if (activity instanceof com.evtanix.android.bank.melretor.activity.MelreTorTabActivity) {
            com.evtanix.android.bank.melretor.activity.MelreTorTabActivity tab = (com.evtanix.android.bank.melretor.activity.MelreTorTabActivity) activity;
            tab.gotoTradeFragment();
            tab.getSupportFragmentManager().executePendingTransactions();
            com.evtanix.android.bank.residemenu.ResideMenu menu = tab.getResideMenu();
            if (menu != null) {
                menu.openMenu(0);
            }
        }
    }
    public static void openNewsDetail(android.app.Activity activity, java.lang.String title, java.lang.String url) { openWebPage(activity, title, url); }

    /** The money account's page of the fund trade screen (type: 1001 the holder's, 1002 the one to open). */
    public static void openPage(android.app.Activity activity, int sybType) {
        activity.startActivity(new android.content.Intent(activity, com.evtanix.android.fundtrade.activity.FundTradeActivity.class)
                .putExtra("process", "syb").putExtra("syb_type", sybType));
    }

    /** The private placement's page, in the browser. */
    public static void openPrivatePlacement(android.support.v4.app.FragmentActivity activity, Object title, String url) {
        openWebPage(activity, title == null ? null : String.valueOf(title), url);
    }

    /** The register page (json: where it opens from and the urls to come back to), in the browser. */
    public static void openRegister(android.support.v4.app.FragmentActivity activity, String url, org.json.JSONObject json) {
        android.content.Intent intent = new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.BrowserActivity.class);
        intent.putExtra("html", url);
        intent.putExtra("action", json == null ? null : json.optString("action"));
        intent.putExtra("registerUrl", url);
        intent.putExtra("privatePlacementUrl", json == null ? null : json.optString("privatePlacementUrl"));
        activity.startActivity(intent);
    }
    /** The fund search page; action: where it opens from. */
    public static void openSearch(android.app.Activity activity, java.lang.String action) {
        activity.startActivity(new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.FundSearchActivity.class).putExtra("action", action));
    }
    /** The money account: signed out its page with the login, signed in the holder's (syb_login). */
    public static void openSyb(android.support.v4.app.FragmentActivity activity) { openFundTrade(activity, UserInfoUtil.isLogin(activity) ? "syb_login" : "syb"); }

    public static void openUserAvatar(android.support.v4.app.FragmentActivity activity) { openFundTrade(activity, "goto_personal_info"); }
    public static void openWebPage(android.app.Activity activity, Object title, java.lang.String url) { openWebPage(activity, title == null ? null : String.valueOf(title), url); }
    public static void openWebPage(android.app.Activity activity, java.lang.String title, java.lang.String url) { openWebPage(activity, title, url, null, null, null, false); }
    public static void openWebPage(android.support.v4.app.FragmentActivity activity, java.lang.String title, java.lang.String url) { openWebPage((android.app.Activity) activity, title, url); }
    /** The browser page of url under title; code and name: the fund it belongs to; action: where it opens from. */
    public static void openWebPage(android.app.Activity activity, java.lang.String title, java.lang.String url, Object code, Object name, java.lang.String action, boolean titleFromWeb) {
        android.content.Intent intent = new android.content.Intent(activity, com.evtanix.android.bank.melretor.activity.BrowserActivity.class);
        intent.putExtra("html", url);
        intent.putExtra(com.evtanix.android.bank.melretor.activity.BrowserActivity.TITLE, title);
        intent.putExtra("code", code == null ? null : String.valueOf(code));
        intent.putExtra("name", name == null ? null : String.valueOf(name));
        intent.putExtra("action", action);
        intent.putExtra(com.evtanix.android.bank.melretor.activity.BrowserActivity.SET_TITLE_FROM_WEB, titleFromWeb);
        activity.startActivity(intent);
    }
    public static void openWebPage(com.evtanix.android.bank.melretor.activity.MoreActivity activity, java.lang.String title, java.lang.Object url) { openWebPage(activity, title, url == null ? null : String.valueOf(url)); }
    public static void openWebPage(com.evtanix.android.bank.melretor.activity.MoreActivity activity, java.lang.String title, java.lang.String url) { openWebPage((android.app.Activity) activity, title, url); }
    public static void show(android.support.v4.app.FragmentActivity activity, Object accountName, String jumpProcess, int process,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener) {
        launchWithListener(activity, accountName == null ? "" : String.valueOf(accountName), jumpProcess, process, listener, null);
    }

    public static void showGesturePwd(android.support.v4.app.FragmentActivity activity, String accountName, int process,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener, String pageProcess) {
        showPage(activity, process, accountName, null, pageProcess, listener);
    }

    public static void showGesturePwd(android.support.v4.app.FragmentActivity activity, String accountName, String jumpProcess, int process,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener) {
        showPage(activity, process, accountName, jumpProcess, null, listener);
    }

    /** The unlock page when needed (a Boolean true). */
    public static void showGesturePwd(Object needed, String accountName, android.support.v4.app.FragmentActivity activity,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener) {
        if (Boolean.TRUE.equals(needed)) {
            showPage(activity, 4, accountName, null, null, listener);
        }
    }

    public static void showGesturePwdCheck(android.support.v4.app.FragmentActivity activity, String accountName, int process,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener, String pageProcess) {
        showPage(activity, process, accountName, null, pageProcess, listener);
    }

    /** Over the signed-in wallet, the gesture lock when the holder set one; unlocked (goto_syb), it pops back to the wallet. */
    public static void showGesturePwdLogin(android.support.v4.app.FragmentActivity activity) {
        if (com.evtanix.fund.file.MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd") != 1) {
            return;
        }
        com.evtanix.android.fundtrade.obj.AccountInfo info = UserInfoUtil.getAccountInfo(activity);
        showPage(activity, 4, info == null ? "" : info.getInvestorName(), "syb", "goto_syb", null);
    }

    public static void showGestureUnlock(android.support.v4.app.FragmentActivity activity, String accountName, int process,
            com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener, String pageProcess) {
        showPage(activity, process, accountName, null, pageProcess, listener);
    }

    /** The gesture page over the activity's content, back to the page under it. */
    private static void showPage(android.support.v4.app.FragmentActivity activity, int process, String accountName, String jumpProcess,
            String pageProcess, com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener) {
        RequestSender.setListener(gestureListener(listener));
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.Id.content, gesturePage(process, accountName, jumpProcess, pageProcess))
                .addToBackStack("gesture_pwd").commitAllowingStateLoss();
    }

    /** The gesture page tells the caller's listener of a gesture set or matched, and of a wrong one (none: null). */
    private static RequestSender.GestureListener gestureListener(final com.evtanix.android.fundtrade.view.GesturePwdDrawl.PasswordListener listener) {
        return listener == null ? null : new RequestSender.GestureListener() {
            @Override
            public void onSuccess(String text) {
                listener.onPasswordMatched(text);
            }

            @Override
            public void onFailure(String text) {
                listener.onPasswordMismatched(text);
            }
        };
    }

    private static com.evtanix.android.fundtrade.fragment.GesturePwdFragment gesturePage(int process, String accountName, String jumpProcess, String pageProcess) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("gesture_pwd_process", process);
        bundle.putString("accountName", accountName);
        bundle.putString("jump_process", jumpProcess);
        bundle.putString("page_process", pageProcess);
        com.evtanix.android.fundtrade.fragment.GesturePwdFragment fragment = new com.evtanix.android.fundtrade.fragment.GesturePwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
