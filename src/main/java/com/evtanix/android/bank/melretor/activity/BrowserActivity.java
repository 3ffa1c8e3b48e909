/*
 * Hosts a Browser web widget under a custom title bar with back, close, refresh, share-menu and
 * "more funds" controls. onCreate reads the start url, title and origin action from the launch
 * intent, wires the buttons, starts the refresh spinner and loads the page, and the Browser's
 * stop-refresh callback ends the spin. initMoreIv stores share data and swaps the refresh button
 * for the share button; the share menu then downloads the picture on a pool thread and posts the
 * share back through mHandler. Connectivity changes are sent to the page as JSON, and results from
 * other screens go to ImagePicker or are injected as JavaScript. onDestroy nulls mHandler, so any
 * post that arrives later is dropped.
 */
package com.evtanix.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.fund.bitmap.HexinFundImageView;
import com.wbtech.ums.UmsAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserInfoUtil;
import unnamed.ActivityHelper;
import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;
import unnamed.ThreadPoolManager;
import unnamed.ImagePicker;
import unnamed.ActionRouter;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

@SuppressLint({"SetJavaScriptEnabled"})
public class BrowserActivity extends BaseActivity implements ConnectionChangeReceiver.NetWorkConnectListener, Browser.TitleCallback {
    private static final String CELLULAR = "cellular";
    public static final String FROM_FUND = "from_fund";
    public static final String FROM_LOGIN = "from_login";
    // Key of the start-url extra; onCreate reads the same "html" key as a literal.
    public static final String HTML = "html";
    private static final String MOBILE_STATE = "mobileState";
    // Boolean extra. When true, the bar title comes from the page through TitleCallback and the
    // TITLE extra is ignored.
    public static final String SET_TITLE_FROM_WEB = "setTitleFromWeb";
    public static final String TITLE = "title";
    private static final String WIFI = "wifi";
    private Activity mActivity;
    private Browser mBrowser;
    private TextView mMoreFundTv;
    // mPicUrl and the other share fields stay null until initMoreIv gets a non-empty title and
    // url; the share menu reads them later.
    private String mPicUrl;
    private Dialog mSettingDialog;
    private String mShareContent;
    private String mShareTitle;
    private String mShareUrl;
    // Start url from the launch intent. It is not updated when the page navigates, so pause
    // reports always use it.
    private String url;
    // These three are set only when the screen is launched with action FROM_LOGIN, and
    // onBackPressed sends them back.
    public String mRegisterUrl = null;
    public String mPrivatePlacementUrl = null;
    public boolean isFromLogin = false;
    private ImageView mRefreshBtn = null;
    private ImageView mCloseBtn = null;
    private RelativeLayout mTitleBar = null;
    private HexinFundImageView mMoreIv = null;
    // True while the refresh icon spins, and refresh taps are ignored while it is set. It becomes
    // true only when the posted animation runnable runs, and false as soon as
    // stopRefreshButtonAnimation is called.
    private boolean isStartAnimation = false;
    private TextView mTitleTextView = null;
    // Main-thread handler that background work and initMoreIv use to touch views. onDestroy clears
    // and nulls it, so every user reads it into a local and returns when it is null.
    private Handler mHandler = new Handler();
    // On each connectivity change, sends the page {"mobileState":"wifi"} when StringUtils reports
    // wifi, and "cellular" for any other state.
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean isWifi = StringUtils.isWifi(context);
                JSONObject jSONObject = new JSONObject();
                String str = isWifi ? BrowserActivity.WIFI : BrowserActivity.CELLULAR;
                try {
                    jSONObject.put(BrowserActivity.MOBILE_STATE, str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BrowserActivity.this.mBrowser.sendNetworkStatusToWeb(jSONObject);
            }
        }
    };

    // Title reported by the page when SET_TITLE_FROM_WEB was set. An empty title falls back to the
    // app name, not to the home_title used by the two-argument setTitle.
    @Override // com.evtanix.android.bank.widget.Browser.TitleCallback
    public void setTitle(String str) {
        this.mTitleTextView.setText(!TextUtils.isEmpty(str) ? str : getString(ResourceIds.string.ijijin_app_name));
    }

    // Order matters here. The content view must be set before findViewById, and the title callback
    // is attached before loadUrl so that titles reported during the first load reach
    // setTitle(String).
    @Override // com.evtanix.android.bank.melretor.activity.BaseActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.init(this);
        setContentView(ResourceIds.layout.webview_layout);
        // Becomes the shared receiver's only listener, replacing whatever screen registered itself
        // before.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.mNetReceiver, intentFilter);
        this.mActivity = this;
        this.mTitleTextView = (TextView) findViewById(ResourceIds.id.title);
        this.mRefreshBtn = (ImageView) findViewById(ResourceIds.id.refresh_btn);
        this.mBrowser = (Browser) findViewById(ResourceIds.id.browser);
        this.mCloseBtn = (ImageView) findViewById(ResourceIds.id.close);
        this.mTitleBar = (RelativeLayout) findViewById(ResourceIds.id.title_bar);
        this.mMoreIv = (HexinFundImageView) findViewById(ResourceIds.id.more);
        this.mMoreFundTv = (TextView) findViewById(ResourceIds.id.more_fund);
        Intent intent = getIntent();
        // Null when the extra is missing. It is still passed to loadUrl, and getUmsUrl then
        // returns null, so pause reports are skipped.
        this.url = intent.getStringExtra("html");
        String stringExtra = intent.getStringExtra(TITLE);
        setTitle(stringExtra, intent.getBooleanExtra(SET_TITLE_FROM_WEB, false));
        String stringExtra2 = intent.getStringExtra("action");
        // From a fund page the bar shows only the "more funds" link, hiding share and refresh.
        if (FROM_FUND.equals(stringExtra2)) {
            this.mMoreFundTv.setVisibility(View.VISIBLE);
            this.mMoreIv.setVisibility(View.GONE);
            this.mRefreshBtn.setVisibility(View.GONE);
        } else if (FROM_LOGIN.equals(stringExtra2)) {
            this.isFromLogin = true;
            this.mPrivatePlacementUrl = intent.getStringExtra("privatePlacementUrl");
            this.mRegisterUrl = intent.getStringExtra("registerUrl");
        }
        ((ImageView) findViewById(ResourceIds.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BrowserActivity.this.onBackPressed();
            }
        });
        this.mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Taps are dropped while the spinner runs, so repeated taps during a load do not
                // queue extra reloads.
                if (!BrowserActivity.this.isStartAnimation) {
                    StatisticsTracker.onEvent(BrowserActivity.this, "2004");
                    BrowserActivity.this.startRefreshAnimation(BrowserActivity.this.mRefreshBtn);
                    BrowserActivity.this.mBrowser.reload();
                }
            }
        });
        this.mMoreFundTv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ActionRouter.route("action=revenueranking", BrowserActivity.this.mActivity);
            }
        });
        this.mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BrowserActivity.this.closeBrowser();
            }
        });
        this.mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BrowserActivity.this.showShareDialog();
            }
        });
        // The spinner runs during the first load; the StopRefreshListener below clears both the
        // animation and the flag.
        startRefreshAnimation(this.mRefreshBtn);
        this.mBrowser.setStopRefreshListener(new Browser.StopRefreshListener() {
            @Override // com.evtanix.android.bank.widget.Browser.StopRefreshListener
            public void onStopRefresh() {
                BrowserActivity.this.stopRefreshButtonAnimation(BrowserActivity.this.mRefreshBtn);
            }
        });
        // Passes both the title extra and the start url to the Browser.
        this.mBrowser.loadUrl(stringExtra, this.url);
    }

    // The dialog is built once and reused. Its width and vertical offset are computed only on that
    // first call, from the title bar height at that moment.
    private void showShareDialog() {
        if (this.mSettingDialog == null) {
            View inflate = LayoutInflater.from(this).inflate(ResourceIds.layout.browser_setting_dialog, null);
            TextView textView = (TextView) inflate.findViewById(ResourceIds.id.news_share);
            TextView textView2 = (TextView) inflate.findViewById(ResourceIds.id.news_refresh);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    StatisticsTracker.onEvent(BrowserActivity.this.mActivity, "web_share_onclick");
                    BrowserActivity.this.mSettingDialog.dismiss();
                    // The picture download runs on a pool thread and the share is posted back to
                    // the main thread. If the activity was destroyed meanwhile, mHandler is null
                    // and the share is dropped.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            final Bitmap downLoadImage = AsyncImageLoader.downLoadImage(BrowserActivity.this.mPicUrl);
                            Handler handler = BrowserActivity.this.mHandler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    StringUtils.share(BrowserActivity.this.mShareUrl, BrowserActivity.this.mShareContent, downLoadImage, BrowserActivity.this.mShareTitle, BrowserActivity.this.mActivity);
                                }
                            });
                        }
                    });
                }
            });
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    BrowserActivity.this.mSettingDialog.dismiss();
                    BrowserActivity.this.mBrowser.reload();
                }
            });
            this.mSettingDialog = new Dialog(this, ResourceIds.style.Title_Dialog);
            this.mSettingDialog.setContentView(inflate);
            this.mSettingDialog.setCanceledOnTouchOutside(true);
            this.mSettingDialog.setCancelable(true);
            Window window = this.mSettingDialog.getWindow();
            // Pins the menu to the top-right corner.
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            int height = this.mTitleBar.getHeight();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // One third of the screen width, e.g. a 1080-pixel screen gives a 360-pixel menu.
            attributes.width = StringUtils.getScreenWidth() / 3;
            // The height is 0 before the title bar has been laid out; in that case a fixed offset
            // of 45 pixels from the top is used.
            if (height > 0) {
                attributes.y = height;
            } else {
                attributes.y = 45;
            }
            window.setAttributes(attributes);
        }
        this.mSettingDialog.show();
    }

    // Builds {"name":…,"code":…} from the result extras and passes it as a quoted string to the
    // page's getSearchCode. A missing extra is a null value, which JSONObject.put treats as
    // removing the key, so with both extras missing the page gets "{}". A null intent does
    // nothing.
    private void sendSearchInfoToWeb(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("code");
            String stringExtra2 = intent.getStringExtra("name");
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("name", stringExtra2);
                jSONObject.put("code", stringExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // single quotes would end the JavaScript string literal
            String json = jSONObject.toString().replace("'", "\\'");
            this.mBrowser.loadUrl("javascript:getSearchCode('" + json + "')");
        }
    }

    // When the new intent carries action from_login_page, reloads the page currently shown, not
    // the start url. The null check covers a call before the Browser has been found.
    private void fromLogin(Intent intent) {
        if ("from_login_page".equals(intent.getStringExtra("action")) && this.mBrowser != null) {
            this.mBrowser.loadUrl(this.mBrowser.getCurrentUrl());
        }
    }

    // Login returns are the only new-intent action handled.
    private void dealWithAction(Intent intent) {
        fromLogin(intent);
    }

    // Public entry for share data. View changes go through mHandler, so callers may be off the
    // main thread. An empty title or url hides the share button and shows refresh, and any earlier
    // share data stays in place. Otherwise the fields are stored before the post, so the share
    // button never appears without data. The spinner is cleared because the refresh button is
    // hidden.
    public void initMoreIv(String str, String shareUrl, String shareContent, String picUrl) {
        Handler handler = this.mHandler;
        if (handler == null) {
            return;
        }
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(shareUrl)) {
            handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BrowserActivity.this.mMoreIv.setVisibility(View.GONE);
                    BrowserActivity.this.mRefreshBtn.setVisibility(View.VISIBLE);
                    BrowserActivity.this.mMoreFundTv.setVisibility(View.GONE);
                }
            });
            return;
        }
        this.mShareTitle = str;
        this.mShareUrl = shareUrl;
        this.mShareContent = shareContent;
        this.mPicUrl = picUrl;
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BrowserActivity.this.mRefreshBtn.clearAnimation();
                BrowserActivity.this.mRefreshBtn.setVisibility(View.GONE);
                BrowserActivity.this.mMoreIv.setVisibility(View.VISIBLE);
                BrowserActivity.this.mMoreFundTv.setVisibility(View.GONE);
            }
        });
    }

    // The page's JavaScript bridge is reattached on every resume, not only the first.
    @Override // com.evtanix.android.bank.melretor.activity.BaseActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        this.mBrowser.attachJS();
    }

    // Only intents delivered to an instance that is already running arrive here, and they are not
    // stored, so getIntent() keeps returning the launch intent.
    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            dealWithAction(intent);
        }
    }

    // Every finish uses the slide pair. The login branch of onBackPressed sets the alpha pair
    // after calling finish.
    @Override // android.app.Activity
    public void finish() {
        super.finish();
        overridePendingTransition(ResourceIds.anim.push_right_in, ResourceIds.anim.push_left_out);
    }

    // Reports event 3005 with the shortened start url. The report is skipped when getUmsUrl
    // returns null for a null or empty url.
    @Override // com.evtanix.android.bank.melretor.activity.BaseActivity, android.app.Activity
    protected void onPause() {
        if (getUmsUrl(this.url) != null) {
            postPauseInfo(this, "3005", getUmsUrl(this.url));
        }
        StringUtils.onActivityPause(this);
        super.onPause();
    }

    // Login origin: passes a RegisterBackToLogin process with both saved urls to GesturePwdHelper
    // and closes the screen. Otherwise, if the web view has history, it goes back one page, shows
    // the close button so the user can leave at once, and shows refresh again until initMoreIv is
    // called. With no history the screen closes.
    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.isFromLogin) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("registerUrl", this.mRegisterUrl);
                jSONObject.put("privatePlacementUrl", this.mPrivatePlacementUrl);
                jSONObject.put("process", "RegisterBackToLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GesturePwdHelper.handleProcess(this, jSONObject);
            finish();
            overridePendingTransition(ResourceIds.anim.activity_in_alpha, ResourceIds.anim.activity_out_alpha);
        } else if (this.mBrowser.getWebView().canGoBack()) {
            this.mBrowser.getWebView().goBack();
            this.mCloseBtn.setVisibility(View.VISIBLE);
            this.mMoreIv.setVisibility(View.GONE);
            this.mRefreshBtn.setVisibility(View.VISIBLE);
            this.mMoreFundTv.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    public String getCurrentUrl() {
        return this.mBrowser.getCurrentUrl();
    }

    // Loads into the Browser directly; this method itself does not start the spinner.
    public void loadUrl(String str) {
        this.mBrowser.loadUrl(str);
    }

    // Sends the pause event only when the event id is non-empty. The payload holds uri when one is
    // given, and "logmap", which joins every entry of the application's logMap as key:value with a
    // trailing comma: {a=1, b=2} gives "a:1,b:2," in map iteration order. A JSONException drops
    // the report silently.
    private void postPauseInfo(Context context, String str, String uri) {
        if (str != null && !"".equals(str)) {
            try {
                JSONObject jSONObject = new JSONObject();
                if (uri != null) {
                    jSONObject.put("uri", uri);
                }
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : BankFinancingApplication.logMap.entrySet()) {
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
                jSONObject.put("logmap", sb.toString());
                UmsAgent.onPause(context, str, jSONObject);
            } catch (JSONException e) {
            }
        }
    }

    // Url without its query, cut to its last 50 characters.
    private String getUmsUrl(String str) {
        String substring;
        if (str == null || "".equals(str)) {
            Log.d("Browser", "the url is null");
            return null;
        } else if (str.contains("?")) {
            String urlPath = str.split("\\?")[0];
            if (urlPath.length() > 50) {
                substring = urlPath.substring(urlPath.length() - 50, urlPath.length());
            } else {
                substring = urlPath;
            }
            return substring;
        } else {
            return str.length() > 50 ? str.substring(str.length() - 50, str.length()) : str;
        }
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // The work is posted to the view so its width and height are known after layout, and the pivot
    // is the centre: a 48×48 icon turns around (24, 24). One full turn takes 1000 ms and repeats
    // endlessly (mode 1 is RESTART, count -1 is INFINITE). fillAfter keeps the last angle.
    private void startRefreshAnimation(final View view) {
        if (view != null) {
            view.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BrowserActivity.this.isStartAnimation = true;
                    float width = view.getWidth() / 2.0f;
                    float height = view.getHeight() / 2.0f;
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, width, height);
                    rotateAnimation.setDuration(1000L);
                    rotateAnimation.setRepeatMode(1);
                    rotateAnimation.setRepeatCount(-1);
                    rotateAnimation.setFillAfter(true);
                    view.startAnimation(rotateAnimation);
                }
            });
        }
    }

    // With z true, the title is left to the page through the callback and str is ignored.
    // Otherwise str is shown, or home_title when str is null or empty.
    private void setTitle(String str, boolean z) {
        String string;
        if (z) {
            this.mBrowser.setTitleCallbackListener(this);
            return;
        }
        if (TextUtils.isEmpty(str)) {
            string = getString(ResourceIds.string.home_title);
        } else {
            string = str;
        }
        this.mTitleTextView.setText(string);
    }

    // Closes the whole screen at once, whatever the web history, unlike back.
    private void closeBrowser() {
        finish();
    }

    // The flag clears at once so refresh taps work again, while clearAnimation is posted to run on
    // the view's thread.
    private void stopRefreshButtonAnimation(final View view) {
        if (view != null) {
            this.isStartAnimation = false;
            view.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    view.clearAnimation();
                }
            });
        }
    }

    // Pending posts are removed and mHandler is nulled, so queued view updates do not run and the
    // share thread returns early. Then the global login callback is cleared, the WebView is
    // destroyed and the receiver registered in onCreate is unregistered.
    @Override // com.evtanix.android.bank.melretor.activity.BaseActivity, android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (this.mRefreshBtn != null) {
            stopRefreshButtonAnimation(this.mRefreshBtn);
        }
        UserInfoUtil.setLoginCallback(null);
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler = null;
        this.mBrowser.getWebView().destroy();
        if (this.mNetReceiver != null) {
            unregisterReceiver(this.mNetReceiver);
        }
    }

    // Called by the shared receiver on reconnect. It restarts the spinner and, when a page url is
    // known, reloads that page through the WebView.
    @Override // com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener
    public void onNetworkConnected() {
        startRefreshAnimation(this.mRefreshBtn);
        if (this.mBrowser != null && this.mBrowser.getWebView() != null && !TextUtils.isEmpty(this.mBrowser.getCurrentUrl())) {
            this.mBrowser.getWebView().loadUrl(this.mBrowser.getCurrentUrl());
        }
    }

    // No action is taken on disconnect here; the page learns the state through mNetReceiver.
    @Override // com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener
    public void onNetWorkDisConnedted() {
    }

    // For request 3, a RESULT_OK (-1) result with data goes to ImagePicker.handleResult, and any
    // other outcome cancels the pick. Request 1001 passes the result to sendSearchInfoToWeb
    // whatever the result code, and a null intent is ignored there. All other request codes are
    // ignored.
    @Override // com.evtanix.android.bank.melretor.activity.BaseActivity, android.support.v4.app.FragmentActivity
    protected void onActivityResult(int i, int resultCode, Intent intent) {
        switch (i) {
            case 3:
                if (resultCode != -1 || intent == null) {
                    ImagePicker.getInstance().cancel();
                    return;
                } else {
                    ImagePicker.getInstance().handleResult(intent, this);
                    return;
                }
            case 1001:
                if (i == 1001) {
                    sendSearchInfoToWeb(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
