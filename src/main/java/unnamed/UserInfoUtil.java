package unnamed;

public class UserInfoUtil {
    public static Object loginCallback;
    public static String a() { return null; }
    public static void a(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void buyRecommendFund(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void c() { }
    public static void c(android.support.v4.app.FragmentActivity arg0) { }
    public static Object checkLoginStatus(com.evtanix.android.fundtrade.activity.BaseActivity arg0) { return null; }
    public static Object checkSession(int arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static void clear() { }
    public static void clearAccount() { }
    public static void clearAccountCache() { }
    public static void clearCache(android.support.v4.app.FragmentActivity arg0) { }
    public static void clearCachedData() { }
    public static void clearLocalData(android.support.v4.app.FragmentActivity arg0) { }
    public static void clearLoginCache(android.support.v4.app.FragmentActivity arg0) { }
    public static void clearLoginInfo(android.content.Context arg0) { }
    public static void clearLoginState(android.support.v4.app.FragmentActivity arg0) { }
    public static void clearTradeProcess() { }
    public static void clearTradeState() { }
    public static void clearUserInfo() { }
    public static void d(android.support.v4.app.FragmentActivity arg0) { }
    public static void d(java.lang.Object arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static Object dispatchEvent(int arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static java.lang.String e(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static Object ensureTradeContext(int arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static String getAccountId(android.content.Context arg0) { return null; }
    public static java.lang.String getAccountId(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static com.evtanix.android.fundtrade.obj.AccountInfo getAccountInfo(android.content.Context arg0) { return null; }
    public static com.evtanix.android.fundtrade.obj.AccountInfo getAccountInfo(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static Object getCustId(android.content.Context arg0) { return null; }
    public static Object getCustId(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static java.lang.String getCustomerNumber(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static java.lang.String getLoginAccount(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static java.lang.String getLoginCredential(android.content.Context arg0) { return null; }
    public static Object getThsUserId(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static java.lang.String getTradeUserId(android.content.Context arg0) { return null; }
    public static java.lang.String getUserId(android.app.Activity arg0) { return null; }
    public static java.lang.String getUserId(android.content.Context arg0) { return null; }
    public static String getUserId(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static String getUserId(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0) { return null; }
    public static Object getUserKey(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static java.lang.String getUserName(android.app.Activity arg0) { return null; }
    public static String getUserName(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static void gotoAutoPlan(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void gotoBuy(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void gotoBuy(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void gotoCustomerService(android.support.v4.app.FragmentActivity arg0) { }
    public static void gotoFixedInvest(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void gotoForgetPassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void gotoFundAutoPlan(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void gotoFundBuy(android.content.Context arg0, java.lang.String arg1) { }
    public static void gotoFundBuy(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void gotoFundBuy(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void gotoFundComment(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void gotoFundDetail(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void gotoFundDt(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void gotoFundReportDownload(android.support.v4.app.FragmentActivity arg0, com.evtanix.android.bank.manager.FundReportBean arg1, java.lang.String arg2) { }
    public static void gotoLogin(android.content.Context arg0) { }
    public static void gotoLogin(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void gotoOnlineService(android.support.v4.app.FragmentActivity arg0) { }
    public static void gotoRecharge(android.content.Context arg0, Object arg1) { }
    public static void gotoRecharge(android.content.Context arg0, java.lang.String arg1) { }
    public static void gotoResetPassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void gotoStrategyBuy(android.content.Context arg0, java.lang.String arg1) { }
    public static void gotoSyb(android.content.Context arg0) { }
    public static void gotoSybFundList(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void gotoSybRecharge(android.content.Context arg0, java.lang.String arg1) { }
    public static boolean hasGesturePwd(android.support.v4.app.FragmentActivity arg0) { return false; }
    public static boolean hasValue(java.lang.String arg0) { return false; }
    public static void i(android.support.v4.app.FragmentActivity arg0) { }
    public static void init(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void init(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initExternalEntry(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initForActivity(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initTrade(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initTradeContext(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initTradeContext(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initTradeInfo(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void initTradeState() { }
    public static void initUserInfo(android.content.Context arg0) { }
    public static boolean isLogin(android.app.Activity arg0) { return false; }
    public static boolean isLogin(android.content.Context arg0) { return false; }
    public static boolean isLogin(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0) { return false; }
    public static boolean isSameDay(java.lang.String arg0, java.lang.String arg1) { return false; }
    public static boolean isUserLogin(android.support.v4.app.FragmentActivity arg0) { return false; }
    public static void jumpToFund(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void jumpToPage(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static String k(android.content.Context arg0) { return null; }
    public static Object loadAccountInfo(com.evtanix.android.fundtrade.activity.FundTradeActivity arg0) { return null; }
    public static Object loadUserInfo(com.evtanix.android.fundtrade.activity.BaseActivity arg0) { return null; }
    public static Object loadUserInfo(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static Object logout(int arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static Object markNeedRefresh() { return null; }
    public static Object navigate(int arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static boolean needLogin(android.content.Context arg0) { return false; }
    public static boolean needLogin(android.support.v4.app.FragmentActivity arg0) { return false; }
    public static boolean needLogin(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0) { return false; }
    public static void notifyActivity(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void notifyTradeSuccess() { }
    public static void onRiskLevelUpdated() { }
    public static void onTradeSuccess() { }
    public static void openAccountDetail(android.content.Context arg0) { }
    public static void openBuyPage(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void openCustomerService(android.support.v4.app.FragmentActivity arg0) { }
    public static void openFeedback(android.support.v4.app.FragmentActivity arg0) { }
    public static void openFeedbackPage(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg0) { }
    public static void openForgetPassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void openKfzx(android.support.v4.app.FragmentActivity arg0) { }
    public static void openLoginPage(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0) { }
    public static void openPage(android.content.Context arg0) { }
    public static void openPage(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void openPersonalFund(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void openPoints(android.support.v4.app.FragmentActivity arg0) { }
    public static void openRecharge(android.content.Context arg0, Object arg1) { }
    public static void openRecharge(android.content.Context arg0, java.lang.String arg1) { }
    public static void openRecharge(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void openRegister(android.support.v4.app.FragmentActivity arg0) { }
    public static void openSearch(android.support.v4.app.FragmentActivity arg0) { }
    public static void openSybPage(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg0) { }
    public static void openTradeProcess(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { }
    public static void p(android.support.v4.app.FragmentActivity arg0) { }
    public static Object prepareAccount(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static void prepareLogin(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg0) { }
    public static Object prepareTrade() { return null; }
    public static void recordEntryType(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void recordSource(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void refreshAccountInfo(com.evtanix.android.bank.melretor.activity.BaseActivity arg0) { }
    public static void refreshMessageCount() { }
    public static void refreshStatusBar() { }
    public static void refreshTradeInfo(com.evtanix.android.bank.melretor.activity.BaseActivity arg0) { }
    public static void refreshUserInfo(com.evtanix.android.bank.melretor.activity.BaseActivity arg0) { }
    public static void refreshUserInfo(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void release() { }
    public static Object requestChangeTab(int arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static void resetState() { }
    public static void resetTradeCache() { }
    public static void resetTradeState() { }
    public static void saveEntryType(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void saveEntryType(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void saveLoginCustId(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void setAccountChanged() { }
    public static void setCallback(Object arg0) { }
    public static void setCookieType(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setCurrentPage(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntrance(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntranceType(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntryFlag(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntrySource(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntrySource(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntryType(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setEntryType(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setFlag(boolean arg0) { }
    public static void setListener(unnamed.UserInfoUtil.Listener arg0) { }
    public static void setLoginCallback(Object arg0) { }
    public static void setLoginListener(unnamed.UserInfoUtil.LoginListener arg0) { }
    public static void setNewsTabIndex(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setPageFrom(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setPageMode(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setPageType(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setRightVisible(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setSourceType(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setSourceType(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setStartFlag(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setTradeEntry(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setTradeEntryFlag(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setTradeTip(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void setup(int arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void showTradePage(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg0, int arg1) { }
    public static void startAutoPlanFlow(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void startBuyFlow(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void startForgetPassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void startIntroduction(android.support.v4.app.FragmentActivity arg0, com.evtanix.android.fundtrade.obj.FundValueBean arg1, java.lang.String arg2) { }
    public static void startLogin(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0) { }
    public static void startProcess(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, com.evtanix.android.fundtrade.obj.BuyFundBean arg2, java.lang.String arg3) { }
    public static void startProcess(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static Object syncUserInfo(com.evtanix.android.fundtrade.activity.BaseActivity arg0) { return null; }
    public static void updateEntryState(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static com.evtanix.android.fundtrade.obj.AccountInfo z(android.content.Context arg0) { return null; }
    public interface LoginCallback {
        void onLogin();
    }
    public interface Listener {
    }
    public interface LoginListener {
        void onComplete();
    }
}
