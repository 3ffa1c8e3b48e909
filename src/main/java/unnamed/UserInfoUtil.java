package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.manager.FundReportBean;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.FeedBackActivity;
import com.evtanix.android.bank.melretor.activity.FundSearchActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.fragment.LoginFragment;
import com.evtanix.android.fundtrade.fragment.MyAccountDetailFragment;
import com.evtanix.android.fundtrade.fragment.MyAccountFragment;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.BuyFundBean;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.fund.file.MelretorSPConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The fund trade user and the ways into the trade pages. The signed-in account is the one that
 * the login page keeps (FundTradeActivity's account fields, and the login answer stored under
 * "account_info" of "login_new"); the trade pages open as FundTradeActivity with the process that
 * names the page. A trade page that shows inside the tab screen hides or shows its bottom bar.
 */
public class UserInfoUtil {
    private static final String LOGIN_SP = "login_new";

    /** Told once the user has logged in (the login page calls it); one at a time. */
    public static LoginCallback loginCallback;

    public interface LoginCallback {
        void onLogin();
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    // ---- the signed-in account ----

    /** The account restored from the stored login answer when none is held yet. */
    public static AccountInfo getAccountInfo(Context context) {
        if (FundTradeActivity.accountInfo == null) {
            FundTradeActivity.accountInfo = readAccountInfo(MelretorSPConfig.getStringValue(LOGIN_SP, "account_info", null));
            if (FundTradeActivity.accountInfo != null) {
                FundTradeActivity.custId = FundTradeActivity.accountInfo.getCustId();
                FundTradeActivity.mobileNumber = FundTradeActivity.accountInfo.getMobileNumber();
            }
        }
        return FundTradeActivity.accountInfo;
    }

    /** The account of a login answer ({"code":"0000","singleData":{"accountInfo":[{...}]}}), or null. */
    static AccountInfo readAccountInfo(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(json);
            if (!"0000".equals(answer.optString("code"))) {
                return null;
            }
            JSONArray accounts = answer.getJSONObject("singleData").getJSONArray("accountInfo");
            if (accounts.length() == 0) {
                return null;
            }
            JSONObject object = accounts.getJSONObject(0);
            AccountInfo info = new AccountInfo();
            info.setCertificateNo(object.optString("certificateNo"));
            info.setCertificateType(object.optString("certificateType"));
            info.setClientRiskRate(object.optString("clientRiskRate"));
            info.setClientRiskRateText(object.optString("clientRiskRateText"));
            info.setCustId(object.optString("custId"));
            info.setInvestorName(object.optString("investorName"));
            info.setOpenAccoSteps(object.optString("openAccoSteps"));
            info.setMobileNumber(object.optString("mobileTelNo"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object loadAccountInfo(Context context) {
        return getAccountInfo(context);
    }

    public static Object loadUserInfo(Context context) {
        return getAccountInfo(context);
    }

    public static Object syncUserInfo(Context context) {
        return getAccountInfo(context);
    }

    public static Object checkLoginStatus(Context context) {
        return getAccountInfo(context);
    }

    public static void initUserInfo(Context context) {
        getAccountInfo(context);
    }

    public static void refreshUserInfo(Context context) {
        getAccountInfo(context);
    }

    public static void refreshAccountInfo(Context context) {
        getAccountInfo(context);
    }

    public static void refreshTradeInfo(Context context) {
        getAccountInfo(context);
    }

    public static boolean isLogin(Context context) {
        return getAccountInfo(context) != null;
    }

    public static boolean isUserLogin(Context context) {
        return isLogin(context);
    }

    public static boolean needLogin(Context context) {
        return !isLogin(context);
    }

    /** The customer id of the signed-in account ("" when nobody is signed in). */
    public static String getCustId(Context context) {
        AccountInfo info = getAccountInfo(context);
        return info == null ? "" : info.getCustId();
    }

    public static String getAccountId(Context context) {
        return getCustId(context);
    }

    public static String getUserId(Context context) {
        return getCustId(context);
    }

    public static String getTradeUserId(Context context) {
        return getCustId(context);
    }

    public static String getCustomerNumber(Context context) {
        return getCustId(context);
    }

    public static String getUserKey(Context context) {
        return getCustId(context);
    }

    public static String getThsUserId(Context context) {
        return getCustId(context);
    }

    /** The name the user logs in with: the kept login account, else the account's mobile number. */
    public static String getLoginAccount(Context context) {
        String account = MelretorSPConfig.getStringValue(LOGIN_SP, "login_account", "");
        if (account.length() == 0) {
            AccountInfo info = getAccountInfo(context);
            account = info == null ? "" : info.getMobileNumber();
        }
        return account;
    }

    /** The user id that the login keeps under "user_name": the account's customer id. */
    public static String getUserName(Context context) {
        return MelretorSPConfig.getStringValue(LOGIN_SP, "user_name", "");
    }

    /** The certificate number of the signed-in account, which the fund sync sends with the login name. */
    public static String getLoginCredential(Context context) {
        AccountInfo info = getAccountInfo(context);
        return info == null ? "" : info.getCertificateNo();
    }

    /** The client type that the statistics name: the embedded SDK or the app. */
    public static String getClientType() {
        return ConfigUtils.isSdkMode() ? "sdk" : "app";
    }

    public static void saveLoginCustId(Context context, String custId) {
        MelretorSPConfig.saveValue(context, "user_name", custId, LOGIN_SP);
    }

    /** Forgets the signed-in account, here and in what the login page stored. */
    public static void clearLoginState(Context context) {
        clearUserInfo();
        MelretorSPConfig.removeValue(context, LOGIN_SP, "account_info");
        MelretorSPConfig.removeValue(context, LOGIN_SP, "keep_login_date");
        RequestSender.logout(context);
    }

    public static void clearUserInfo() {
        FundTradeActivity.accountInfo = null;
        FundTradeActivity.custId = null;
        FundTradeActivity.mobileNumber = null;
        FundTradeActivity.nickname = null;
        FundTradeActivity.avatarUrl = null;
        FundTradeActivity.bankCardCount = null;
    }

    public static void clearAccount() {
        clearUserInfo();
    }

    public static void clearLoginCache(Context context) {
        clearLoginState(context);
    }

    public static void clearLoginInfo(Context context) {
        clearLoginState(context);
    }

    public static void clearLocalData(Context context) {
        clearLoginState(context);
    }

    public static void clearCache(Context context) {
        clearLoginState(context);
    }

    /** Forgets the trade pages' kept answers and state, so that they ask the server again. */
    /** A push's jump (HexinPushProtocol) starts with the trade state cleared. */
    public static void setFlag(boolean keepTradeState) {
        if (!keepTradeState) {
            clearTradeState();
        }
    }

    public static void clearTradeState() {
        RequestSender.clearCache();
        FundTradeActivity.myAccountFragment = null;
    }

    public static void clear() {
        clearTradeState();
    }

    public static void clearAccountCache() {
        clearTradeState();
    }

    public static void clearCachedData() {
        clearTradeState();
    }

    public static void clearTradeProcess() {
        clearTradeState();
    }

    public static void resetState() {
        clearTradeState();
    }

    public static void resetTradeState() {
        clearTradeState();
    }

    public static void resetTradeCache() {
        clearTradeState();
    }

    public static void initTradeState() {
        clearTradeState();
    }

    public static void init() {
        clearTradeState();
    }

    public static Object prepareTrade() {
        clearTradeState();
        return null;
    }

    public static void release() {
        clearTradeState();
        loginCallback = null;
    }

    /** After a trade the account's holdings change: the pages ask again. */
    public static void notifyTradeSuccess() {
        clearTradeState();
        FundRefreshState.needRefresh = true;
        FundRefreshState.needRefreshPlanList = true;
    }

    public static void onTradeSuccess() {
        notifyTradeSuccess();
    }

    public static void setAccountChanged() {
        notifyTradeSuccess();
    }

    public static Object markNeedRefresh() {
        notifyTradeSuccess();
        return null;
    }

    public static void onRiskLevelUpdated() {
        notifyTradeSuccess();
    }

    public static void refreshMessageCount() {
        notifyTradeSuccess();
    }

    public static void refreshStatusBar() {
        notifyTradeSuccess();
    }

    /** True when a gesture password is kept for the app. */
    public static boolean hasGesturePwd(Context context) {
        return MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd") == 1;
    }

    /** A value that the server filled: neither empty, "null" nor zero. */
    public static boolean hasValue(String value) {
        if (value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim())) {
            return false;
        }
        try {
            return Double.parseDouble(value.trim()) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Both dates name the same day (their first eight digits, yyyyMMdd). */
    public static boolean isSameDay(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        String a = first.replaceAll("[^0-9]", "");
        String b = second.replaceAll("[^0-9]", "");
        return a.length() >= 8 && b.length() >= 8 && a.substring(0, 8).equals(b.substring(0, 8));
    }

    // ---- the host of a trade page ----

    /**
     * A trade page that shows inside the tab screen (not in FundTradeActivity) sets the tab
     * screen's bottom bar: View.GONE while it shows, View.VISIBLE when it is done.
     */
    public static Object notifyActivity(int visibility, Activity activity) {
        if (activity instanceof MelreTorTabActivity) {
            ((MelreTorTabActivity) activity).setTabVisiable(visibility);
        }
        return null;
    }

    /** The trade tab: the account page when someone is signed in, else the login page. */
    public static void showTradePage(FragmentActivity activity, int containerId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (isLogin(activity)) {
            transaction.replace(containerId, new MyAccountFragment());
        } else {
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("process", "login_myaccount");
            loginFragment.setArguments(bundle);
            transaction.replace(containerId, loginFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Before the tab screen shows its own login page: no earlier trade state stays. */
    public static void prepareLogin(Context context) {
        clearTradeState();
    }

    /** Sets where FundTradeActivity goes after the login that follows. */
    private static void setNextProcess(Activity activity, String process) {
        if (activity instanceof FundTradeActivity) {
            ((FundTradeActivity) activity).process = process;
        }
    }

    public static void setNextProcessFundTradeHome(Activity activity) {
        setNextProcess(activity, "fundtradehome");
    }

    public static void setNextProcessSyb(Activity activity) {
        setNextProcess(activity, "syb");
    }

    public static void setNextProcessFundValue(Activity activity) {
        setNextProcess(activity, "fundvalue");
    }

    public static void setNextProcessHomeGesture(Activity activity) {
        setNextProcess(activity, "home_gesture");
    }

    // ---- the ways into the pages ----

    /** Opens FundTradeActivity on process, with the string extras given as key, value pairs. */
    static void startTrade(Context context, String process, String... extras) {
        Intent intent = new Intent(context, FundTradeActivity.class);
        intent.putExtra("process", process);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The login over the page that asks for it: login_login shows its back and finishes on success (biglogin_login hides the back, and Back leaves the app). */
    public static void gotoLogin(Context context) {
        startTrade(context, "login_login");
    }

    public static void gotoLogin(Context context, String custId) {
        startTrade(context, "login_login", "custId", custId);
    }

    public static void login(Context context) {
        gotoLogin(context);
    }

    public static void openLoginPage(Context context) {
        gotoLogin(context);
    }

    public static void startLogin(Context context) {
        gotoLogin(context);
    }

    /** The trade home: the account page, or the login page when nobody is signed in. */
    public static void openTrade(Context context) {
        startTrade(context, "myaccount");
    }

    public static void openTradePage(Context context) {
        openTrade(context);
    }

    /** The account detail over the trade screen's page, as the account page's own entry opens it: with the points of the account's kept totals. */
    public static void openAccountDetail(Context context) {
        final Bundle arguments = new Bundle();
        new FundRatioData().loadAccount((FragmentActivity) context, new FundRatioData.HomeListener() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(FundRatioData.HomeParam hp, java.util.List<FundRatioData.TradeReqItem> tradeReqList) {
                arguments.putString("totalBonus", hp.totalBonus);
            }
        });
        MyAccountDetailFragment detail = new MyAccountDetailFragment();
        detail.setArguments(arguments);
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.Id.content, detail);
        transaction.addToBackStack("myaccountDetail");
        transaction.commit();
    }

    public static void openPage(Context context) {
        openTrade(context);
    }

    public static void openPoints(Context context) {
        startTrade(context, "bonusdetail");
    }

    public static void openAccount(Context context) {
        startTrade(context, "openAccount");
    }

    public static void openRegister(Context context) {
        openAccount(context);
    }

    public static void gotoForgetPassword(Context context) {
        startTrade(context, "reset_password");
    }

    public static void openForgetPassword(Context context) {
        gotoForgetPassword(context);
    }

    public static void gotoResetPassword(Context context) {
        gotoForgetPassword(context);
    }

    public static void startForgetPassword(Context context) {
        gotoForgetPassword(context);
    }

    /** The buy page of a fund. */
    /** A fund's buy page; with nobody signed in, the login first (LoginDialogInfo, process "login_buy"). */
    public static void gotoFundBuy(Context context, String code) {
        if (isLogin(context)) {
            startTrade(context, "buy", "code", code);
        } else {
            com.evtanix.android.bank.manager.LoginDialogInfo.dealWithLogin(context, "login_buy", code, null);
        }
    }

    public static void gotoFundBuy(Context context, String code, String page, String from, String to) {
        gotoFundBuy(context, code);
    }

    public static void gotoBuy(Context context, String code) {
        gotoFundBuy(context, code);
    }

    public static void gotoBuy(Context context, String code, String page, String from, String to) {
        gotoFundBuy(context, code);
    }

    public static void openBuyPage(Context context, String code) {
        gotoFundBuy(context, code);
    }

    public static void jumpToFund(Context context, String code) {
        gotoFundBuy(context, code);
    }

    public static void buyRecommendFund(Context context, String code) {
        gotoFundBuy(context, code);
    }

    public static void startBuyFlow(Context context, String code, String page, String from, String to) {
        gotoFundBuy(context, code);
    }

    /** The fixed-investment (dt) page of a fund. */
    public static void gotoFundDt(Context context, String code, String page, String from, String to) {
        startTrade(context, "dt", "code", code);
    }

    public static void gotoFixedInvest(Context context, String code, String page, String from, String to) {
        gotoFundDt(context, code, page, from, to);
    }

    public static void gotoAutoPlan(Context context, String code, String page, String from, String to) {
        gotoFundDt(context, code, page, from, to);
    }

    public static void gotoFundAutoPlan(Context context, String code, String page, String from, String to) {
        gotoFundDt(context, code, page, from, to);
    }

    public static void startAutoPlanFlow(Context context, String code, String page, String from, String to) {
        gotoFundDt(context, code, page, from, to);
    }

    /** The money fund (syb) pages. */
    public static void openSyb(Context context) {
        startTrade(context, "syb");
    }

    public static void gotoSyb(Context context) {
        openSyb(context);
    }

    public static void openSybPage(Context context) {
        openSyb(context);
    }

    public static void gotoSybRecharge(Context context, String code) {
        startTrade(context, "sybrecharge", "code", code);
    }

    public static void gotoRecharge(Context context, String code) {
        gotoSybRecharge(context, code);
    }

    public static void openRecharge(Context context, String code) {
        gotoSybRecharge(context, code);
    }

    public static void rechargeSyb(Context context, String code) {
        gotoSybRecharge(context, code);
    }

    public static void gotoSybFundList(Context context, String code) {
        gotoSybRecharge(context, code);
    }

    public static void startIntroduction(Context context, FundValueBean fund, String process) {
        startTrade(context, process, "code", fund == null ? null : fund.getFundCode());
    }

    /** A fund's page (PersonalFundActivity) by its code. */
    public static void openPersonalFund(Context context, String code, String name) {
        Intent intent = new Intent(context, PersonalFundActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void gotoFundDetail(Context context, String first, String second) {
        // Callers give the code and the name in either order: the code is the one of digits.
        if (first != null && first.matches("\\d+")) {
            openPersonalFund(context, first, second);
        } else {
            openPersonalFund(context, second, first);
        }
    }

    public static void gotoFundComment(Context context, String name, String code) {
        openPersonalFund(context, code, name);
    }

    public static void openFundPage(Context context, String name, String code) {
        openPersonalFund(context, code, name);
    }

    /** The search page that buys the fund picked. */
    public static void openFundSearchBuy(Context context) {
        startTrade(context, "searchfundbuy");
    }

    public static void openSearch(Context context) {
        context.startActivity(new Intent(context, FundSearchActivity.class));
    }

    /** A trade's detail (trade record) by its sheet number. */
    public static void openTradeDetail(Context context, String businessCode, String serialNo) {
        startTrade(context, "trade_detail", "businesscode", businessCode, "appsheetserialno", serialNo);
    }

    public static void openTradeProcess(Context context, String process, String serialNo, String next) {
        startTrade(context, "trade_detail", "appsheetserialno", serialNo);
    }

    public static void gotoFundReportDownload(Context context, FundReportBean report, String fundName) {
        Intent intent = new Intent(context, FundTradeActivity.class);
        intent.putExtra("process", "report_load");
        intent.putExtra("reportBean", report);
        intent.putExtra("fundName", fundName);
        context.startActivity(intent);
    }

    public static void gotoStrategyBuy(Context context, String strategyData) {
        startTrade(context, "strategy_buy", "strategyData", strategyData);
    }

    /** Goes on to the next page of a flow: process names it, code is the fund. */
    public static void startProcess(Context context, String process, String code) {
        startTrade(context, process, "code", code);
    }

    public static void startProcess(Context context, String process, BuyFundBean bean, String pageName) {
        startTrade(context, process, "code", RequestSender.getFundCode());
    }

    /** The feedback page. */
    public static void openFeedback(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    public static void openFeedbackPage(Context context) {
        openFeedback(context);
    }

    /** The customer service page in the browser, at the address of the feedback flag (the other version's Browser loads it for "feedback"). */
    public static void gotoCustomerService(Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("feedback", true);
        intent.putExtra(BrowserActivity.TITLE, context.getString(ResourceIds.string.fund_word_contact_service));
        intent.putExtra("html", StringUtils.getBaseUrl("/gphone/suggestion.php?for=fund"));
        context.startActivity(intent);
    }

    public static void openCustomerService(Context context) {
        gotoCustomerService(context);
    }

    public static void gotoOnlineService(Context context) {
        gotoCustomerService(context);
    }

    public static void openKfzx(Context context) {
        gotoCustomerService(context);
    }

    /** The app that url names (package=...) is installed: it is opened instead of being fetched. */
    public static boolean isIjijinInstalled(String url, Context context) {
        String packageName = "com.evtanix.android.bank";
        int start = url.toLowerCase(Locale.ROOT).indexOf("package=");
        if (start >= 0) {
            int end = url.indexOf(',', start);
            packageName = url.substring(start + "package=".length(), end < 0 ? url.length() : end);
        }
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        context.startActivity(launch);
        return true;
    }
}
