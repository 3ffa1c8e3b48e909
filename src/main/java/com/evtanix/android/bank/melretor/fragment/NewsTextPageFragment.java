/*
 * Shows one news article in a WebView, taking its URL, title and an "operation" flag from the
 * fragment arguments, with toolbar buttons for back, close and a settings dialog. The settings
 * dialog offers sharing and a font-size choice; the font choice is saved to preferences as an
 * index from 0 to 3 and applied as a WebView text zoom. The "operation" flag equal to "1" skips
 * the cache-mode choice, skips restoring the saved font and hides the font option. A page load
 * error hides the WebView and shows a network-unavailable view that reloads when tapped. The
 * fragment also listens for network changes and reloads the article URL when a connection comes
 * back.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.ShareContent;
import com.evtanix.android.bank.widget.NewsTitleToolbar;
import com.evtanix.fund.bitmap.HexinFundImageView;
import com.evtanix.fund.file.MelretorSPConfig;

import unnamed.ActionRouter;
import unnamed.ResourceIds;
import unnamed.ShareDialog;
import unnamed.StringUtils;

public class NewsTextPageFragment extends BaseFragment implements ConnectionChangeReceiver.NetWorkConnectListener {
    /**
     * Font type indexes. The position picked in the font list is stored and used directly as one
     * of these, so the list entries must follow this order.
     */
    private final static int FONT_LARGEST = 0;
    private final static int FONT_LARGER = 1;
    private final static int FONT_NORMAL = 2;
    private final static int FONT_SMALLER = 3;

    /**
     * Text zoom percentages for setTextZoom, where 100 is WebView's unscaled size; NORMAL at 110
     * already enlarges text slightly.
     */
    private final static int LARGEST = 140;
    private final static int LARGER = 130;
    private final static int NORMAL = 110;
    private final static int SMALLER = 100;

    private WebView mWebView;//主窗口

    private ProgressBar mProgressBar;//加载进度条

    private RelativeLayout mTitleBar;//上部分actionbar
    private ImageView mBtn;//返回按钮
    private HexinFundImageView mSettingBtn;//设置按钮

    private Dialog mSettingDialog = null;//设置窗口dialog

    private ImageView mCloseBtn;//关闭按钮

    private String url;//url
    private String title;//标题

    /**
     * When this is "1", the cache mode is left at WebView's default, the saved font is not applied
     * and the font menu item is hidden.
     */
    private String operation = null;// 是否需要判断缓存标志

    /**
     * Measured once on the first pre-draw and used as the vertical offset of the settings dialog;
     * 0 means not yet measured.
     */
    private int titleHeight = 0;//标题高度
    private boolean hasMesure = false;

    private View mNetworkInavailable;

    private int selectedFontType = FONT_NORMAL; //当前选择字体大小类型
    /**
     * Set by onReceivedError and cleared by the retry tap; while true, onPageFinished leaves the
     * error view showing instead of the WebView.
     */
    private boolean isLoadUrlError = false;
    private LinearLayout mDataErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url, title and operation all stay null. The URL is read with
        // getSerializable, so callers must put it there as a Serializable String.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = (String) bundle.getSerializable("url");
            title = bundle.getString("title");
            operation = bundle.getString("operation");
        }
        // Registered here and removed in onDestroy, so callbacks can arrive while no view exists;
        // onNetworkConnected checks isAdded for that reason.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.news_text_page, container, false);
        mWebView = (WebView) v.findViewById(ResourceIds.Id.news_webview);
        mProgressBar = (ProgressBar) v.findViewById(ResourceIds.Id.web_process);

        mCloseBtn = (ImageView) v.findViewById(ResourceIds.Id.close);
        mCloseBtn.setOnClickListener(this);
        mNetworkInavailable = v.findViewById(ResourceIds.Id.network_inavailable);

        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(true);
        // The cache mode is chosen only once, when the view is created. Online, normal HTTP
        // caching is used; offline, a cached copy is preferred over the network.
        if (!"1".equals(operation)) {// 需要判断缓存
            if (isNetAvailable(getActivity())) { //有网络
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//无网络时优先使用缓存
            }
        }

        // Both clients are attached before loadUrl so that the first load already reports
        // progress, completion and errors to them.
        mWebView.setWebViewClient(new NewsTextPageFragment.ContentWebViewClient());
        mWebView.setWebChromeClient(new NewsTextPageFragment.ContentWebViewChromeClient());

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(StringUtils.buildUserAgent(mWebView));

        mTitleBar = (RelativeLayout) v.findViewById(ResourceIds.Id.page_actionbar);
        mBtn = (ImageView) v.findViewById(ResourceIds.Id.back_btn);
        mBtn.setOnClickListener(this);
        mSettingBtn = (HexinFundImageView) v.findViewById(ResourceIds.Id.setting);
        mSettingBtn.setOnClickListener(this);

        mDataErrorLayout = (LinearLayout) v.findViewById(ResourceIds.Id.view_data_loading);
        mDataErrorLayout.setOnClickListener(this);

        mWebView.loadUrl(url);//加载

        if (!"1".equals(operation)) {
            // Restores the last saved font choice, so the zoom matches what the user picked on an
            // earlier article.
            selectedFontType = getFontTypeInFile();
            setTextSize(webSettings, selectedFontType);
        }

        calTitleHeight(mTitleBar);
        mNetworkInavailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload only starts here and its callbacks come later on this same UI thread,
                // so the flag is already cleared when onPageFinished checks it.
                mWebView.reload();
                isLoadUrlError = false;
            }
        });

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the static toolbar value under "para"; onCreate does not read it back.
        outState.putString("para", NewsTitleToolbar.mPara);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_news_zhengwen");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the dialog reference here means a later showSettingDialog builds a fresh dialog
        // for the new view.
        dismissSettingDialog();
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the data-loading layout has no branch below, so
        // its click only reaches super.
        super.onClick(v);
        int id = v.getId();
        // 返回按钮
        if (id == ResourceIds.Id.back_btn) {
            onBackPressed();
            // 设置按钮
        } else if (id == ResourceIds.Id.setting) {
            showSettingDialog();
            // 关闭按钮
        } else if (id == ResourceIds.Id.close) {
            getActivity().finish();
        }

    }

    /**
     * 从配置文件获取字体类型信息
     *
     * @return
     */
    private int getFontTypeInFile() {
        // -1 means the key is missing. Any other stored value is returned unchecked; an
        // out-of-range value ends in the NORMAL default of the zoom switches.
        int fontType = MelretorSPConfig.getIntValue("sp_hexin_new", "font_size");
        if (fontType == -1) {//找不到对应key 默认为正常型
            return FONT_NORMAL;
        }
        return fontType;
    }

    /**
     * 初始化titlebar 高度参数
     */
    private void calTitleHeight(final View title) {
        ViewTreeObserver vto = title.getViewTreeObserver();
        // The listener is never removed and returns true so drawing continues; hasMesure makes
        // only the first measured height count. If that height is 0, the dialog falls back to the
        // 45 px offset.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMesure) {
                    titleHeight = title.getMeasuredHeight();
                    hasMesure = true;
                }
                return true;
            }
        });
    }

    private void showSettingDialog() {
        // Built lazily and reused while open. settingDialogListener dismisses it and nulls the
        // field on every choice, so the next open rebuilds it.
        if (mSettingDialog == null) {
            // 展示Dialog
            View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.news_text_setting_dialog,
                    null);
            TextView shareTv = (TextView) view.findViewById(ResourceIds.Id.news_share);
            TextView setTv = (TextView) view.findViewById(ResourceIds.Id.news_font);
            shareTv.setOnClickListener(settingDialogListener);
            if ("1".equals(operation)) {// 隐藏字体设置项
                setTv.setVisibility(View.GONE);
            } else {
                setTv.setVisibility(View.VISIBLE);
                setTv.setOnClickListener(settingDialogListener);
            }
            mSettingDialog = new Dialog(getActivity(), ResourceIds.StyleIds.Title_Dialog);
            mSettingDialog.setContentView(view);
            mSettingDialog.setCanceledOnTouchOutside(true);
            mSettingDialog.setCancelable(true);

            Window window = mSettingDialog.getWindow();
            window.setGravity(Gravity.RIGHT | Gravity.TOP);

            WindowManager.LayoutParams lp = window.getAttributes();
            // With TOP|RIGHT gravity the dialog sits in the top-right corner, one third of the
            // screen wide (1080 px gives 360 px), and y pushes it below the title bar.
            lp.width = getScreenWidth() / 3;
            if (titleHeight != 0) {
                //noinspection ResourceType
                lp.y = titleHeight;
            } else {
                lp.y = 45;
            }
            window.setAttributes(lp);
        }
        mSettingDialog.show();
    }

    /**
     * Width in physical pixels of the default display, taken from the activity's window service.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    private void dismissSettingDialog() {
        if (mSettingDialog != null) {
            mSettingDialog.dismiss();
            mSettingDialog = null;
        }
    }

    /**
     * Dismisses first, which also nulls mSettingDialog, then runs the chosen action using the
     * fragment's url and title fields.
     */
    View.OnClickListener settingDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            dismissSettingDialog();
            if (id == ResourceIds.Id.news_share) {
                shareNewsPage(url, title);
            } else if (id == ResourceIds.Id.news_font) {
                showSelectFontDialog();
            }
        }
    };

    /**
     * 新闻页分享功能
     *
     * @param url
     * @param description
     */
    private void shareNewsPage(String url, String description) {
        // The shared title is the app name; the article title becomes the description, and "news"
        // marks the kind of content.
        ShareDialog dispatcher = new ShareDialog(getActivity(), 0);
        ShareContent content = new ShareContent();
        content.title = getString(ResourceIds.Str.ijijin_app_name);
        content.description = description;
        content.url = url;
        content.extInfo = "news";
        dispatcher.setShareContent(content);
        dispatcher.show(getActivity(), false);
    }

    /**
     * 显示字体大小选择框
     */
    private void showSelectFontDialog() {
        // Called from a dialog click, so the fragment may already be detached; getActivity would
        // then be null.
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The current font type is checked at the start. A tap saves the index under the same
            // file and key that getFontTypeInFile reads, then applies it at once.
            builder.setSingleChoiceItems(ResourceIds.ArrayIds.news_font, selectedFontType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedFontType = which;
                    MelretorSPConfig.saveValue(getActivity(), "font_size", Integer.valueOf(selectedFontType), "sp_hexin_new");
                    setTextSize(mWebView.getSettings(), which);
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }


    private void setTextSize(WebSettings settings, int stype) {
        if (settings != null) {
            // setTextZoom exists only from API 14; older devices fall back to the coarse TextSize
            // enum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 4.0以上
                setTextZoomUpApi14(settings, stype);
            } else {// 4.0以下
                setTextZoomBelowApi14(settings, stype);
            }
        }
    }

    private void setTextZoomBelowApi14(WebSettings settings, int stype) {
        switch (stype) {
            case FONT_LARGEST:// 特大
                settings.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            case FONT_LARGER: // 大
                settings.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case FONT_NORMAL: // 正常
                settings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case FONT_SMALLER: // 小
                settings.setTextSize(WebSettings.TextSize.SMALLER);
                break;
            // Values outside 0–3, such as a corrupted preference, fall back to normal size.
            default:
                settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
    }

    @SuppressLint("NewApi")
    private void setTextZoomUpApi14(WebSettings settings, int stype) {
        switch (stype) {
            case FONT_LARGEST:// 特大
                settings.setTextZoom(LARGEST);
                break;
            case FONT_LARGER: // 大
                settings.setTextZoom(LARGER);
                break;
            case FONT_NORMAL: // 正常
                settings.setTextZoom(NORMAL);
                break;
            case FONT_SMALLER: // 小
                settings.setTextZoom(SMALLER);
                break;
            // Unknown indexes get the NORMAL zoom of 110.
            default:
                settings.setTextZoom(NORMAL);
        }
    }

    /**
     * 新闻url打开时可覆写重定向的url并交由ActionRouter处理；loadUrl方法开始加载网络资源；onPageFinished加载完毕；onReceivedError出错。
     * */
    private class ContentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            // onPageFinished still fires after an error, so the flag keeps the error view from
            // being replaced by a blank WebView.
            if (!isLoadUrlError) {
                mWebView.setVisibility(View.VISIBLE);
                mNetworkInavailable.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mProgressBar.setVisibility(View.GONE);
            isLoadUrlError = true;
            mWebView.setVisibility(View.GONE);
            mNetworkInavailable.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When ActionRouter reports the URL as handled, returning true stops the WebView from
            // loading it; otherwise WebView's default handling applies.
            if (ActionRouter.route(url, getActivity())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class ContentWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Hides the bar once loading completes; only onNetworkConnected makes it visible
            // again.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing happens on disconnect; the loaded page stays as it is.
     */
    @Override
    public void onNetWorkDisConnedted() {}

    @Override
    public void onNetworkConnected() {
        // Reloads the original article URL, not the page currently shown, and shows progress while
        // it loads.
        if (isAdded()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the WebView history first and then reveals the close button, which
        // offers a direct way out. With no history the activity finishes. The event is consumed in
        // both cases.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            getActivity().finish();
        }
        return true;
    }
}
