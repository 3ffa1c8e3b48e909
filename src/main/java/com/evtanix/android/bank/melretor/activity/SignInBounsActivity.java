/*
 * Shows a daily sign-in bonus screen that combines a native score area with an embedded web page.
 * On creation it binds the views, configures the WebView and asks BounsUserTipRequest for tip
 * entries; the first entry of type "1" gives the URL that is loaded, and the retry layout is shown
 * when there is none. On every resume, a logged-in user with no cached result triggers a request
 * to the sign-in endpoint. onData parses the reply into a map, and refreshUI then fills the texts,
 * schedules the circle animations and reloads the page. The two volatile flags let both requests
 * share one wait toast, which is cancelled only by whichever request finishes last. Animation
 * steps are chained as delayed runnables on a main-looper handler, using mCurrentDuration as the
 * running start offset.
 */
package com.evtanix.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.JavaScripInterface;
import com.evtanix.android.bank.manager.BounsUserTipRequest;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.AdaptiveTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.RollerAnimation;
import unnamed.NumberFormatUtil;
import unnamed.ThemeUtil;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout;
import unnamed.ResourceIds.Str;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

public class SignInBounsActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    /**
     * Cap on today's score. At SCORE_RATE points per signed-in day this is reached after 8 days,
     * which matches the eight circle views; getTodayScore returns "40" for any count above 7.
     */
    private static final int MAX_SCORE = 40;
    private static final int ANIMATION_CIRCLE_DUARTION = 50;
    private static final int ANIMATION_CIRCLE_FIRST_INDEX = 0;
    private static final int ANIMATION_CIRCLE_LAST_INDEX = 5;
    private static final int ANIMATION_SEPAROTR_DUARTION = 100;
    private static final int ANIMATION_SEPAROTR_FIRST_INDEX = 0;
    private static final int ANIMATION_SEPAROTR_LAST_INDEX = 3;
    /**
     * Seven separators sit between the eight circles, so only circles 0 to 6 are followed by a
     * separator animation.
     */
    private static final int MAX_SEPRATOR_INDEX = 7;
    private static final int SIGN_IN_IMG_TOTAL_COUNT = 8;
    private static final int SCORE_RATE = 5;

    /**
     * Frame names are built as prefix + score + "_", so the third circle uses "sign_in_bonus_15_".
     * setImageView uses prefix + "ready_" + score instead, for example "sign_in_bonus_ready_20".
     */
    private static final String ANIMATION_CIRCLE_PREFIX = "sign_in_bonus_";
    private static final String ANIMATION_SEPARTOR_PREFIX = "sign_in_bonus_seprator_";
    private static final String ANIMATION_TYPE = "drawable-hdpi";
    /**
     * Tip entries with this type value supply the WebView URL; getWebViewUrl ignores every other
     * type.
     */
    private static final String WEBVIEW_URL_TYPE = "1";

    private RelativeLayout mBounsLayout = null;
    private AdaptiveTextView mBoundsScoreText = null;
    private TextView mTodayTipText = null;
    private TextView mTomorrowTipText = null;
    private RelativeLayout mSignInJumpLayout = null;
    private TextView mGetScoreTextView = null;

    private List<ImageView> mCircleImageViewList = null;
    private List<ImageView> mSepartorImageViewList = null;
    /**
     * Running delay in milliseconds at which the next animation step is posted; each scheduled
     * step adds its own duration, so the steps play one after another.
     */
    private int mCurrentDuration = 0;
    /**
     * After showBeforeBonusAnimation this equals the number of filled circles, which is also the
     * index of the circle used for tomorrow's bonus.
     */
    private int mCircleImageViewIndex = 0;
    private Context mContext = null;
    /**
     * Cached parsed sign-in result. initUI sends the request only while this is null, so a failed
     * parse leaves it null and the next resume tries again.
     */
    private Map<String, String> mSignInMap = null;
    /**
     * Set while the sign-in request runs. The tip callback checks it so it does not cancel the
     * wait toast that this request still needs.
     */
    private volatile boolean isBounsRequstStart = false;
    private volatile boolean isTipRequstStrat = false;

    private WebView mWebView = null;
    /**
     * Set by onReceivedError so the onPageFinished that follows a failed load keeps the retry
     * layout visible. refreshWebView clears it before reloading.
     */
    private boolean isLoadUrlError = false;

    private LinearLayout mNetworkInavailable = null;
    /**
     * An empty value means no URL is known yet, so a retry tap requests the tip list again instead
     * of reloading.
     */
    private volatile String mWebViewUrl = "";
    /**
     * Bound to the main looper, so runnables posted from callbacks touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(Layout.sign_in_bonus_layout);
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the login page signs the user in without
        // recreating the activity.
        initUI(UserInfoUtil.isLogin(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == Id.left_btn) {
            finish();
        } else if (vId == Id.sign_in_bonus_jump) {
            StatisticsTracker.track(this, "2503");
            // Opens the points page when logged in, otherwise the login page.
            gotoBonusDetail(this);
        } else if (vId == Id.network_inavailable) {
            // The retry layout doubles as a button that reloads the page or refetches the URL.
            refreshWebView();
        }
    }


    /**
     * 初始化UI等
     */
    private void initView() {
        mContext = this;
        ((ImageView) findViewById(Id.left_btn)).setOnClickListener(this);
        mBounsLayout = (RelativeLayout) findViewById(Id.ft_sign_in_account_score_layout);
        mBoundsScoreText = (AdaptiveTextView) findViewById(Id.ft_sign_in_account_score);
        mTodayTipText = (TextView) findViewById(Id.sign_in_account_today);
        mTomorrowTipText = (TextView) findViewById(Id.sign_in_account_tomorrow);
        mSignInJumpLayout = (RelativeLayout) findViewById(Id.sign_in_bonus_jump);
        mGetScoreTextView = (TextView) findViewById(Id.sign_in_account_today_score);
        mBounsLayout.setVisibility(View.INVISIBLE);
        mWebView = (WebView) findViewById(Id.browse);
        mNetworkInavailable = (LinearLayout) findViewById(Id.network_inavailable);
        mSignInJumpLayout.setOnClickListener(this);
        mNetworkInavailable.setOnClickListener(this);
        // The WebView clients must be set before requestWebViewUrl, because its callback may load
        // a page right away.
        initWebView();
        requestWebViewUrl();
    }

    /**
     * 初始化UI
     */
    private void initUI(boolean isLogin) {
        // Logged-out users see placeholder texts and a zero score, and the score layout stays
        // hidden.
        if (!isLogin) {
            mBounsLayout.setVisibility(View.INVISIBLE);
            mBoundsScoreText.setText("0");
            mTodayTipText.setText("登录领取积分");
            mTomorrowTipText.setText("积分可用于兑换折扣特权");
        } else {
            if (mSignInMap == null) {
                request();
            }
        }
    }

    private void requestWebViewUrl() {
        // The flag is raised before the toast is shown, so a sign-in reply arriving first leaves
        // the toast up.
        isTipRequstStrat = true;
        showProcessDialog();
        BounsUserTipRequest.readData(this, new BounsUserTipRequest.onRequestListener() {
            @Override
            public void onRequestSuccess(List<BounsUserTipRequest.BounsTipBean> list) {
                if (!isBounsRequstStart) {
                    dismissProcessDialog();
                }
                isTipRequstStrat = false;
                // A null list shows the retry page. A list with no type "1" entry gives an empty
                // URL, which startLoadUrl also turns into the retry page.
                if (null != list) {
                    mWebViewUrl = getWebViewUrl(list);
                    webViewLoadUrl();
                } else {
                    showNoUrlPage();
                }
            }
        }, true);
    }

    /**
     * 刷新webview
     */
    private void refreshWebView() {
        if (TextUtils.isEmpty(mWebViewUrl)) {
            requestWebViewUrl();
        } else {
            // Clearing the error flag first lets onPageFinished show the web view again if the
            // reload succeeds.
            isLoadUrlError = false;
            webViewLoadUrl();
        }
    }

    /**
     * 获取类型为1的跳转地址，没有则返回空串
     */
    private String getWebViewUrl(List<BounsUserTipRequest.BounsTipBean> list) {
        // The first match wins. For entries typed "2", "1", "1", the URL of the second entry is
        // returned; an empty string is returned when nothing matches.
        String strUrl = "";
        for (BounsUserTipRequest.BounsTipBean bean : list) {
            if (WEBVIEW_URL_TYPE.equals(bean.getType())) {
                strUrl = bean.getJumpurl();
                break;
            }
        }
        return strUrl;
    }

    /**
     * 初始化WEBView
     */
    private void initWebView() {
        // JavaScript must be on for the page to reach the "jsinterface" bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so the error flag decides whether
                // the page or the retry layout stays visible.
                if (!isLoadUrlError) {
                    mWebView.setVisibility(View.VISIBLE);
                    mNetworkInavailable.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadUrlError = true;
                mWebView.setVisibility(View.GONE);
                mNetworkInavailable.setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书校验失败时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true when ActionRouter handles the URL stops the WebView from loading
                // it.
                if (ActionRouter.route(url, SignInBounsActivity.this)) {
                    return true;
                }
                // The "jsinterface" bridge is kept only for pages on the host of the loaded tip URL.
                if (isSameHost(url, mWebViewUrl)) {
                    mWebView.addJavascriptInterface(new JavaScripInterface(SignInBounsActivity.this, SignInBounsActivity.this, "success", mWebViewUrl), "jsinterface");
                } else {
                    mWebView.removeJavascriptInterface("jsinterface");
                }
                // The default implementation returns false, so the WebView goes on to load the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view,
                                     String url, String message, JsResult result) {
                // Skips the dialog while the activity is finishing, when there may be no window to
                // attach it to.
                if (!isFinishing()) {
                    shwoJSDialog(message);
                }

                // Cancelling the JS result releases the page at once, and returning true stops the
                // WebView from showing its own alert; the message appears only in the native
                // dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 弹出提示
     */
    private void shwoJSDialog(String message) {
        // The dialog cannot be cancelled, so only the OK button closes it.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string
                        .ok, new AlertDialog.OnClickListener() {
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
     * 加载URL
     */
    private void webViewLoadUrl() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startLoadUrl();
        } else {
            startLoadUrl();
        }
    }

    private void startLoadUrl() {
        // An empty URL shows the retry page, where a tap makes refreshWebView request the tip list
        // again.
        if (TextUtils.isEmpty(mWebViewUrl)) {
            showNoUrlPage();
        } else {
            // The bridge is registered before every load, so the first page of the tip host can
            // use it; shouldOverrideUrlLoading removes it when navigation leaves that host.
            mWebView.addJavascriptInterface(new JavaScripInterface(this, this, "success", mWebViewUrl), "jsinterface");
            mWebView.loadUrl(mWebViewUrl);
        }
    }

    private boolean isSameHost(String url, String baseUrl) {
        // Hosts are compared without regard to letter case. A URL with no host, or a base URL with
        // no host, never matches, because equalsIgnoreCase(null) is false.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    private void showNoUrlPage() {
        // The tip callback may arrive on another thread, so the view changes are posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            displayNoUrlImage();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    displayNoUrlImage();
                }
            });
        }
    }

    private void displayNoUrlImage() {
        mWebView.setVisibility(View.GONE);
        mNetworkInavailable.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin(boolean isLogin) {
        // Acts only when passed true: it records the event, starts login and clears the login
        // callback.
        if (isLogin) {
            StatisticsTracker.track(this, "2501");
            UserInfoUtil.startLogin(this);
            UserInfoUtil.setLoginCallback(null);
        }
    }

    private void gotoBonusDetail(Context context) {
        if (UserInfoUtil.isLogin(context)) {
            UserInfoUtil.openPoints(context);
        } else {
            UserInfoUtil.openLoginPage(this);
        }
    }

    private void request() {
        // The flag is raised before the toast so a tip reply arriving meanwhile leaves the toast
        // up.
        isBounsRequstStart = true;
        showProcessDialog();
        RequestParams params = new RequestParams();
        // The user id is appended to the path, and the request is sent with an empty parameter
        // map.
        params.url = StringUtils.getFullUrl("/rs/loginservice/credit/signin/" + UserInfoUtil.getUserId(this));
        params.requestMethod = 1;
        params.params = new HashMap<String, String>();
        RequestSender.request(params, this, this);
    }

    @Override
    public void onData(byte[] bytes, String request) {
        // The toast is kept while the tip request is still pending.
        if (!isTipRequstStrat) {
            dismissProcessDialog();
        }
        isBounsRequstStart = false;
        if (null == bytes) {
            showToast(getString(Str.ft_response_error_tip), false);
        } else {
            if (null != bytes) {
                try {
                    // The bytes are decoded as UTF-8. parseData returns null for a non-"0000" code
                    // or malformed JSON, in which case the UI stays unchanged and the next resume
                    // retries.
                    String data = new String(bytes, "utf-8");
                    mSignInMap = parseData(data);
                    if (null != mSignInMap) {
                        refreshUI(mSignInMap);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onProgress(int progress, String request) {

    }

    @Override
    public void onError(Object object, String request) {
        if (!isTipRequstStrat) {
            dismissProcessDialog();
        }
        isBounsRequstStart = false;
        // The toast is posted so it is raised on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(getString(Str.ft_request_error_tip), false);
            }
        });
    }

    /**
     * 解析数据
     *
     * @param data 返回的数据
     */
    private Map<String, String> parseData(String data) {
        // This stays null unless the code is "0000" and all three singleData fields exist. Any
        // JSON exception, such as a missing key, is logged and null is returned.
        Map<String, String> map = null;
        Map<String, String> show_data = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(data);
            String msg = object.getString("message");
            String code = object.getString("code");
            if (!code.equals("0000")) {
                // The server message is used unless it is null, empty or the literal "null" in any
                // letter case; otherwise the generic response-error text is shown.
                String message = null != msg && !"".equals(msg) && !"null".equals(msg.toLowerCase(Locale.getDefault())) ? msg : getString(Str.ft_response_error_tip);
                showToast(message, false);
            } else {
                JSONObject singleData = object.getJSONObject("singleData");
                show_data.put("signintimes", singleData.getString("signintimes"));
                show_data.put("totoalcredit", singleData.getString("totoalcredit"));
                show_data.put("nextcredit", singleData.getString("nextcredit"));
                map = show_data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 刷新UI界面
     */
    private void refreshUI(final Map<String, String> signInData) {
        // Posted to the main looper, so the view updates run on the UI thread whichever thread
        // delivered the data.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String todaySignIn = signInData.get("signintimes");
                String totoalCredit = signInData.get("totoalcredit");
                String nextCredit = signInData.get("nextcredit");
                mBounsLayout.setVisibility(View.VISIBLE);
                mBoundsScoreText.setText(totoalCredit);
                mTodayTipText.setText("今日完成签到 ");
                // For example, signintimes "3" shows "+15", and "9" shows "+40".
                mGetScoreTextView.setText("+" + getTodayScore(todaySignIn));
                mTomorrowTipText.setText("你已连续签到" + todaySignIn + "天，明天可获" + nextCredit + "分");

                startAnimationByTodayScore(todaySignIn);
                // The page is reloaded after a successful sign-in so it can reflect the new state.
                webViewLoadUrl();
            }
        });

    }


    /**
     * 根据今日已签到天数启动动画
     *
     * @param signInTimes 已签到天数
     */
    private void startAnimationByTodayScore(String signInTimes) {
        // Only scores from 5 to 40 animate. For example, zero days gives score 0, which is below
        // SCORE_RATE, so no circle is filled.
        int todayScore = stringToInt(getTodayScore(signInTimes));
        if (todayScore == -1 || todayScore > MAX_SCORE
                || todayScore < SCORE_RATE) {

            return;
        }
        initAnimation(todayScore);
    }


    /**
     * 初始化动画
     */
    private void initAnimation(int todayScore) {

        // The view lists are rebuilt on each animation start.
        initBonusRollerImageView();
        initBonusSepratorImageView();
        showBeforeBonusAnimation(todayScore);
        // At 40 all eight circles are filled, so there is no circle left for tomorrow. At 15,
        // tomorrow's 20 goes on the fourth circle.
        if (todayScore < MAX_SCORE) {
            int tomorrowBonus = todayScore + SCORE_RATE;
            showTomorrowBonusAnimation(tomorrowBonus);
        }
    }


    /**
     * 显示已获积分动画
     */
    private void showBeforeBonusAnimation(int todayScore) {
        mCircleImageViewIndex = 0;
        int j = 0;
        // Runs todayScore / 5 times. For 15 it runs with i = 5, 10, 15, filling circles 0 to 2,
        // each followed by separator 0 to 2. The separator after the last filled circle leads into
        // the tomorrow circle.
        for (int i = SCORE_RATE; i <= todayScore; i += SCORE_RATE, j++) {
            RollerAnimation rollerAnimation = new RollerAnimation(this, mCircleImageViewList.get(mCircleImageViewIndex),
                    ANIMATION_CIRCLE_PREFIX + i + "_", ANIMATION_TYPE,
                    ANIMATION_CIRCLE_FIRST_INDEX, ANIMATION_CIRCLE_LAST_INDEX, ANIMATION_CIRCLE_DUARTION);

            // Each step is posted at the current offset, and the offset then grows by that step's
            // duration, so the next step starts when this one ends.
            executeAnimation(rollerAnimation, mCurrentDuration);
            mCurrentDuration += rollerAnimation.getDuration();
            if (j < MAX_SEPRATOR_INDEX) {
                rollerAnimation = new RollerAnimation(this, mSepartorImageViewList.get(j),
                        ANIMATION_SEPARTOR_PREFIX, ANIMATION_TYPE, ANIMATION_SEPAROTR_FIRST_INDEX,
                        ANIMATION_SEPAROTR_LAST_INDEX, ANIMATION_SEPAROTR_DUARTION);
                executeAnimation(rollerAnimation, mCurrentDuration);
                mCurrentDuration += rollerAnimation.getDuration();
            }
            mCircleImageViewIndex++;
        }
    }

    /**
     * 显示明天可获积分动画
     */
    private void showTomorrowBonusAnimation(final int tomorrowBonus) {
        // Delayed until every filled-circle step has been scheduled to end. The index check stops
        // an out-of-range lookup when all circles are used.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCircleImageViewIndex < mCircleImageViewList.size()) {
                    ImageView imgView = mCircleImageViewList.get(mCircleImageViewIndex);
                    setImageView(imgView, tomorrowBonus);
                    // Width and height are read when the runnable runs, after layout, so the
                    // rotation pivots on the view's real centre for one full 360-degree turn over
                    // 1000 ms.
                    float centerX = imgView.getWidth() / 2.0f;
                    float centerY = imgView.getHeight() / 2.0f;
                    RotateAnimation animation = new RotateAnimation(0, 360, centerX, centerY);
                    animation.setDuration(1000);
                    imgView.startAnimation(animation);
                }
            }
        }, mCurrentDuration);
    }

    /**
     * 设置需要显示的积分图片
     */
    private void setImageView(ImageView imgView, int score) {
        // getIdentifier returns 0 when no drawable has that name, and a background resource of 0
        // removes the background.
        int resourceId = mContext.getResources().getIdentifier(ANIMATION_CIRCLE_PREFIX + "ready_" + score, "drawable", mContext.getPackageName());
        try {
            imgView.setBackgroundResource(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行动画
     */
    private void executeAnimation(final RollerAnimation rollerAnimation, int startTime) {
        // Starts the animation on the main looper after startTime milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rollerAnimation.start();
            }
        }, startTime);
    }

    /**
     * 初始化滚图动画的View
     */
    private void initBonusRollerImageView() {
        // The list order is the display order: the circle at index i stands for a score of 5 * (i
        // + 1).
        mCircleImageViewList = new ArrayList<ImageView>();
        ImageView imgOne = (ImageView) findViewById(Id.sign_in_bonus_roller_one);
        ImageView imgTwo = (ImageView) findViewById(Id.sign_in_bonus_roller_two);
        ImageView imgThree = (ImageView) findViewById(Id.sign_in_bonus_roller_three);
        ImageView imgFour = (ImageView) findViewById(Id.sign_in_bonus_roller_four);
        ImageView imgFive = (ImageView) findViewById(Id.sign_in_bonus_roller_five);
        ImageView imgSix = (ImageView) findViewById(Id.sign_in_bonus_roller_six);
        ImageView imgSeven = (ImageView) findViewById(Id.sign_in_bonus_roller_seven);
        ImageView imgEight = (ImageView) findViewById(Id.sign_in_bonus_roller_eight);
        mCircleImageViewList.add(imgOne);
        mCircleImageViewList.add(imgTwo);
        mCircleImageViewList.add(imgThree);
        mCircleImageViewList.add(imgFour);
        mCircleImageViewList.add(imgFive);
        mCircleImageViewList.add(imgSix);
        mCircleImageViewList.add(imgSeven);
        mCircleImageViewList.add(imgEight);
    }

    /**
     * 初始化分割线图片的View
     */
    private void initBonusSepratorImageView() {
        mSepartorImageViewList = new ArrayList<ImageView>();
        ImageView imgOne = (ImageView) findViewById(Id.sign_in_bonus_seprator_one);
        ImageView imgTwo = (ImageView) findViewById(Id.sign_in_bonus_seprator_two);
        ImageView imgThree = (ImageView) findViewById(Id.sign_in_bonus_seprator_three);
        ImageView imgFour = (ImageView) findViewById(Id.sign_in_bonus_seprator_four);
        ImageView imgFive = (ImageView) findViewById(Id.sign_in_bonus_seprator_five);
        ImageView imgSix = (ImageView) findViewById(Id.sign_in_bonus_seprator_six);
        ImageView imgSeven = (ImageView) findViewById(Id.sign_in_bonus_seprator_seven);
        mSepartorImageViewList.add(imgOne);
        mSepartorImageViewList.add(imgTwo);
        mSepartorImageViewList.add(imgThree);
        mSepartorImageViewList.add(imgFour);
        mSepartorImageViewList.add(imgFive);
        mSepartorImageViewList.add(imgSix);
        mSepartorImageViewList.add(imgSeven);
    }

    /**
     * 根据签到天数获取今天可获积分
     */
    private String getTodayScore(String signInTimes) {
        int signDate = NumberFormatUtil.toInt(signInTimes);
        // The day count maps to 5 points per day up to 7 days, then to the cap. For example, 3
        // days gives "15" and 9 days gives "40".
        return signDate > 7 ? "40" : "" + SCORE_RATE * signDate;
    }

    /**
     * 字符串转化为Int类型，失败返回-1
     */
    private int stringToInt(String str) {
        // -1 marks a failed parse, which startAnimationByTodayScore rejects.
        int value = -1;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {

        }
        return value;
    }

    private void showProcessDialog() {
        // Uses the application context, so the wait toast does not depend on this activity;
        // dismissProcessDialog removes it with ToastUtil.cancel.
        ToastUtil.makeText(BankFinancingApplication.getContext(), BankFinancingApplication.getContext().getResources().getString(Str.wait_tips),
                3000, 0, Gravity.CENTER, true, 0).show();
    }

    private void dismissProcessDialog() {
        // Cancels directly on the main thread, otherwise posts the cancel to it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtil.cancel();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.cancel();
                }
            });
        }
    }

}
