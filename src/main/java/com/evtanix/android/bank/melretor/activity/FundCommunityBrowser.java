/*
 * Hosts a community web page in a WebView with a custom title bar. It routes each navigation by
 * host and URL pattern, puts posting pages behind login and a server cookie, and feeds page and
 * event statistics to UmsAgent. onCreate reads the "html" intent extra into url, sets up the
 * WebView clients and JavaScript interfaces, and then loads that url. When a posting page needs
 * login or a cookie, its url is kept in mAskUrl, and onStart or cookieUpdated loads it later. The
 * page callbacks share the isStartAnimation and isLoadUrlError flags with the refresh handlers,
 * which use them to decide whether a reload is allowed and which view to show.
 */
package com.evtanix.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.JavaScripInterface;
import com.evtanix.android.bank.manager.ShareContent;
import com.evtanix.android.bank.util.businuss.CookieUpdateWebView;
import com.evtanix.android.bank.webjs.SendComment;
import com.evtanix.android.bank.webjs.SendPost;
import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.fund.bitmap.HexinFundImageView;
import com.wbtech.ums.UmsAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import unnamed.CookieUpdateListener;
import unnamed.ResourceIds;
import unnamed.ShareDialog;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.UserInfoProvider;
import unnamed.UserInfoUtil;

/**
 * 基金社区详情页面
 */
public class FundCommunityBrowser extends BaseActivity implements
        ConnectionChangeReceiver.NetWorkConnectListener, CookieUpdateListener {

    public static final String TAG = "FundCommunityBrowser";

    static {
        // The community's pages post and comment through these handlers (PostActivity).
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("SendComment", SendComment.class.getName());
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("SendPost", SendPost.class.getName());
    }
    /** 从服务器获取cookie的url*/
    public static final String COOKIE_URL = "/php/cookie.php";
    /** 提问页面*/
    public static final String ACTION_ASK = "ask";
    /** 点击进入提问标记*/
    public static final String COMMUNITY_ASK_FLAG = "ask";
    /** 点击进入列表页标记*/
    public static final String COMMUNITY_LIST_FLAG = "list";
    /**  查看更多的url*/
    public static final String COMMUNITY_MORE_FLAG = "index";
    /**
     * This exact value is compared by shareFundCommunity, and its host counts as a community host
     * in isCommunityUrl.
     */
    public static final String COMMUNITY_MORE_URL = "http://t.community.example/m/zhibo/index.html";
    /**
     * analysisClientCount searches each loaded resource URL for this marker; a match with a key
     * reports that key as an event to StatisticsTracker.
     */
    private static final String ACTION_ID_COUNT = "client.html?action=idcount";
    // 查看页面次数标识
    private static final String ACTION_PAGE_COUNT = "client.html?action=pagecount";
    // 判断识别次数函数返回结果
    private static final int CLIENT_REQUEST_STATISTICS = 2;

    private ImageView mRefreshBtn = null;
    // 关闭按钮
    private ImageView mCloseBtn = null;
    // 显示内容的webview
    private WebView mWebView = null;
    private ProgressBar mProgressBar = null;
    // 标题栏
    private RelativeLayout mTitleBar = null;
    // 右侧点更多图标
    private HexinFundImageView mMoreIv = null;
    /**没有网络连通下的效果*/
    private View mNetworkInavailable = null;
    /**
     * Built lazily on the first tap of the more icon and reused afterwards.
     */
    private Dialog mSettingDialog;
    private String url = null;
    /**
     * Holds the posting-page url while the login screen is shown; onStart consumes and clears it
     * once login is no longer needed.
     */
    private String mSaveUrl;
    private String mtitle;
    /**是否启动动画控制*/
    private boolean isStartAnimation = false;
    /**是否出错控制*/
    private boolean isLoadUrlError = false;
    // 保存标题
    private String mSaveTitle = null;
    // 添加cookie的地址
    private CookieUpdateWebView mWebViewForCookies = null;
    // 添加cookies是否出错
    private boolean mLoadCookieIsError = false;
    private Context mContext = null;
    private TextView mTitleTextView = null;
    // 返回按钮
    private ImageView mBackImageView = null;
    /** 分享 出具体内容*/
    private volatile String mShareContent = null;
    private final static String REGEX = "http://t\\.community\\.example/m/zhibo/\\d+\\.html";
    // 统计用的页面id
    private String eventPageId = null;
    // if just empty the stack. return -1
    public static final int STACK_IS_EMPTY = -1;
    /**分享标签，该标签用于显示分享功能。*/
    public static final int SHARE_TAG = 1;
    /** 刷新标签，该标签用于显示刷新。*/
    public static final int REFRESH_TAG = 0;
    /**基金社区分享页面url*/
    public static final String COMMUNITY_SHARE_URL = "/public/sns/share.html";
    // 基金社区列表页面
    private static final String SNS_LIST_PAGE = "public/sns/list.html";
    // 如果点击更多中的【我要提问】,保存不登录跳过登录之前的url
    private String mAskUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        this.mContext = this;
        // initView must run first, because it reads the intent url and looks up the views that
        // initGeneralWebView and initAction use.
        initView();
        initGeneralWebView();
        initAction();
        // Loading comes last so the WebView clients and JavaScript interfaces are already in
        // place; without an "html" extra nothing is loaded here.
        startLoadingUrl(this.url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on return from the login screen and acts only if shouldOverrideUrlLoading saved a
        // url and the user is now logged in.
        if (mSaveUrl != null && !UserInfoUtil.needLogin(this)) {
            // 登录成功后,进行判断
            if (mSaveUrl.contains(ACTION_ASK)) {
                if (hasCookies(mContext)) {
                    startLoadAskUrl();// 已有cookie,直接加载[我要提问]页面
                } else {
                    refreshCookie();
                }
            }
            // Cleared whatever the saved url was, so a later onStart does not repeat the load.
            mSaveUrl = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 调用UMS的onResume
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        if (getUmsUrl(this.url) != null) {
            postPauseInfo(this, "p_fund_community", getUmsUrl(this.url));
        }
        // Closes any page statistic opened by a pagecount resource so it does not stay open while
        // paused.
        postEventUrlPageEnd();
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    // 加载[我要提问]页面。
    private void startLoadAskUrl() {
        // shouldOverrideUrlLoading sets this for posting pages; null means no such page was
        // requested.
        if (mAskUrl != null) {
            this.mWebView.loadUrl(mAskUrl);
        }
    }

    // 点击返回按钮事件
    private void goback() {
        // On a page whose url contains "list", back leaves the activity instead of stepping back
        // in history.
        if (this.mWebView.getUrl() != null
                && this.mWebView.getUrl().contains(COMMUNITY_LIST_FLAG)) {
            finish();
        } else if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            // After a step back the close button is shown, so the user can leave in one tap from
            // deep in history.
            this.mCloseBtn.setVisibility(View.VISIBLE);
            // Ends the current page statistic because the page it belongs to is being left.
            postEventUrlPageEnd();
        } else {
            finish();
        }
    }

    private void initView() {
        setContentView(ResourceIds.layout.webview_layout);
        this.mTitleTextView = (TextView) findViewById(ResourceIds.id.title);
        this.mBackImageView = (ImageView) findViewById(ResourceIds.id.back);
        this.mWebView = (WebView) findViewById(ResourceIds.id.browse);
        this.mRefreshBtn = (ImageView) findViewById(ResourceIds.id.refresh_btn);
        this.mProgressBar = (ProgressBar) findViewById(ResourceIds.id.webview_progress_bar);
        this.mNetworkInavailable = this.findViewById(ResourceIds.id.network_inavailable);
        this.mCloseBtn = (ImageView) findViewById(ResourceIds.id.close);
        this.mMoreIv = (HexinFundImageView) findViewById(ResourceIds.id.more);
        this.url = getIntent().getStringExtra("html");
        this.mTitleTextView.setText(getString(ResourceIds.string.page_home_fund_community_str));
        this.mTitleBar = (RelativeLayout) findViewById(ResourceIds.id.title_bar);
        // Picks the initial right-hand icon from the start url before any page loads.
        shareFundCommunity(this.url);

    }

    private void initAction() {
        // Registers with the shared receiver so that onNetworkConnected reloads the start url when
        // connectivity returns.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        this.mBackImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        this.mRefreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A running refresh animation means a load is in progress, so taps are ignored
                // until it stops.
                if (!isStartAnimation) {
                    UmsAgent.onEvent(FundCommunityBrowser.this, "2004");
                    mWebView.reload();
                    // The error flags are reset so onPageFinished treats the reload as successful
                    // unless onReceivedError fires again.
                    isLoadUrlError = false;
                    mLoadCookieIsError = false;
                }
            }
        });

        this.mNetworkInavailable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-network view retries the same way as the refresh button, but
                // without the click event.
                if (!isStartAnimation) {
                    mWebView.reload();
                    isLoadUrlError = false;
                    mLoadCookieIsError = false;
                }
            }
        });

        this.mCloseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeBrowser();
            }
        });

        this.mMoreIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });

        // Exposed to page script under the name "jsinterface" and given the start url read in
        // initView.
        this.mWebView.addJavascriptInterface(new JavaScripInterface(this, this,
                this.mtitle, this.url), "jsinterface");
        WebviewJavaScriptBridge.getInstance().addJavascriptInterface(this.mWebView);
    }

    /**
     * 显示分享和刷新弹出窗口
     */
    private void showSettingDialog() {
        // Built only once; later calls just show the existing dialog, so the size and position
        // computed here stay fixed.
        if (this.mSettingDialog == null) {
            View view = LayoutInflater.from(this).inflate(
                    ResourceIds.layout.browser_setting_dialog, null);
            TextView share = (TextView) view.findViewById(ResourceIds.id.news_share);
            TextView refresh = (TextView) view.findViewById(ResourceIds.id.news_refresh);
            share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsTracker.onEvent(mContext, "web_share_onclick");
                    mSettingDialog.dismiss();
                    // The share gets the current page title captured in onReceivedTitle, but its
                    // link is the fixed community share page, not the current url.
                    ShareDialog shareDialog = new ShareDialog(mContext, 1);
                    ShareContent shareContent = new ShareContent();
                    shareContent.extInfo = "app:";
                    shareContent.title = mShareContent;
                    shareContent.description = "";
                    shareContent.url = StringUtils.getFullUrl(COMMUNITY_SHARE_URL);
                    Bitmap launch = BitmapFactory.decodeResource(getResources(),
                            ResourceIds.drawable.melretor_laucher_icon);
                    shareContent.bitMap = launch;
                    shareDialog.setShareContent(shareContent);
                    shareDialog.show(mContext, false);
                }
            });
            refresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu's refresh reloads without the isStartAnimation check and without
                    // the flag reset that the title-bar button performs.
                    mSettingDialog.dismiss();
                    mWebView.reload();
                }
            });

            this.mSettingDialog = new Dialog(this,
                    ResourceIds.style.Title_Dialog);

            this.mSettingDialog.setContentView(view);
            this.mSettingDialog.setCanceledOnTouchOutside(true);
            this.mSettingDialog.setCancelable(true);
            Window dialogWindow = this.mSettingDialog.getWindow();
            dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
            // The title bar height is zero before layout; in that case a fixed offset of 45 is
            // used, otherwise the dialog sits just below the title bar.
            int titleBarHeight = this.mTitleBar.getHeight();
            LayoutParams lp = dialogWindow.getAttributes();
            // One third of the screen width, for example 360 on a screen 1080 wide.
            lp.width = StringUtils.getScreenWidth() / 3;
            if (titleBarHeight > 0) {
                lp.y = titleBarHeight;
            } else {
                lp.y = 45;
            }
            dialogWindow.setAttributes(lp);
        }
        this.mSettingDialog.show();
    }

    // 开始加载url页面
    private void startLoadingUrl(String url) {
        if (url != null) {
            this.mWebView.loadUrl(url);
        }
    }

    private void closeBrowser() {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initGeneralWebView() {
        // JavaScript must be enabled for the interfaces added in initAction to be callable from
        // the page.
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        //设置 useragent 信息
        this.mWebView.getSettings().setUserAgentString(
                StringUtils.getUserAgent(this.mWebView));
        this.mWebView.setWebViewClient(new WebViewClient() {

            // 正在加载webview.这个方法可以获取到所有的请求url.用来添加统计
            @Override
            public void onLoadResource(WebView view, String url) {
                // 处理用户添加统计问题。
                int res = analysisClientCount(url);
                // Resources that analysisClientCount recognised as statistics markers are not
                // passed on to the default handler.
                if (res != CLIENT_REQUEST_STATISTICS) {
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 设置刷新按钮标识
                startRefreshAnimation(mRefreshBtn);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopRefreshAnimation(mRefreshBtn);
                // onReceivedError sets isLoadUrlError during this load; in that case the error
                // view stays and only the refresh icon is restored.
                if (!isLoadUrlError) {
                    mWebView.setVisibility(View.VISIBLE);
                    mNetworkInavailable.setVisibility(View.GONE);
                    // The right-hand icon depends on the url that just finished loading.
                    setSuccessRightTitle(url);
                } else {
                    setFailureRightTitle();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // onPageFinished still fires afterwards and reads this flag to keep the no-network
                // view showing.
                isLoadUrlError = true;
                stopRefreshAnimation(mRefreshBtn);
                mWebView.setVisibility(View.GONE);
                mNetworkInavailable.setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            // 控制页面的跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 是否截断进行到的操作,主要是进行cookie添加,或者其他符合条件的url链接
                boolean isOverride = true;
                // Leaving the current page ends its pagecount statistic before the new url is
                // routed.
                postEventUrlPageEnd();
                // isOverride starts as true, so the refresh icon is shown for every navigation
                // before routing.
                if (isOverride) {
                    displayRefreshImageView();
                }

                // The order of checks decides the route: host first, then "index", then forum
                // pages, then the list page, and any remaining community url is treated as a
                // posting page.
                if (!isCommunityUrl(url)) {
                    // 社区以外的链接交给外部浏览器,不在带js接口的本页打开
                    try {
                        // The WebView does not load the link itself, because isOverride stays true
                        // on this branch.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no browser for " + url);
                    }
                } else if (url.contains(COMMUNITY_MORE_FLAG)) {//点击更多按钮
                    mWebView.loadUrl(StringUtils.getFullUrl(SNS_LIST_PAGE));
                } else if (isPlateUrl(url)) {// 板块跳转
                    // The default WebViewClient returns false, which lets the WebView load the
                    // forum page itself.
                    isOverride = super.shouldOverrideUrlLoading(view, url);
                } else if (isSnsListPage(url)) {
                    isOverride = super.shouldOverrideUrlLoading(view, url);
                } else {
                    // 跳到发言页面
                    mAskUrl = url;
                    if (UserInfoUtil.needLogin(mContext)) {
                        // 需要客户登录
                        UserInfoUtil.gotoLogin(mContext);
                        // 保存url,待登录成功后,重新加载
                        mSaveUrl = url;
                    } else if (hasCookies(mContext)) {// 跳到发言页面,已登录
                        // When the user is logged in and a cookie is present, the WebView loads
                        // the posting page directly.
                        isOverride = super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // 添加cookie
                        refreshCookie();
                    }
                }
                // The result is true for the external, "index", login and cookie-fetch branches,
                // so the WebView does not load those urls now.
                return isOverride;
            }
        });
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * 重写js弹出框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                // Skips showing the dialog while the activity is finishing.
                if (!isFinishing()) {
                    stopRefreshAnimation(mRefreshBtn);
                    shwoJSDialog(message);
                }
                // Cancelling the JsResult and returning true marks the alert as handled, so the
                // WebView shows no default dialog of its own.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress above 10 hides the bar and stops the spin; for example, 5 shows the bar
                // at 5, while 40 hides it.
                if (newProgress > 10) {
                    stopRefreshAnimation(mRefreshBtn);
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Kept as the share title; a null title becomes empty.
                if (title != null) {
                    mShareContent = title;
                } else {
                    mShareContent = "";
                }
            }
        });
    }

    /**
     * 判断是单个论坛的url正则。
     * @param url
     */
    private boolean isPlateUrl(String url) {
        boolean isPlateUrl = false;
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(url);
        isPlateUrl = m.matches();
        return isPlateUrl;
    }

    /**
     * 判断是否是社区自己的页面:社区、基金服务器或本页打开时的主机
     */
    private boolean isCommunityUrl(String url) {
        // Compares hosts only, ignoring case; a url without a host, such as a tel: link, gives
        // false and is sent to the external branch.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(COMMUNITY_MORE_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(StringUtils.getFullUrl(SNS_LIST_PAGE)).getHost())
                || this.url != null && host.equalsIgnoreCase(Uri.parse(this.url).getHost()));
    }

    /**
     * 判断定 是否是发言列表页面
     */
    private boolean isSnsListPage(String url) {
        // A substring match, so whatever comes before the path or after it in a query does not
        // matter.
        return !TextUtils.isEmpty(url) && url.contains(SNS_LIST_PAGE);
    }

    /**
     * 设置失败以后的右侧的友好提示
     */
    private void setFailureRightTitle() {
        displayRefreshImageView();
    }

    /**
     * 设置正确以后的右侧的title
     */
    private void setSuccessRightTitle(String url) {
        // Urls containing "list" get the more icon; every other url gets the refresh icon.
        if (url.contains(COMMUNITY_LIST_FLAG)) {
            displayShareTextView();
        } else {
            displayRefreshImageView();
        }
    }

    /**
     * 通过url判断.并统计 返回值： 0 没有任何处理。 CLIENT_REQUEST_STATISTICS 已处理统计。
     */
    private int analysisClientCount(String url) {
        int res = 0;
        // indexOf must be above 0, so the marker has to appear after the first character, which
        // holds for any full URL.
        if (url.indexOf(ACTION_ID_COUNT) > 0) {
            String keyString = getEventKey(url);
            // The idcount case claims the resource only when a key was found; otherwise the
            // resource goes on to the default handler.
            if (keyString != null) {
                // 保存次数到服务器
                saveCountToServer(keyString);
                res = CLIENT_REQUEST_STATISTICS;
            }
        } else if (url.indexOf(ACTION_PAGE_COUNT) > 0) {
            String keyString = getEventKey(url);
            if (keyString != null) {
                // 页面统计
                postEventUrlPageStart(keyString);
            }
            // The pagecount case claims the resource even when no key was found.
            res = CLIENT_REQUEST_STATISTICS;
        }
        return res;
    }

    /**
     * 从url中截取出保存在数据库中的数据
     * @param url
     */
    private String getEventKey(String url) {
        String saveKey = null;
        try {
            // Takes the last "^"-separated part and then the text after its last "="; for example,
            // "...client.html?action=idcount^id=abc" gives "abc". The result is null if there is
            // no "^", the last part has no "=", or any exception is thrown.
            if (url != null && url.contains("^")) {
                String[] resArray = StringUtils.split(url, "^");
                if (resArray != null && resArray.length > 0) {
                    String lastString = resArray[resArray.length - 1];
                    if (lastString != null && lastString.contains("=")) {
                        String[] lastArray = StringUtils.split(lastString, "=");
                        saveKey = lastArray[lastArray.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            saveKey = null;
        }
        return saveKey;
    }

    /**
     * 根据url,保存次数到服务端
     * @param keyString
     */
    private void saveCountToServer(String keyString) {
        // Empty or null keys are not reported.
        if (keyString != null && !"".equals(keyString)) {
            StatisticsTracker.onEvent(this, keyString);
        }
    }


    private void postEventUrlPageStart(String string) {
        // 页面统计开始
        eventPageId = string;
        // Opens a UMS page session; postEventUrlPageEnd later closes it with the id saved here.
        UmsAgent.onResume(this);
    }

    private void postEventUrlPageEnd() {
        // 统计POST
        if (eventPageId != null) {
            postNewPauseInfo(this, eventPageId);
            // Cleared so that another end call reports nothing.
            eventPageId = null;
        }
    }



    public void postNewPauseInfo(Context context, String eventId) {
        if (eventId != null && !"".equals(eventId)) {
            UmsAgent.onPause(context, eventId, null);
        }
    }

    /**
     * 判定这个url，是否需要用分享按钮，如果是则显示分享按钮
     * @param url
     */
    private void shareFundCommunity(String url) {
        // COMMUNITY_MORE_URL must match exactly, while the list page only needs to appear as a
        // substring.
        if (!TextUtils.isEmpty(url)
                && (url.equals(COMMUNITY_MORE_URL) || url.contains(SNS_LIST_PAGE))) {
            mRefreshBtn.setVisibility(View.GONE);
            mMoreIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示刷新的Imageview
     */
    public void displayRefreshImageView() {
        this.mRefreshBtn.setVisibility(View.VISIBLE);
        this.mMoreIv.setVisibility(View.GONE);
    }

    /**
     * 显示分享 TextView
     */
    public void displayShareTextView() {
        this.mRefreshBtn.setVisibility(View.GONE);
        this.mMoreIv.setVisibility(View.VISIBLE);
    }

    public void updateTitle() {
        // Shows mSaveTitle once and then clears it.
        if (this.mSaveTitle != null) {
            ((TextView) findViewById(ResourceIds.id.title)).setText(this.mSaveTitle);
            this.mSaveTitle = null;
        }
    }

    private void postPauseInfo(Context conetxt, String string, String url) {
        if (string != null && !"".equals(string)) { // 统计为null。置空不发了
            try {
                JSONObject obj = new JSONObject();
                if (url != null) {
                    obj.put("uri", url);
                }
                UmsAgent.onPause(conetxt, string, obj);
            } catch (JSONException e) {
            }
        }
    }

    // 获取到UMS统计的url
    private String getUmsUrl(String original_url) {
        String uri;
        if (original_url == null || "".equals(original_url)) {
            Log.d("Browser", "the url is null");
            uri = null;
        } else if (original_url.contains("?")) {
            uri = original_url.split("\\?")[0];
            if (uri.length() > 50) {
                uri = uri.substring(uri.length() - 50, uri.length());
            }
        } else {
            // Without a query the same rule applies: only the last 50 characters of a longer url
            // are kept.
            if (original_url.length() > 50) {
                uri = original_url.substring(original_url.length() - 50,
                        original_url.length());
            } else {
                uri = original_url;
            }
        }
        return uri;
    }

    private void shwoJSDialog(String msg) {
        // The dialog is not cancelable, so only the OK button closes it.
        new AlertDialog.Builder(FundCommunityBrowser.this).setMessage(msg)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 刷新按钮开始进行刷新动画效果
     * @param view
     */
    private void startRefreshAnimation(final View view) {
        if (view != null && view.getVisibility() == View.VISIBLE
                && !this.isStartAnimation) {
            // Posted so the view is measured before the rotation pivot is taken from its width and
            // height.
            view.post(new Runnable() {
                @Override
                public void run() {
                    isStartAnimation = true;
                    float pivotX = view.getWidth() / 2f;
                    float pivotY = view.getHeight() / 2f;
                    // One full turn every 1000 ms, repeating until stopRefreshAnimation clears it.
                    RotateAnimation animation = new RotateAnimation(0.0f,
                            360.0f, pivotX, pivotY);
                    animation.setDuration(1000);
                    animation.setRepeatMode(Animation.RESTART);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setFillAfter(true);
                    view.startAnimation(animation);
                }
            });
        }
    }

    /**
     * 从服务器获取动态的 Cookie 到本地
     */
    private void refreshCookie() {
        // The cookie WebView is created once and reused for later fetches.
        if (this.mWebViewForCookies == null) {
            this.mWebViewForCookies = new CookieUpdateWebView(this);
        }
        // The fetch result comes back to this activity through cookieUpdated.
        this.mWebViewForCookies.setCookieUpdateListener(this);
        String cookieUrl = UserInfoProvider.getCookieUrl();
        this.mWebViewForCookies.loadCookieUrl(cookieUrl);
    }

    /**
     * 判断是否有cookie
     * @param context
     * @return 有cookie返回 true,否则返回 false
     */
    public boolean hasCookies(Context context) {
        String cookie = UserInfoProvider.getCookie();
        // Any non-empty cookie counts; its content is not checked.
        if (!TextUtils.isEmpty(cookie)) {
            return true;
        } else {
            return false;
        }
    }

    private void dealWithCookieUrl(final String cookieUrl) {
        //延迟300毫秒后加载
        mUiandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isCookieUrl(cookieUrl) && mAskUrl != null) {
                    mWebView.loadUrl(mAskUrl);
                }
            }
        }, 300);

    }

    /**
     * @return 判断是加载的是否是 /php/cookie.php
     * @param url
     */
    public boolean isCookieUrl(String url) {
        boolean isCookieUrl = false;
        // A substring check, so a query after the path still matches.
        if (url.contains(COOKIE_URL)) {
            isCookieUrl = true;
        }
        return isCookieUrl;
    }

    private void stopRefreshAnimation(final View view) {
        // 判断并关闭刷新图标的显示
        if (view != null) {
            // The flag is cleared at once so the next load can start the spin, while clearing the
            // animation itself waits in the view's queue behind any pending start.
            this.isStartAnimation = false;
            view.post(new Runnable() {

                @Override
                public void run() {
                    view.clearAnimation();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mRefreshBtn != null) {
            this.isStartAnimation = false;
            stopRefreshAnimation(this.mRefreshBtn);
        }
        // Drops the login callback so it no longer refers to this activity.
        UserInfoUtil.setLoginCallback(null);
    }

    /**
     * network链接成功
     */
    @Override
    public void onNetworkConnected() {
        // Reloads the start url, not the page currently shown.
        mWebView.loadUrl(url);
    }

    /**
     * network链接断开
     */
    @Override
    public void onNetWorkDisConnedted() {
        // do nothing
    }

    @Override
    public void cookieUpdated(boolean success, String url) {
        stopRefreshAnimation(this.mRefreshBtn);
        // A failed fetch shows the no-network view, whose tap handler reloads the page.
        mLoadCookieIsError = (success) ? false : true;
        mWebView.setVisibility((success) ? View.VISIBLE : View.GONE);
        mNetworkInavailable.setVisibility((mLoadCookieIsError) ? View.VISIBLE
                : View.GONE);
        if (success) {
            // The delayed load of the posting page is scheduled only on success.
            dealWithCookieUrl(url);
        }
    }
}
