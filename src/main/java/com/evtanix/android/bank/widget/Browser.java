/*
 * Wraps a WebView inflated from layout, with a progress bar and a network-error view, sets it up
 * for scripted pages, and routes its callbacks. Navigations go first to ActionRouter. Every
 * resource load is scanned for statistics URLs. Page start, finish and error events switch between
 * the WebView and the error view, notify the listeners and reset the JS bridge flag. Statistics
 * URLs carry their data after the last '^' as '&'-separated key=value pairs, which are parsed into
 * AnalysisDataInfo or event parameters and passed to the tracking helpers. A static block
 * registers the JS interface classes with JavaScriptInterfaceFactory when the class loads.
 * initViews must run, through onFinishInflate, before any method that uses webView.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evtanix.android.bank.communication.middle.JavaScripInterface;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.fundtrade.obj.AnalysisDataInfo;
import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StatisticsUtils;
import unnamed.StringUtils;

public class Browser extends LinearLayout {
    /**
     * Maps JS interface names to class names; the static block below copies these entries into the
     * factory's registry once, so later edits to this map are not reflected there.
     */
    public static final Map<String, String> interfaceNames = new HashMap<>();

    static {
        interfaceNames.put("BrowserExitImmediately", "com.evtanix.android.bank.webjs.BrowserExitImmediately");
        interfaceNames.put("WebShare", "com.evtanix.android.bank.webjs.WebShare");
        interfaceNames.put("showSearchPage", "com.evtanix.android.bank.webjs.ShowSearchPage");
        interfaceNames.put("NetWorkJudjement", "com.evtanix.android.bank.webjs.NetWorkJudjement");
        interfaceNames.put("policyPurchase", "com.evtanix.android.bank.webjs.GotoStrategyBuy");
        interfaceNames.put("openPDF", "com.evtanix.android.bank.webjs.OpenPDF");
        interfaceNames.put("KeyValueTransmit", "com.evtanix.android.bank.webjs.KeyValueTransmit");
        interfaceNames.put("loginOfPrivatePlacement", "com.evtanix.android.bank.webjs.PrivatePlacementToLogin");
        interfaceNames.put("finshRegisterOfPrivatePlacement", "com.evtanix.android.bank.webjs.FinshRegisterOfPrivatePlacement");
        interfaceNames.put("webGoBack", "com.evtanix.android.bank.webjs.WebGoBack");
        interfaceNames.put("openAlbum", "com.evtanix.android.bank.webjs.OpenAlbumJsInterface");
        // Runs once when the class is loaded, before any Browser is created.
        Set<Map.Entry<String, String>> set = interfaceNames.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            String value = entry.getValue();
            JavaScriptInterfaceFactory.mJavaScriptInterfaces.put(key, value);
        }
    }

    /**
     * 页面 count Action
     */
    public static final String ACTION_PAGE_COUNT = "client.html?action=pagecount";
    /**
     * id count Action
     */
    public static final String ACTION_ID_COUNT = "client.html?action=idcount";
    /**
     * client 请求统计
     */
    public static final int CLIENT_REQUEST_STATISTICS = 2;
    /**
     * action_name 字段
     */
    public static final String KEY_ACTION_NAME = "action_name";
    /**
     * action_type 字段
     */
    public static final String KEY_ACTION_TYPE = "action_type";
    /**
     * targid 字段
     */
    public static final String KEY_TARG_ID = "targid";
    /**
     * from_action 字段
     */
    public static final String KEY_FROM_ACTION = "from_action";
    /**
     * opentime 字段
     */
    public static final String KEY_OPEN_TIME = "opentime";
    /**
     * to_page 字段
     */
    public static final String KEY_TO_PAGE = "to_page";
    /**
     * logmap 字段
     */
    public static final String LOGMAP = "logmap";
    public static final String EQUALS_SIGN = "=";
    public static final String STRING_AND = "&";
    /**
     * Marks the start of the statistics payload; it is only used with contains and
     * StringUtils.split, never with the regex-based String.split.
     */
    public static final String ANGLE_BRACKETS = "^";
    public static final String SEARCH_LEFT = "javascript:getSearchCode('";
    public static final String CONTENT_RIGHT = "')";
    private WebView webView;
    private View networkErrorView;
    /**
     * When true, tapping the error view does nothing.
     */
    private boolean reloadDisabled = false;
    /**
     * Set by onReceivedError and cleared on page start or reload; while it is set, onPageFinished
     * leaves the error view showing.
     */
    private boolean hasLoadError = false;
    private StopRefreshListener stopRefreshListener = null;
    private TitleCallback titleCallback = null;
    /**
     * Last URL passed to loadUrl or reported as finished.
     */
    private String currentUrl;
    /**
     * Page tag taken from the latest pagecount URL without action_name; cleared once the page end
     * has been posted.
     */
    private String currentPageUrl = null;
    private ProgressBar progressBar;
    /**
     * Set from a pagecount URL that has action_name; reused for the back-click event and updated
     * with to_page from later parses.
     */
    private AnalysisDataInfo analysisDataInfo;
    private Context context;
    /**
     * Reset at each page start and set on the first finish after it, so the bridge's page-load
     * callback fires once per navigation.
     */
    public boolean mHasRegisterJSBridge = false;

    public Browser(Context context) {
        super(context);
        this.context = context;
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the view lookup and WebView setup happen
        // here.
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        progressBar = (ProgressBar) findViewById(ResourceIds.Id.webview_progress_bar);
        networkErrorView = findViewById(ResourceIds.Id.network_inavailable);
        webView = (WebView) findViewById(ResourceIds.Id.browse);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 8 MB application cache, stored under the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);//设置缓存大小
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUserAgentString(StringUtils.buildUserAgent(webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // 统计请求不交给父类处理
                if (Browser.this.interceptUrl(url) != CLIENT_REQUEST_STATISTICS) {
                    // Every resource URL first passes through interceptUrl, which records
                    // statistics as a side effect; only non-statistics URLs reach the default
                    // handler.
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                if (!mHasRegisterJSBridge) {
                    mHasRegisterJSBridge = true;
                    WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
                }
                // If an error arrived during this load, the WebView stays hidden and the error
                // view stays visible.
                if (!hasLoadError) {
                    webView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                }
                if (stopRefreshListener != null) {
                    stopRefreshListener.onStopRefresh();
                }

                if (titleCallback != null) {
                    titleCallback.setTitle(view.getTitle());
                }


                //添加 js 自动播放音频代码
                webView.loadUrl("javascript: var v=document.getElementsByTagName('audio')[0]; v.play(); ");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new navigation lets the bridge callback fire again and clears any earlier
                // error state.
                mHasRegisterJSBridge = false;
                hasLoadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasLoadError = true;
                webView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ActionRouter gets the URL first, and when it handles it the WebView does not
                // load it; otherwise the current page's tracking is ended before normal loading.
                if (ActionRouter.route(url, getContext())) {
                    return true;
                } else {
                    postEventUrlPageEnd();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A dialog is shown only while the hosting Activity is alive; the JS result is
                // cancelled straight away either way, so the page does not wait for the dialog.
                if (getContext() instanceof Activity) {
                    if (!((Activity) getContext()).isFinishing()) {
                        showAlert(message);
                    }
                }
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden from 50% onward, and below that it is reshown if hidden and
                // updated to the current value.
                if (newProgress >= 50) {
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress < 50) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        networkErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload clears the error flag so that the next finish can restore the WebView.
                if (!reloadDisabled) {
                    webView.reload();
                    hasLoadError = false;
                }
            }
        });
        // The bridge attaches its interface to this WebView once, during setup.
        WebviewJavaScriptBridge.getInstance().addJavascriptInterface(webView);
    }


    public void reload() {
        webView.reload();
        hasLoadError = false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void loadUrl(String code, String apiEncryData) {
        if (getContext() instanceof Activity) {
            webView.addJavascriptInterface(new JavaScripInterface(getContext(), (Activity) getContext(), code, apiEncryData), "jsinterface");
        }
        webView.loadUrl(apiEncryData);
        currentUrl = apiEncryData;
    }

    public void loadUrl(String apiEncryData) {
        webView.loadUrl(apiEncryData);
        currentUrl = apiEncryData;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void sendNetworkStatusToWeb(JSONObject json) {
        // Calls the page's webwlenInfo function with the JSON text wrapped in single quotes.
        webView.loadUrl("javascript:webwlenInfo('" + json.toString() + "')");
    }

    public void showSetting(String code, String xczbo, String xczbf, String xcgfxt) {
        // Does nothing unless the view is hosted by BrowserActivity.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).initMoreIv(code, xczbo, xczbf, xcgfxt);
        }
    }


    /**
     * 拦截统计 URL 并埋点
     *
     * @param url
     * @return 统计请求返回 CLIENT_REQUEST_STATISTICS，否则返回 0
     */
    private int interceptUrl(String url) {
        // Defaults to statistics, and only URLs containing neither marker return 0; indexOf > 0
        // means a marker at the very start is not matched. E.g.
        // '…/client.html?action=idcount^action_name=x&action_type=y' goes to trackAction, and the
        // same URL without action_name goes to handleEventUrl.
        int ret = CLIENT_REQUEST_STATISTICS;
        if (url.indexOf(ACTION_ID_COUNT) > 0) { // actionId
            if (url.contains(KEY_ACTION_NAME)) {
                trackAction(url);
            } else {
                handleEventUrl(url);
            }
        } else if (url.indexOf(ACTION_PAGE_COUNT) > 0) { // pageId
            if (url.contains(KEY_ACTION_NAME)) {
                // Stores the result in the field, replacing the previous page's data even when
                // parsing gives null.
                analysisDataInfo = parseAnalysisData(url);
                if (analysisDataInfo != null) {
                    sendPageCount();
                }
            } else {
                // Without action_name, the last '='-separated piece of the payload becomes the
                // page tag and starts third-party page tracking.
                String code = parseCode(url);
                if (code != null) {
                    startPageTracking(code);
                }


            }
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * 解析统计数据,并统计
     *
     * @param url
     */
    private void trackAction(String url) {
        if (!StringUtils.isEmpty(url)) {
            AnalysisDataInfo analysisDataInfo = parseAnalysisData(url);
            if (analysisDataInfo != null) {
                sendAnalysisInfo(analysisDataInfo);
            }
        }
    }

    /**
     * 解析统计数据
     *
     * @param url
     */
    private AnalysisDataInfo parseAnalysisData(String url) {
        // Gives null when the URL has no '^', and parseAnalysisDataInfo then returns null.
        return parseAnalysisDataInfo(extractLastSegment(url));
    }

    /**
     * 提取url最后一段数据
     *
     * @param url
     */
    private String extractLastSegment(String url) {
        String data = null;
        if (url.contains(ANGLE_BRACKETS)) {
            String[] array = StringUtils.split(url, ANGLE_BRACKETS);
            data = array[array.length - 1];
        }
        return data;
    }

    /**
     * 解析统计数据
     *
     * @param data 数据段
     */
    private AnalysisDataInfo parseAnalysisDataInfo(String data) {
        // Needs an '&' and more than one piece; otherwise the result is null. Keys are matched by
        // contains in the order below, so the first key found in a pair wins. E.g.
        // 'action_name=home&targid=7&logmap_a=b' sets actionName 'home', targId '7' and logmap
        // {logmap_a: b}.
        AnalysisDataInfo analysisDataInfo = null;
        if (!StringUtils.isEmpty(data)) {
            if (data.contains(STRING_AND)) {
                String[] analysisData = StringUtils.split(data, STRING_AND);
                if (analysisData.length > 1) {
                    analysisDataInfo = new AnalysisDataInfo();
                    for (int i = 0; i < analysisData.length; i++) {
                        // Parsing stops at the first null piece; the fields set so far are kept.
                        if (analysisData[i] == null) {
                            break;
                        }
                        if (analysisData[i].contains(KEY_ACTION_NAME)) {
                            analysisDataInfo.setActionName(getValueOf(analysisData[i]));
                        } else if (analysisData[i].contains(KEY_ACTION_TYPE)) {
                            analysisDataInfo.setActionType(getValueOf(analysisData[i]));
                        } else if (analysisData[i].contains(KEY_OPEN_TIME)) {
                            analysisDataInfo.setOpenTime(getValueOf(analysisData[i]));
                        } else if (analysisData[i].contains(KEY_TARG_ID)) {
                            analysisDataInfo.setTargId(getValueOf(analysisData[i]));
                        } else if (analysisData[i].contains(KEY_FROM_ACTION)) {
                            analysisDataInfo.setFromAction(getValueOf(analysisData[i]));
                        } else if (analysisData[i].contains(KEY_TO_PAGE)) {
                            analysisDataInfo.setToPage(getValueOf(analysisData[i]));
                            // A to_page value also updates the stored page data, so a later page
                            // count or back-click event uses it.
                            if (this.analysisDataInfo != null) {
                                this.analysisDataInfo.setToPage(analysisDataInfo.getToPage());
                            }
                        } else if (analysisData[i].contains(LOGMAP)) {
                            if (analysisDataInfo.getLogmapParam() == null) {
                                analysisDataInfo.setLogmapParam(new HashMap<String, String>());
                            }
                            analysisDataInfo.getLogmapParam()
                                    .put(getKeyOf(analysisData[i]), getValueOf(analysisData[i]));
                        }
                    }
                }
            }
        }
        return analysisDataInfo;
    }

    /**
     * Returns the text between the first and second '=', or null when there is none: 'a=b' gives
     * 'b', 'a=' gives null, and 'a=b=c' gives 'b'.
     */
    private String getValueOf(String string) {
        String[] text = string.split(EQUALS_SIGN);
        String str = null;
        if (text.length > 1) {
            str = text[1];
        }
        return str;
    }

    private String getKeyOf(String string) {
        // Text before the first '=', or the whole string when it has none.
        return string.split(EQUALS_SIGN)[0];
    }

    /**
     * 发送统计数据
     *
     * @param analysisDataInfo 统计数据
     */
    private void sendAnalysisInfo(AnalysisDataInfo analysisDataInfo) {
        // Sends action name, type, to_page, targid and logmap, with null in the fourth position.
        StatisticsUtils.postActionEvent(context, analysisDataInfo.getActionName(),
                analysisDataInfo.getActionType(), analysisDataInfo.getToPage(),
                null, analysisDataInfo.getTargId(),
                analysisDataInfo.getLogmapParam());
    }

    /**
     * 处理事件 URL
     *
     * @param url
     */
    private String handleEventUrl(String url) {
        // The payload after the last '^' is read in one of two ways. With '&' pairs, 'code',
        // 'logmap' and 'event_identifier' pairs give the target code, logmap entries and event id
        // for one tracking call. Without '&' but containing event_identifier, the text after the
        // first '=' is the event id. An exception, such as a matched pair without '=', is
        // swallowed and nothing is tracked. The result is always null.
        try {
            if (url != null && url.contains(ANGLE_BRACKETS)) {
                String[] array = StringUtils.split(url, ANGLE_BRACKETS);
                if (array != null && array.length > 0) {
                    String extract = array[array.length - 1];
                    if (extract != null && extract.contains(STRING_AND)) {
                        String[] values = StringUtils.split(extract, STRING_AND);
                        HashMap<String, String> logmap = new HashMap<>();
                        String targetCode = "";
                        String eventId = "";
                        for (int i = 0; i < values.length; i++) {
                            if (values[i] == null) {
                                break;
                            }
                            // Keys are matched by contains, so any key containing 'code' counts
                            // here, and a later match overwrites an earlier one.
                            if (values[i].contains("code")) {
                                targetCode = values[i].split("=")[1];
                            } else if (values[i].contains("logmap")) {
                                String[] valueStr = values[i].split("=");
                                logmap.put(valueStr[0], valueStr[1]);
                            } else if (values[i].contains("event_identifier")) {
                                eventId = values[i].split("=")[1];
                            }
                        }
                        StatisticsTracker.trackEventWithParams(context, eventId, targetCode, logmap);
                    } else if (extract.contains("event_identifier")) {
                        String eventId = extract.split("=")[1];
                        StatisticsTracker.trackEvent(context, eventId);
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 解析页面标识
     *
     * @param url
     */
    private String parseCode(String url) {
        // Returns the last piece after splitting the payload on '='; e.g. '…^page=home' gives
        // 'home'. Any exception is swallowed and the result is null.
        try {
            if (url != null && url.contains(ANGLE_BRACKETS)) {
                String[] array = StringUtils.split(url, ANGLE_BRACKETS);
                if (array != null && array.length > 0) {
                    String extract = array[array.length - 1];
                    if (extract != null && extract.contains("=")) {
                        String[] values = StringUtils.split(extract, "=");
                        return values[values.length - 1];
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * 显示 alert
     *
     * @param content
     */
    private void showAlert(String content) {
        // Non-cancelable dialog, closed only by its OK button.
        new AlertDialog.Builder(getContext())
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 第三方统计开始统计页面
     *
     * @param pageTag
     */
    private void startPageTracking(String pageTag) {
        // Holds a single tag, so a new one replaces any earlier tag.
        currentPageUrl = pageTag;
        UmsAgent.onResume(getContext());
    }

    /**
     * 发送 page count
     */
    private void sendPageCount() {
        if (analysisDataInfo != null) {
            // Open time is sent in whole seconds, as a string, before the page data is posted.
            long time = DateFormatUtil.getCurrentTimeMillis() / 1000;
            StatisticsUtils.setOpenTime(time + "");
            sendAnalysisInfo(analysisDataInfo);
        }
    }

    /**
     * 结束当前页面的统计
     */
    public boolean postEventUrlPageEnd() {
        // Returns true and posts a pause only when a page tag is pending; clearing the tag makes a
        // second call return false.
        boolean isRespond = false;
        if (currentPageUrl != null) {
            isRespond = true;
            postNewPauseInfo(getContext(), currentPageUrl);
            currentPageUrl = null;
        }
        return isRespond;
    }

    /**
     * 点击返回时发送统计事件
     */
    public void clickBackPostEvent() {
        if (analysisDataInfo != null) {
            // Event name is the page's action name with '.fanhui' appended.
            StatisticsUtils.postClickEvent(getContext(), analysisDataInfo.getActionName() + ".fanhui", "seat_null");
        }
    }

    public void postNewPauseInfo(Context context, String pageId) {
        // Null or empty page ids are ignored.
        if (pageId != null && !"".equals(pageId)) {
            UmsAgent.onPause(context, pageId, null);
        }

    }


    public WebView getWebView() {
        return webView;
    }


    public void setStopRefreshListener(StopRefreshListener stopRefreshListener) {
        this.stopRefreshListener = stopRefreshListener;
    }

    public interface StopRefreshListener {
        void onStopRefresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebviewJavaScriptBridge.getInstance().onWebviewShow(webView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the interface added by loadUrl(code, url); skipped at API level 11 and below.
        if (Build.VERSION.SDK_INT > 11) {
            webView.removeJavascriptInterface("jsinterface");
        }

        // Tells the bridge this WebView is gone, after the view has already detached.
        WebviewJavaScriptBridge.getInstance().onWebviewPageRemove(webView);
    }

    public void attachJS() {
        // Repeats the bridge notification made in onAttachedToWindow, without needing a reattach.
        WebviewJavaScriptBridge.getInstance().onWebviewShow(webView);
    }

    public void setTitleCallbackListener(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;

    }

    public interface TitleCallback {
        void setTitle(String title);
    }

}
