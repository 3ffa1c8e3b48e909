/*
 * Hosts a Browser WebView that opens the page passed in the "param" intent extra, adding a title
 * bar, a progress dialog, a share and collect banner and back-key navigation around it. URLs on
 * three fixed domains, or with the file scheme, are rewritten through HxURLIntent before loading,
 * and navigation and resource loads are routed through the same helper class. WebView callbacks
 * change the UI by posting what-codes to messageHandler, which builds and dismisses every dialog
 * and title-bar change. Fields such as paramUrl, cookieUrl, clearHistoryOnFinish, pageFinished,
 * refreshOnAuth and returnFromAuth carry state between the lifecycle methods, the login result and
 * the WebView clients. onCreate must look up the views and create urlIntent before the first
 * openUrl.
 */
package com.evtanix.plat.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import unnamed.BannerHelper;
import unnamed.BannerManager;
import unnamed.BrowsePage;
import unnamed.CookieUpdateListener;
import unnamed.DialogFactory;
import unnamed.DialogHelper;
import unnamed.EventCenter;
import unnamed.HangqingConfigManager;
import unnamed.Logger;
import unnamed.MemberDataManager;
import unnamed.NetworkClient;
import unnamed.PageDesc;
import unnamed.PageMonitor;
import unnamed.PayService;
import unnamed.RequestFilter;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsManager;
import unnamed.StockDataRefresher;
import unnamed.UiListener;
import unnamed.UiManager;
import unnamed.UrlConfigManager;
import unnamed.UserBehavior;
import unnamed.UserInfo;
import unnamed.UserInfoManager;
import unnamed.WebViewHelper;

/**
 * webview展示界面
 * 
 */
@SuppressLint("NewApi")
public class WebViewActivity extends TranStatusParentActivity implements CookieUpdateListener, View.OnClickListener,
        UiListener, PayService.PayResultListener, BannerManager.BannerListener {

    /**
     * 首次加载下
     */
    private boolean firstPageLoading = true;

    /**
     * The WebView from the layout; initWebView installs its clients before onCreate loads the
     * first page.
     */
    private Browser webView;
    /**
     * Set only when the start URL equals the user-center URL; onPageFinished compares loaded URLs
     * against it, and cookieUpdated replaces it and reloads when the cookie string changes.
     */
    private String cookieUrl;
    /**
     * The start page, reopened by reloadInitialUrl, after a login result and after the cookie URL
     * finishes loading.
     */
    private String paramUrl;
    /**
     * One-shot request to wipe back history, consumed and reset by onPageStarted or
     * onPageFinished.
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * Created and cancelled only inside messageHandler (codes 13 and 15), so it is touched from
     * one thread.
     */
    private ProgressDialog progressDialog = null;

    /**
     * The alert shown for handler codes 3 and 23; the old one is dismissed before a new one is
     * shown, and it is dismissed again in onStop.
     */
    private Dialog dialog = null;
    /**
     * Used by openUrl to rewrite allowed URLs; it is separate from the HxURLIntent that
     * UrlWebViewClient keeps for itself.
     */
    private HxURLIntent urlIntent = null;
    /**
     * Reset in onPageStarted; whichever comes first, onProgressChanged above 10 percent or
     * onPageFinished, sets it, so onWebviewPageLoadFinish fires once per page load.
     */
    private boolean pageFinished = false; // 页面加载完成
    /**
     * The last URL seen in onPageStarted or shouldOverrideUrlLoading, passed to
     * RequestFilter.reportRequest as the page that made a blocked request.
     */
    private String currentUrl;
    /**
     * The banner fields are filled by displayBanner; while bannerId is null, the share and collect
     * clicks do nothing.
     */
    private String bannerTitle = null;
    private String bannerUrl = null;
    private String bannerId = null;
    private String shareTitle;
    private RelativeLayout bannerLayout;
    private TextView collectButton;
    /**
     * Set by the close_window_refresh_passport command; in onActivityResult it means a failed
     * login should end this screen instead of reloading.
     */
    private boolean refreshOnAuth = false; // token后是否刷webview
    /**
     * Set in onActivityResult when a required login failed; onResume consumes it and finishes the
     * activity.
     */
    private boolean returnFromAuth = false; // 是否因为未认证而直接返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 14 the window title is removed explicitly, which must happen before
        // setContentView.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Registers this screen with the service and as the UI listener; onDestroy clears the UI
        // listener again.
        if (CommunicationService.getInstance() != null) {
            CommunicationService.getInstance().setCurrentActivity(this);
        }
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            uiManager.setUiListener(this);
        }

        // All the findViewById calls below depend on this layout being set first.
        setContentView(2130903937);

        webView = (Browser) this.findViewById(R.id.webview);
        titleLayout = (RelativeLayout) findViewById(R.id.banner_header);
        titleView = (TextView) findViewById(R.id.banner_title);
        // The title view starts with tag "0"; the text itself is set later by handler codes 20 and
        // 22.
        titleView.setTag("0");
        closeButton = (Button) findViewById(R.id.banner_close_button);
        closeButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.webview_bottom);
        shareButton = (TextView) findViewById(R.id.webview_share);
        shareButton.setOnClickListener(this);
        // ThemeManager maps the drawable to the current theme before it is placed left of the
        // share label.
        Drawable shareDraw = getResources().getDrawable(
                ThemeManager.getDrawableRes(this, 2130839761));
        shareButton.setCompoundDrawablesWithIntrinsicBounds(shareDraw, null, null, null);
        collectButton = (TextView) this.findViewById(R.id.webview_collect);
        collectButton.setOnClickListener(this);
        bannerLayout = (RelativeLayout) findViewById(R.id.webview_banner);

        // The clients must be installed before openUrl runs further down; initHangqingConfig fills
        // the static fields that RequestCallback reads.
        initWebView();
        initHangqingConfig();

        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setWebViewActive(true);
        }

        // The extras are assumed to exist; an intent started without extras would fail at
        // getString below.
        Bundle extra = getIntent().getExtras();

        String param = extra.getString("param");
        paramUrl = param;
        String kopUrl = MiddlewareProxy.getUserCenterUrl(this);
        // For the user-center page only: if the freshly built cookie string differs from the
        // stored one, user data is refreshed, and the share and collect bar is hidden.
        if (kopUrl != null && kopUrl.equalsIgnoreCase(param)) {
            if (runtimeDataManager != null) {
                String urlcookie = runtimeDataManager.getUrlCookie();
                cookieUrl = buildCookieString();

                if (cookieUrl != null && !cookieUrl.equalsIgnoreCase(urlcookie)) {
                    // 需要刷新个人数据
                    Logger.debug("KOP", "currentUrlcookie load");
                    refreshUserData();
                }
            }
            bottomLayout.setVisibility(View.GONE);
        }

        Logger.info("WebViewActivity", "onCreate url=" + param);

        // Must be created before openUrl, which calls generateGphoneUrl on it for allowed URLs.
        urlIntent = new HxURLIntent();

        openUrl(param);

        WebViewHelper.init(getBaseContext());

        applyTheme();
        // Receives displayBanner and response callbacks until onDestroy removes this listener.
        BannerManager.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        Logger.info("WebViewActivity", "WebViewActivity -> onStart ->  ");
        // Marks the app as in the foreground; onUserLeaveHint sets the opposite state.
        CommunicationService s = CommunicationService.getInstance();
        if (s != null) {
            s.setInBackground(false);
        }

        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A null or empty param is ignored, so the page on screen stays; otherwise the new URL
            // replaces paramUrl without clearing history.
            String param = bundle.getString("param");
            if (param != null && !"".equals(param)) {
                paramUrl = param;
                openUrl(param);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清除资源
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            // Drops the UI listener, the banner listener and both login flags so no callback
            // reaches a destroyed activity.
            uiManager.setUiListener((UiListener) null);
        }
        BannerManager.getInstance().removeListener(this);
        refreshOnAuth = false;
        returnFromAuth = false;
    }

    @Override
    protected void onUserLeaveHint() {
        // Tells the application and the service that the user left by going home or to another
        // task.
        HexinApplication app = (HexinApplication) getApplication();
        app.onUserLeave();
        CommunicationService s = CommunicationService.getInstance();
        if (s != null) {
            s.setInBackground(true);
        }
        Logger.info("WebViewActivity", "WebViewActivity -> onUserLeaveHint==================");
        super.onUserLeaveHint();
    }

    /**
     * 构造cookie字符串
     * 
     * @return
     */
    private String buildCookieString() {
        // Starts from a configured domain URL and appends key=value pairs joined by "&". It
        // returns null when the user name or password is missing. Example: name "ab", password
        // "x", no signvalid, sid "s" gives domain + "uname=ab&passwd=x&sid=s"; with an empty sid
        // the string ends with a trailing "&".
        String cookie = null;

        String domain = UrlConfigManager.getInstance().getUrl(2131234143);
        StringBuffer cookieBuffer = new StringBuffer(domain);

        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String uname = (userInfo == null ? null : userInfo.getUserName());
        String passwd = (userInfo == null ? null : userInfo.getPassword());

        if (uname == null || passwd == null) {
            return cookie;
        }

        // userInfo cannot be null here because uname was non-null, but signvalid and sid may still
        // be null or empty and are then skipped.
        String signvalid = (userInfo == null ? "" : userInfo.getSignValid());
        String sid = (userInfo == null ? "" : userInfo.getSessionId());

        if (uname != null && !"".equals(uname)) {
            String uname2 = "";
            try {
                // The name is URL-encoded as GBK; if that charset were unavailable, uname2 stays
                // "" and "uname=&" is appended.
                uname2 = URLEncoder.encode(uname, "GBK");
            }
            catch (UnsupportedEncodingException e) {
            }
            cookieBuffer.append("uname").append("=").append(uname2).append("&");
        }
        if (passwd != null && !"".equals(passwd)) {
            cookieBuffer.append("passwd").append("=").append(passwd).append("&");
        }
        if (signvalid != null && !"".equals(signvalid)) {
            cookieBuffer.append("signvalid").append("=").append(signvalid).append("&");
        }
        if (sid != null && !"".equals(sid)) {
            cookieBuffer.append("sid").append("=").append(sid);
        }

        cookie = cookieBuffer.toString();

        return cookie;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (PageMonitor.getInstance() != null) {
            PageMonitor.getInstance().onPagePause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Tells the runtime data that the WebView is no longer active; onCreate set it active.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setWebViewActive(false);
        }
        DialogHelper.dismiss(dialog);
    }

    /**
     * Finishes first, then replaces the exit animation: no enter animation and a fixed exit
     * animation resource.
     */
    private void finishWithTransition() {
        this.finish();
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 5) {
            new Object() {
                public void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
                    activity.overridePendingTransition(enterAnim, exitAnim);
                }
            }.overrideTransition(this, 0, 2130968583);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window background is re-read on each resume so it follows the current theme.
        getWindow().setBackgroundDrawableResource(ThemeManager.getDrawableRes(this, 2130838604));
        // A failed required login is handled here rather than in onActivityResult, so the finish
        // happens once the activity is back in front.
        if (returnFromAuth) {
            returnFromAuth = false;
            finishWithTransition();
        }
        else {
            if (PageMonitor.getInstance() != null) {
                PageMonitor.getInstance().onPageResume(this);
            }
            WebviewJavaScriptBridge.getInstance().onWebviewShow(webView);
            // Reports this screen to statistics with a fixed page id and no page description.
            updateBrowserState("gerenzhongxin", null);
        }
    }

    /**
     * Reuses the current BrowsePage or creates one, and names it "g_" + id only if it has no name
     * yet. It flags fromOtherPage when the recorded start page is not internal, then clears the
     * start page so the flag is applied once.
     */
    private void updateBrowserState(String id, PageDesc desc) {
        BrowsePage browsePage = StatisticsManager.getBrowsePage();
        if (browsePage == null) {
            browsePage = new BrowsePage();
        }
        if (browsePage.getPageName() == null && !TextUtils.isEmpty(id)) {
            browsePage.setPageName("g_" + id);
        }
        browsePage.setPageTag((desc != null) ? desc.tag : null);
        StatisticsManager.setBrowsePage(browsePage);
        
        BrowsePage startPage = StatisticsManager.getStartPage();
        if (startPage != null) {
            if (!StatisticsManager.isInternalPage(startPage.getPageId())) {
                browsePage.fromOtherPage = true;
            }
        }
        StatisticsManager.setStartPage(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches startLoginActivity. The data intent is assumed non-null on this
        // path.
        if (requestCode == 2) {
            boolean isSuccess = data.getBooleanExtra("is_auth_success", false);
            Logger.verbose("WebViewActivity", "activiy result  isrefresh=" + refreshOnAuth + " auth=" + isSuccess);
            // Reloads when no refresh was required or when login succeeded; only a required
            // refresh that failed sets returnFromAuth. Example: refreshOnAuth false with any
            // result reloads; refreshOnAuth true and success false makes onResume finish.
            if (!refreshOnAuth || isSuccess) {
                refreshOnAuth = false;
                String furl = MiddlewareProxy.getUserCenterUrl(this);
                // After login the user-center URL replaces the start page, and the history is
                // cleared so Back does not return to pages from before login.
                if (furl != null && !furl.equalsIgnoreCase(paramUrl)) {
                    paramUrl = furl;
                }
                if (paramUrl != null) {
                    setClearHistory(true);
                    openUrl(paramUrl);
                }
            }
            else {
                returnFromAuth = true;
                refreshOnAuth = false;
            }
        }
        else {
            // Any other request code is treated as a payment screen returning a "pay_result"
            // string.
            if (data != null) {
                String payReturnResult = data.getExtras().getString("pay_result");
                if (payReturnResult != null) {
                    MemberDataManager memberDataManager = MemberDataManager.getInstance();
                    memberDataManager.handlePayResult(payReturnResult, this);
                }
            }
        }
    }

    /**
     * 返回
     */
    public void goBack() {
        // On the user-zone index page Back leaves the screen even when WebView history exists.
        boolean isUserZoneIndexPage = false;
        String url = webView.getUrl();
        if (url != null && url.indexOf(UrlConfigManager.getInstance().getUrl(2131235256)) >= 0) {
            isUserZoneIndexPage = true;
        }
        Logger.debug("WebViewActivity",
                "WebViewActivity_back, webView.canGoBack()=" + webView.canGoBack() + ",url=" + url
                        + ",isUserZoneIndexPage=" + isUserZoneIndexPage);
        if (webView.canGoBack() && !isUserZoneIndexPage) {
            String errorPageUrl = UrlConfigManager.getInstance().getUrl(2131234739);
            // onReceivedError loads the error page after a failed URL, so stepping back two
            // entries skips both the error page and the URL that failed; with three or fewer
            // entries there is nothing useful behind them and the page exits.
            if (url.indexOf(errorPageUrl) >= 0) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                if (mWebBackForwardList != null && mWebBackForwardList.getSize() > 2) {
                    Logger.debug("WebViewActivity", "WebViewActivity_back: 2");
                    webView.goBackOrForward(-2); // 返回上上张页
                }
                else {
                    Logger.debug("WebViewActivity", "WebViewActivity_back: 1");
                    exitPage(false, null);
                }
            }
            else {
                webView.goBack();
            }
        }
        else {
            // Records the leave type before leaving because the WebView has no history to go back
            // to.
            StatisticsManager.setLeaveType(2);
            exitPage(false, null);
        }
    }

    /**
     * 退出当前页
     * 
     * @param needLogin
     *            是否需要进行登录
     * @param notice
     *            登录提示语
     */
    public void exitPage(boolean needLogin, String notice) {
        // With needLogin the login screen is opened (unless it is already on top) and this
        // activity stays open for onActivityResult; without it the activity finishes.
        StatisticsManager.onPageLeave();
        if (needLogin && !getTopActivityName().equals(".LoginAndRegisterActivity")) {
            startLoginActivity(this, notice);
        }

        if (!needLogin) {
            finishWithTransition();
        }
    }

    /**
     * Reads the top activity of the first running task and returns its short class name, or null
     * when the ActivityManager is unavailable.
     */
    public String getTopActivityName() {
        String strName = null;
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo cinfo = null;
            if (runningTaskInfos != null) {
                cinfo = runningTaskInfos.get(0);
            }
            if (cinfo != null) {
                strName = cinfo.topActivity.getShortClassName(); // ".LoginAndRegisterActivity"
            }
        }
        return strName;
    }

    /**
     * 拦截webview的物理按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, menu and search presses are recorded with distinct codes. Back is always consumed
        // and routed to goBack; every other key goes to the superclass.
        boolean stopEvent = true;
        UserBehavior userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehaviorInstance != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    userBehaviorInstance.record(1, "2054");
                    break;
                case KeyEvent.KEYCODE_MENU:
                    userBehaviorInstance.record(2, "2054");
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    userBehaviorInstance.record(0, "2054");
                    break;
                default:
                    break;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        else {
            stopEvent = false;
        }
        if (!stopEvent) {
            stopEvent = super.onKeyDown(keyCode, event);
        }
        return stopEvent;
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // 设置webview属性
        if (webView != null) { // 防止空指针
            // JavaScript is needed for the pages' bridge calls and for the javascript: calls made
            // in onPageFinished; zoom is disabled.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);

            // API 14 and later use a 110 percent text zoom; older versions fall back to the NORMAL
            // text size.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                webSettings.setTextZoom(110);
            }
            else {
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            }

            UrlWebViewClient urlWebViewClient;
            // From API 8 the subclass that handles SSL errors is used; older versions get the
            // plain client.
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                urlWebViewClient = new SslTrustWebViewClient();
            }
            else {
                urlWebViewClient = new UrlWebViewClient();
            }

            // 处理http请求
            webView.setWebViewClient(urlWebViewClient);
            // 辅助Webview处理Javascript对话框
            DialogChromeClient dialogChromeClient = new DialogChromeClient();

            webView.setWebChromeClient(dialogChromeClient);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            // When the Browser reports its back stack cleared, the screen exits.
            webView.setBackStackClearListener(new Browser.BackStackClearListener() {

                @Override
                public void onBackStackCleared() {
                    exitPage(false, null);
                }
            });
        }
    }

    /**
     * Cuts the WebView title at the first "-", then "--", then en dash, keeping the trimmed left
     * part. Example: "Quotes - Site" becomes "Quotes". A title of just "-" splits to an empty
     * array, so the length check keeps it unchanged.
     */
    private String getPageTitle() {
        String realTitle = webView.getTitle();
        if (realTitle != null) {
            String[] ts = realTitle.split("-");
            if (ts.length >= 1) {
                realTitle = ts[0].trim();
            }
        }
        if (realTitle != null) {
            String[] ts = realTitle.split("--");
            if (ts.length >= 1) {
                realTitle = ts[0].trim();
            }
        }
        if (realTitle != null) {
            String[] ts = realTitle.split("–");
            if (ts.length >= 1) {
                realTitle = ts[0].trim();
            }
        }
        return realTitle;
    }

    /**
     * 获取全局变量
     */
    private void initHangqingConfig() {
        // Joins five fixed segments with dots into the static pageId and reads "for" and "qsid"
        // from the config; these statics are shared by all instances.
        HangqingConfigManager hqConfig = MiddlewareProxy.getHangqingConfigManager();
        StringBuffer sb = new StringBuffer();
        sb.append("G037").append(".");
        sb.append("08").append(".");
        sb.append("202").append(".");
        sb.append("1").append(".");
        sb.append("32");
        pageId = sb.toString();
        forParam = hqConfig.getValue("for");
        qsidParam = hqConfig.getValue("qsid");
    }

    /**
     * Posts code 13 with the title and body under the bundle keys that messageHandler reads; the
     * dialog is built there, not here.
     */
    private void showProgressDialog(String string, String string2) {
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("progressDialigTitle", string);
        b.putString("progressDialigBody", string2);
        message.setData(b);
        message.what = 13;
        messageHandler.sendMessage(message);

    }

    /**
     * Posts code 15 so that WebView callbacks can close the dialog through the handler's thread.
     */
    public void dismissProgressDialog() {
        Message message = new Message();
        message.what = 15;
        messageHandler.sendMessage(message);
    }

    // 窗口关闭事件处理
    protected void onCloseWindow() {
        // Unless the user-zone index page is already showing, it clears history and opens the
        // user-center page; webView.getUrl() is assumed non-null.
        dismissProgressDialog();
        if (webView.getUrl().indexOf(UrlConfigManager.getInstance().getUrl(2131235256)) < 0) {
            setClearHistory(true);
            // 打开账户中心页面
            openUrl(MiddlewareProxy.getUserCenterUrl(this));
        }

    }

    /**
     * 打开指定页面
     * 
     * @param param
     */
    public void openUrl(String param) {
        // Allowed URLs go through generateGphoneUrl before loading; any other non-null URL is
        // loaded as given, and null is ignored.
        String url;
        if (param != null && isAllowedUrl(param)) {
            url = urlIntent.generateGphoneUrl(param);
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
        else {
            if (param != null && webView != null) {
                webView.loadUrl(param);
            }
        }
    }

    /**
     * Returns to the page the activity was opened with, dropping the history built up since.
     */
    protected void reloadInitialUrl() {
        dismissProgressDialog();
        setClearHistory(true);
        openUrl(paramUrl);
    }

    /**
     * Returns true when the host is one of three fixed domains or a subdomain of one, or when the
     * scheme is file; a malformed URL returns false.
     */
    public boolean isAllowedUrl(String url) {
        boolean result = false;
        if (url != null) {
            try {
                URL u = new URL(url);
                String host = u.getHost();
                if (isHostUnder(host, "10jqka.com.cn") || isHostUnder(host, "300033.org")
                        || isHostUnder(host, "hexin.cn")) {
                    result = true;
                }
                else {
                    result = "file".equalsIgnoreCase(u.getProtocol());
                }

            }
            catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lowercases with Locale.ENGLISH so the check does not depend on the device locale. The dot
     * prefix requires a real subdomain: for domain "d", host "x.d" matches and host "xd" does not.
     */
    private static boolean isHostUnder(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ENGLISH);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * Checks substrings in order and returns true when a command was handled.
     * "close_window_refresh_passport" must be tested before "close_window" because it contains it.
     */
    private boolean handleUrlCommand(String url, String[] strArray, Object key) {
        boolean isOvrUrl = true;
        if (url.indexOf("close_window_refresh_passport") >= 0) {
            refreshOnAuth = true;
            this.onCloseWindow();
            MiddlewareProxy.refreshPassport();
        }
        else if (url.indexOf("close_window") >= 0) {
            this.onCloseWindow();
        }
        else if (url.indexOf("docookie") >= 0) {
            this.exitPage(true, this.getResources().getString(2131234131));
        }
        else if (url.indexOf("changeUser") >= 0) {
            this.startLoginActivity(this, null);
        }
        else {
            isOvrUrl = false;
        }
        return isOvrUrl;
    }

    /**
     * Request code 2 ties the login result back to onActivityResult; the notice text is passed as
     * "relogin_notice".
     */
    private void startLoginActivity(Activity activity, String notice) {
        Intent in = new Intent(activity, LoginAndRegisterActivity.class);
        in.putExtra("animation", false);
        in.putExtra("relogin_notice", notice);
        in.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(in, 2);
    }

    private void refreshUserData() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        userInfoManager.refresh();
    }

    /**
     * Clears at once when history exists, and keeps the flag so the next onPageStarted or
     * onPageFinished clears again after the new page is committed.
     */
    private void setClearHistory(boolean clearHistory) {
        clearHistoryOnFinish = clearHistory;
        if (clearHistoryOnFinish && webView.canGoBack()) {
            webView.clearHistory();
        }
    }

    /**
     * Network callback that sends request 2024/1024 with the static forParam; when removed it
     * drops the UI listener and exits the page.
     */
    public class RequestCallback implements NetworkClient {

        @Override
        public void request() {
            MiddlewareProxy.request(2024, 1024, EventCenter.getInstanceId(this), forParam);
        }

        @Override
        public void onRemove() {

            NetworkClient.super.onRemove();
            UiManager uiManager = MiddlewareProxy.getUiManager();
            if (null != uiManager) {
                uiManager.setUiListener((UiListener) null);
            }
            exitPage(false, "");
        }

        @Override
        public void onDataReceived(int lineIndex) {
            // On data it starts a background request and refreshes stock data when the application
            // instance exists.
            MiddlewareProxy.requestInBackGround(2201, -1, -1, 1, "", false);
            if (HexinApplication.getHexinApplication() != null) {
                StockDataRefresher.refresh(HexinApplication.getHexinApplication());
            }

        }
    }

    @Override
    public void cookieUpdated(boolean result, String cookieUrl) {
        dismissProgressDialog();
        
        // A failed update, or a cookie whose user name begins with "mt_", sends the user to login;
        // only the failure case carries a notice text.
        if (!result || cookieUrl.indexOf("uname=mt_") >= 0) {
            String notice = (cookieUrl.indexOf("uname=mt_") >= 0) ? null : this
                    .getResources().getString(2131234131);
            this.exitPage(true, notice);
        }
        else if (this != null) {
            Logger.debug("WebViewActivity", "WebViewActivity_cookieUpdated");
            // Reloads only when a cookie string was recorded in onCreate and the new one differs;
            // otherwise the page is left as it is.
            if (!isFinishing() && this.cookieUrl != null && !this.cookieUrl.equals(cookieUrl)) {
                setClearHistory(true);
                this.cookieUrl = cookieUrl;
                webView.reload();
            }
        }
    }

    /**
     * View references filled in onCreate; titleView and bottomLayout are declared near the end of
     * the class.
     */
    private Button closeButton;
    private RelativeLayout titleLayout;
    private TextView shareButton;

    @Override
    public void onClick(View v) {
        // Close hides the title bar through code 21 and returns to the start page instead of
        // leaving the activity.
        if (closeButton == v) {
            messageHandler.obtainMessage(21).sendToTarget();
            reloadInitialUrl();
        }
        else if (v.getId() == R.id.webview_share) {
            if (bannerId != null) {
                //banner分享
                StatisticsManager.sendClickEvent(1, "webpage.share." + bannerId, null, false);
                MiddlewareProxy.handleWebShare(this, "", shareTitle, bannerUrl, "zx", bannerId);
            }
        }
        else if (v.getId() == R.id.webview_collect) {
            // Re-registers the banner listener if none is present, so the response callback
            // reaches this screen.
            if (BannerManager.getInstance().getListener() == null) {
                BannerManager.getInstance().addListener(this);
            }
            if (bannerId != null) {
                StatisticsManager.sendClickEvent(1, "webpage_shoucang." + bannerId, null, false);
                boolean submit = BannerHelper.submitCollect(bannerTitle, bannerUrl, bannerId);
                // The collect button stays disabled until response re-enables it, which blocks
                // repeated submits.
                if (submit) {
                    collectButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void notifyPaySuccess() {
        if (webView != null) {
            webView.notifyPaySuccess();
        }
    }

    class DialogChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows page alerts in the app's own dialog; returning true tells the WebView the
            // alert is handled, and the page waits until result.confirm is called.
            final Dialog alertDialog = DialogFactory.createAlertDialog(WebViewActivity.this,
                    WebViewActivity.this.getResources().getString(2131230778), message,
                    WebViewActivity.this.getResources().getString(2131230767));

            alertDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialog.dismiss();
                }
            });

            // The dialog cannot be cancelled by Back or by an outside touch, so OK is the normal
            // way to release the page.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            if (WebViewActivity.this != null && !isFinishing() && alertDialog != null) {
                alertDialog.show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm and cancel buttons map to result.confirm and result.cancel.
            final Dialog confirmDialog = DialogFactory.createConfirmDialog(
                    WebViewActivity.this, WebViewActivity.this.getResources().getString(2131230778), message,
                    WebViewActivity.this.getResources().getString(2131230724),
                    WebViewActivity.this.getResources().getString(2131230767));

            confirmDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                    confirmDialog.dismiss();
                }
            });

            if (WebViewActivity.this != null && !isFinishing() && confirmDialog != null) {
                confirmDialog.show();
                // The dismiss listener is attached only after show, so a dialog that is never
                // shown gets none.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.cancel();
                    }
                });
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.verbose("WebViewActivity", "onProgressChanged");
            // Progress is ignored until onPageStarted has cleared firstPageLoading, so the first
            // page's early updates do not close its dialog.
            if (firstPageLoading) {
                return;
            }
            else if (newProgress > 10) {
                if (!pageFinished) {
                    WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
                    pageFinished = true;

                }
                dismissProgressDialog();
            }
        }
    }

    /**
     * Base client: routes navigation and resource loads through its own HxURLIntent and runs the
     * page-level JavaScript callbacks after each load.
     */
    class UrlWebViewClient extends WebViewClient implements HxURLIntent.UrlCommandListener {
        private HxURLIntent urlIntent = new HxURLIntent();

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // -15 to -1 is the range of the WebViewClient ERROR_* codes; any of them replaces the
            // page with the configured error page, which goBack later steps over.
            if (errorCode >= -15 && errorCode <= -1) {
                Logger.info("WebViewActivity", "WebViewActivity_onReceivedError:errorCode=" + errorCode + ","
                        + failingUrl);
                webView.loadUrl(UrlConfigManager.getInstance().getUrl(2131234739));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("WebViewActivity", "WebViewActivity_onPageFinished,url=" + url
                    + ",isonPageFinishedClearHistory=" + clearHistoryOnFinish);
            super.onPageFinished(view, url);

            // Fires the bridge event here if onProgressChanged did not already do it for this
            // load.
            if (!pageFinished) {
                WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
                pageFinished = true;
            }

            if (clearHistoryOnFinish) {
                setClearHistory(false);
                webView.clearHistory();
            }
            dismissProgressDialog();

            // cookie地址加载完成后，重新打开初始页面
            if (url.equalsIgnoreCase(cookieUrl)) {
                setClearHistory(true);
                openUrl(paramUrl);
            }
            // Each flag, once seen, triggers one javascript: call with argument 1 and is then
            // reset, so the call runs once per flag set.
            if (urlIntent.isSupportClientCount()) {
                webView.loadUrl("javascript:" + urlIntent.getMethodName() + "(1)");
                urlIntent.setSupportClientCount(false);
            }
            // 是否支持支付接口
            if (urlIntent.isSupportAliPay()) {
                webView.loadUrl("javascript:" + urlIntent.getApilayMethodName() + "(1)");
                urlIntent.setSupportAliPay(false);
            }
            // 信任域名的页面隐藏标题栏
            if (isAllowedUrl(url)) {
                messageHandler.obtainMessage(21).sendToTarget();
            }
            else {
                messageHandler.obtainMessage(20).sendToTarget();
            }
            // countUrl(1, url) pairs with countUrl(0, url) in onPageStarted.
            webView.countUrl(1, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("WebViewActivity", "onPageStarted url=" + url);
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
            // Reset here so that onProgressChanged or onPageFinished can fire the bridge event
            // again for this load.
            pageFinished = false;
            webView.countUrl(0, url);
            if (clearHistoryOnFinish && webView.canGoBack()) {
                setClearHistory(false);
                webView.clearHistory();
            }

            // The dialog is shown only while the WebView is visible; clearing firstPageLoading
            // lets onProgressChanged close it later.
            if (view.isShown()) {
                try {
                    String title = getResources().getString(2131230792);
                    String body = getResources().getString(2131230791);
                    showProgressDialog(title, body);
                    firstPageLoading = false;
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                firstPageLoading = false;
            }
            // The banner is hidden on every new page; displayBanner shows it again when a banner
            // arrives.
            if (bannerLayout != null && bannerLayout.getVisibility() != View.GONE) {
                bannerLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (null != view && !TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Requests to filtered hosts are reported with the page that made them and
                // answered with an empty response, so they never reach the network.
                boolean isLoudServer = RequestFilter.isFilteredHost(uri.getHost());
                if (isLoudServer) {
                    RequestFilter.reportRequest(url, currentUrl);
                    response = new WebResourceResponse("", "", null);
                }
                else {
                    response = super.shouldInterceptRequest(view, url);
                }
            }
            // null for a null view or empty URL lets the WebView load the resource itself.
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("WebViewActivity", "shouldOverrideUrlLoading url=" + url);
            currentUrl = url;
            // HxURLIntent decides whether the URL is handled in the app; when it is, the Browser's
            // last redirect URL is popped.
            boolean result = urlIntent.urlLoading(view, url, WebViewActivity.this, this, WebViewActivity.this,
                    messageHandler, true);
            if (result) {
                webView.popRedirectUrl();
            }
            return result;
        }

        @Override
        public boolean onUrlCommand(String url, String[] strArray, Context context) {
            // Command URLs found by HxURLIntent are handled in handleUrlCommand.
            return handleUrlCommand(url, strArray, context);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug("WebViewActivity", "onLoadResource url=" + url);
            // Every resource load is passed through HxURLIntent.
            urlIntent.loadResource(view, WebViewActivity.this, url, this);
        }
    };

    class SslTrustWebViewClient extends UrlWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so the page is not shown; no certificate exception
            // is made.
            handler.cancel();
        }
    }

    /**
     * Static fields filled by initHangqingConfig and shared by all instances of this activity.
     */
    public static String pageId;
    public static String forParam;
    public static String qsidParam;

    /**
     * Created on the main thread with the activity, so every dialog and view change below runs on
     * the UI thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 3: replaces the current alert with a fixed message, but only while the
                // activity is not finishing.
                case 3:
                    DialogHelper.dismiss(dialog);
                    if (!WebViewActivity.this.isFinishing()) {
                        dialog = DialogHelper.showAlert(WebViewActivity.this, getResources().getString(
                                2131230778), getResources().getString(2131233793));
                    }
                    break;
                // Code 8 is handed to MemberDataManager.
                case 8:
                    if (msg != null) {
                        MemberDataManager memberDataManager = MemberDataManager.getInstance();
                        memberDataManager.handleMessage(msg, WebViewActivity.this);
                    }
                    break;
                // Code 15 cancels the progress dialog only if it is showing and the activity is
                // not finishing.
                case 15:// 窗口关闭事件处理
                    if (!WebViewActivity.this.isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                    break;
                case 13:
                    DialogInterface.OnCancelListener listener = null;
                    // Code 13 builds a dialog only when none is showing, so repeated page starts
                    // do not stack dialogs; a listener in msg.obj is applied to the existing
                    // dialog too.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        if (msg.obj != null) {
                            listener = (DialogInterface.OnCancelListener) msg.obj;
                        }
                        Bundle b = msg.getData();
                        String body = msg.getData().getString("progressDialigBody");
                        String title = b.getString("progressDialigTitle");
                        if (!isFinishing()) {
                            progressDialog = ProgressDialog.show(WebViewActivity.this, title, body, true, true);
                        }
                    }
                    if (listener != null && progressDialog != null) {
                        progressDialog.setOnCancelListener(listener);
                    }
                    break;
                // Code 20 sets the trimmed page title and shows the title bar.
                case 20:
                    String titleText = getPageTitle();
                    titleView.setText(titleText);
                    if (titleLayout.getVisibility() != View.VISIBLE) {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Code 21 hides the title bar; code 22 only updates its text.
                case 21:
                    if (titleLayout.getVisibility() != View.GONE) {
                        titleLayout.setVisibility(View.GONE);
                    }
                    break;
                case 22:
                    String titleTexts = getPageTitle();
                    titleView.setText(titleTexts);
                    break;
                // Code 23: replaces the current alert with a different fixed title and message.
                case 23:
                    DialogHelper.dismiss(dialog);
                    if (!WebViewActivity.this.isFinishing()) {
                        dialog = DialogHelper.showAlert(WebViewActivity.this,
                                getResources().getString(2131231559), getResources()
                                        .getString(2131233784));
                    }
                    break;
            }
        }
    };
    private TextView titleView;
    private LinearLayout bottomLayout;

    @Override
    public void response(int state, int model) {
        // Model 2 is the collect result and model 3 the uncollect result. For collect, state 0
        // marks the item collected, and -2, -1 and others each show their own toast; for
        // uncollect, only state 0 clears the mark.
        if (model == 2) {
            if (state == 0) {
                BannerHelper.setCollectState(collectButton, true);
                BannerHelper.showToast(this, getString(2131231209));
            }
            else if (state == -2) {
                BannerHelper.showToast(this, getString(2131231206));
            }
            else if (state == -1) {
                BannerHelper.showToast(this, getString(2131231208));
            }
            else {
                BannerHelper.showToast(this, getString(2131231202));
            }
        }
        else if (model == 3) {
            if (state == 0) {
                BannerHelper.setCollectState(collectButton, false);
                BannerHelper.showToast(this, getString(2131231203));
            }
            else {
                BannerHelper.showToast(this, getString(2131231202));
            }
        }
        // Always re-enables the button that onClick disabled, whatever the outcome.
        collectButton.setEnabled(true);
    }

    @Override
    public void displayBanner(final int conType, final String title, final String url, final String id) {
        // Runs on the UI thread because the banner callback may arrive from another thread. It
        // stores the banner data, then sets the collect state from BannerManager before showing
        // the banner.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerTitle = title;
                bannerUrl = url;
                bannerId = id;
                shareTitle = title;//分享标题

                boolean first = BannerManager.getInstance().isCollected(bannerId, url);
                BannerHelper.setCollectState(collectButton, first);
                BannerHelper.showBanner(conType, bannerLayout, collectButton, shareButton);
            }
        });
    }

    /**
     * Colors come from ThemeManager; this must run after onCreate has found the views.
     */
    private void applyTheme() {
        this.bannerLayout.setBackgroundColor(ThemeManager.getColor(this, 2131558525));
        this.shareButton.setTextColor(ThemeManager.getColor(this, 2131558527));
        this.collectButton.setTextColor(ThemeManager.getColor(this, 2131558527));
        this.bottomLayout.setBackgroundColor(ThemeManager.getColor(this, 2131558452));
    }
}
