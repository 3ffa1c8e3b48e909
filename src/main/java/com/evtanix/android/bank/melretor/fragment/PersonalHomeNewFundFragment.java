/*
 * Shows a fund detail screen inside PersonalFundActivity, with header values, a buy button whose
 * look follows the fund's flags, and three tabs that each load a web page into a Browser. Fund
 * data is a PersonalBasicData kept on the activity. It is bound when the view is first built, and
 * it is requested again through PersonalFundRequest on pull-down refresh or when the network comes
 * back. Request callbacks store the data on the activity and post UI work to the main thread
 * through mHandler. Binding ends by checking the product detail tab, whose check-change listener
 * rebuilds the web container. The network listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.bank.manager.PersonalFundRequest;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import unnamed.ActionRouter;
import unnamed.ClientActionHandler;
import unnamed.RequestCache;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

/**
 * Acts as its own listener for tab changes, pull refresh, network changes, request results and
 * scrolling; the scroll callbacks are left empty.
 */
public class PersonalHomeNewFundFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, ConnectionChangeReceiver.NetWorkConnectListener,
        PersonalFundRequest.PersonalFundRequestListener, CustomScrollView.OnScrollListener
{

    private View rootView;

    private TextView mMjStartText = null;

    private TextView mMjEndText = null;

    private TextView mNewFundTypeText = null;

    private TextView mNewFundAssestText = null;

    private TextView mNewFundFxmzText = null;

    private TextView mRgflText = null;

    private Button mNewFundBuyBtn = null;

    /**
     * Keeps the button's layout text so refreshRgUI can put it back after the paused or not-open
     * states have overwritten it.
     */
    private CharSequence mNewFundBuyBtnText = null;

    private RadioGroup mNewFundRadioGroup = null;

    private RadioButton mNewFundProductDetailBtn = null;

    private RadioButton mNewFundFundManagerBtn = null;

    private RadioButton mNewFundFundCompanyBtn = null;

    private PullToRefreshCustomScrollView mNewFundScrollView = null;

    private LinearLayout mNewFundDataContainer = null;

    private PersonalFundActivity mActivity = null;

    /**
     * Bound to the main looper, so work posted here from request or WebView callbacks runs where
     * views may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsFristScrollBottom = true;

    /**
     * Shared by every WebViewClient built in showWebContent; it is reset before each load and read
     * in onPageFinished to pick between the page and the error view.
     */
    private boolean isLoadUrlError = false;

    /**
     * The %s is filled with the fund code through String.format after the query string is
     * appended, for example "/mobile/000001/newcpxq.html?pre_action_name=" + pageName + ".pd." for
     * code 000001.
     */
    private static final String PERSONAL_PRODUCT_CPXQ_URL = "/mobile/%s/newcpxq.html";//产品详情

    private static final String PERSONAL_PRODUCT_JJJL_URL = "/mobile/%s/newmanager.html";//基金经理

    /**
     * Has no %s, so its tab builds the URL without String.format.
     */
    private static final String PERSONAL_PRODUCT_TZZN_URL = "/mobile/tzzn.html";//投资指南

    /**
     * Holds the resource id of the tab shown last; -1 until the first tab is displayed, which
     * keeps the first display from posting a switch event.
     */
    private int lastChecked = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be PersonalFundActivity; the fund code and the shared
        // PersonalBasicData are read from it throughout.
        mActivity = (PersonalFundActivity) getActivity();
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        initActionName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built earlier is returned as is, so inflation, listener wiring and the first data
        // binding happen once per fragment instance.
        if (!StringUtils.isNull(rootView)) {
            return rootView;
        }
        rootView = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.personal_newfund_home_layout, container, false);
        initNewFundUI(rootView);
        // Binds whatever data the activity already holds; when it is null, the screen waits for a
        // refresh or reconnect to supply it.
        dealWithArgument(mActivity.mPersonalBasicData);
        return rootView;
    }

    /**
     * 初始化pagename
     */
    private void initActionName() {
        mActivity.setAction_name("details_fund_");
        // pageName is the prefix of every event and pre_action_name sent from this screen; it is
        // read back from the activity right after being set.
        pageName = mActivity.getAction_name();
    }

    private void initNewFundUI(View rootView) {
        mMjStartText = (TextView) rootView.findViewById(ResourceIds.id.personal_mjstartdate_text);
        mMjEndText = (TextView) rootView.findViewById(ResourceIds.id.personal_mjenddate_text);
        mNewFundTypeText = (TextView) rootView.findViewById(ResourceIds.id.personal_newfund_type_text);
        mNewFundAssestText = (TextView) rootView.findViewById(ResourceIds.id.personal_newfund_assest_text);
        mNewFundFxmzText = (TextView) rootView.findViewById(ResourceIds.id.personal_newfund_fxmz_text);
        mRgflText = (TextView) rootView.findViewById(ResourceIds.id.personal_rgfl_text);
        mNewFundBuyBtn = (Button) rootView.findViewById(ResourceIds.id.personal_comfirm_buy_btn);
        mNewFundBuyBtnText = mNewFundBuyBtn.getText();
        mNewFundRadioGroup = (RadioGroup) rootView.findViewById(ResourceIds.id.radio_group);
        mNewFundProductDetailBtn = (RadioButton) rootView.findViewById(ResourceIds.id.newfund_product_detail_btn);
        mNewFundFundManagerBtn = (RadioButton) rootView.findViewById(ResourceIds.id.newfund_fund_manager_btn);
        mNewFundFundCompanyBtn = (RadioButton) rootView.findViewById(ResourceIds.id.newfund_fund_company_btn);
        mNewFundScrollView = (PullToRefreshCustomScrollView) rootView.findViewById(
                ResourceIds.id.personal_newfund_scrollview);
        mNewFundDataContainer = (LinearLayout) rootView.findViewById(ResourceIds.id.personal_newfund_product);

        // Only the buy button gets this click listener, so onClick receives clicks from that
        // button.
        mNewFundBuyBtn.setOnClickListener(this);
        mNewFundRadioGroup.setOnCheckedChangeListener(this);
        ((CustomScrollView) mNewFundScrollView.getRefreshableView()).setOnScrollListener(this);
        // Only pulling from the top triggers a refresh, which is why onPullUpToRefresh stays
        // empty.
        mNewFundScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mNewFundScrollView.setOnRefreshListener(this);
        mNewFundScrollView.setScrollingWhileRefreshingEnabled(true);
        mNewFundScrollView.setShowViewWhileRefreshing(true);
        mNewFundScrollView.setCustomPaddingTop(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.id.personal_comfirm_buy_btn) {// 购买
            gotoBuyActivity(mActivity.mFundCode);
        } else if (viewId == ResourceIds.id.personal_comfirm_dt_btn) {// 定投
            gotoDtActivity(mActivity.mFundCode);
        }
    }

    /**
     * 跳转申购界面
     *
     * @param fundCode
     */
    private void gotoBuyActivity(String fundCode) {
        // A purchase is refused with a toast and a ".buy.lull" event when no data is loaded yet or
        // getBuy() is not "1"; it is also refused when getZtsg() is "1". Only when both checks
        // pass does UserInfoUtil route to the buy flow.
        if (mActivity.mPersonalBasicData == null || !mActivity.mPersonalBasicData.getBuy().equals("1")) {
            postEvent(pageName + ".buy.lull");
            ToastUtil.makeText(getActivity(),
                    getActivity().getResources().getString(
                            ResourceIds.string.fund_personal_no_buy), 3000, 1, 17, 0).show();
        } else if ("1".equals(mActivity.mPersonalBasicData.getZtsg())) {
            postEvent(pageName + ".buy.lull");
            ToastUtil.makeText(getActivity(), "该基金暂停购买", 3000, 1, Gravity.CENTER, 0).show();
        } else {
            UserInfoUtil.gotoFundBuy(getActivity(), fundCode,
                    pageName + ".buy", "buy_botht_fillin_" + fundCode, "func_login");
        }
    }

    /**
     * 跳转定投界面
     *
     * @param fundCode
     */
    private void gotoDtActivity(String fundCode) {
        // Goes ahead only when data is present and getDt() is "1"; otherwise the click does
        // nothing.
        if (mActivity.mPersonalBasicData != null && "1".equals(mActivity.mPersonalBasicData.getDt())) {
            UserInfoUtil.gotoFundAutoPlan(getActivity(), fundCode,
                    pageName + ".autoplan", "trade_autoplan_fillin_" + fundCode, "func_login");
        }
    }

    /**
     * 处理传递参数
     *
     * @param personalBasicData
     */
    private void dealWithArgument(PersonalBasicData personalBasicData) {
        if (personalBasicData != null) {
            dealWithNewFund(personalBasicData);
        }
    }

    /**
     * 产品详情、基金经理、投资指南tab切换监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        dealWithNewFundProductDetail(checkedId);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Skips the request once the fragment is detached, since the callbacks need getActivity().
        if (isAdded()) {
            pullDownToRefresh();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    private void onRefreshComplete() {
        // The refresh header is a view, so finishing it off the main thread is handed to mHandler
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) { // 判断是否是UI线程
            if (mNewFundScrollView != null) {
                mNewFundScrollView.onRefreshComplete();
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mNewFundScrollView != null) {
                        mNewFundScrollView.onRefreshComplete();
                    }
                }
            });
        }
    }

    private void pullDownToRefresh() {

        // The shared request cache is cleared before the fresh basic-data request is sent; the
        // result arrives in requestSuccess or requestFail.
        RequestCache.clearCache();
        PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);

    }

    @Override
    public void requestSuccess(PersonalBasicData personalBasicData) {
        // The new data is stored on the activity first, so later buy clicks check the latest
        // flags.
        mActivity.mPersonalBasicData = personalBasicData;
        dealWithNewFund(personalBasicData); // 处理基本信息(包括头和下边三个button)
    }

    @Override
    public void requestFail() {
        // Ends the pull-refresh spinner; the toast is then posted to the main thread and dropped
        // when the fragment is no longer attached.
        onRefreshComplete();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null) {
                    ToastUtil.showToast(getActivity(),
                            "网络连接失败，请重试！");
                }
            }
        });
    }

    /**
     * 处理头和三个button
     *
     * @param personalBasicData
     */
    private void dealWithNewFund(final PersonalBasicData personalBasicData) {
        // Posted so it can be called from the request callback thread; the isAdded check skips
        // binding when the fragment has left its activity before the post ran.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onRefreshComplete();
                    String rgStartDate = personalBasicData.getRgstart();
                    // An empty start value shows the default string in black; an empty end value
                    // does the same below.
                    if ("".equals(rgStartDate)) {
                        mMjStartText.setText(getString(ResourceIds.string.default_str));
                        mMjStartText.setTextColor(Color.BLACK);
                    } else {
                        mMjStartText.setText(rgStartDate);
                    }
                    String rgEndDate = personalBasicData.getRgend();
                    if ("".equals(rgEndDate)) {
                        mMjEndText.setText(getString(ResourceIds.string.default_str));
                        mMjEndText.setTextColor(Color.BLACK);
                    } else {
                        // The end value gets a leading hyphen so that, next to the start text, the
                        // two read as a range.
                        mMjEndText.setText("-" + rgEndDate);
                    }
                    String type = personalBasicData.getType();
                    // Empty type, size and value fields show "--".
                    mNewFundTypeText.setText("".equals(type) ? "--" : type);
                    String assest = personalBasicData.getMjgm();
                    mNewFundAssestText.setText("".equals(assest) ? "--" : assest);
                    String fxmz = personalBasicData.getMz();
                    mNewFundFxmzText.setText("".equals(fxmz) ? "--" : fxmz);

                    // Picks one of three button states. If getBuy() is "1" and getZtsg() is "1",
                    // it shows paused. If only getBuy() is "1", it shows open. Any other getBuy()
                    // shows not open.
                    if ("1".equals(personalBasicData.getBuy())) {
                        if ("1".equals(personalBasicData.getZtsg())) {
                            refreshPausetRgUI(personalBasicData);
                        } else {
                            refreshRgUI(personalBasicData);
                        }
                    } else {
                        refreshNotRgUI();
                    }
                    // Checking the product detail tab sends the group's listener into
                    // dealWithNewFundProductDetail, but only when the check state actually
                    // changes; a refresh while that tab is already checked leaves the web page as
                    // it is.
                    mNewFundProductDetailBtn.setChecked(true);
                }
            }
        });
    }

    /**
     * 申购期
     */
    private void refreshRgUI(final PersonalBasicData personalBasicData) {
        // Maps getSgfl() to the rate text. "" and "999" leave it blank, "0.0" shows the
        // fund_personal_free_sale string, and any other value gets a percent sign, so "1.5"
        // becomes "1.5%".
        if ("".equals(personalBasicData.getSgfl())) {
            mRgflText.setText("");
        } else if ("0.0".equals(personalBasicData.getSgfl())) {
            mRgflText.setText(getString(ResourceIds.string.fund_personal_free_sale));
        } else if ("999".equals(personalBasicData.getSgfl())) {
            mRgflText.setText("");
        } else {
            mRgflText.setText((personalBasicData.getSgfl()) + "%");
        }
        mNewFundBuyBtn.setBackgroundResource(ResourceIds.drawable.personal_comfirm_buy_btn_selector);
        mNewFundBuyBtn.setTextColor(Color.rgb(255, 255, 255));
        // Restores the text saved in initNewFundUI, so a fund that reopens after a paused or
        // not-open refresh shows its normal label again.
        mNewFundBuyBtn.setText(mNewFundBuyBtnText);
    }

    /**
     * 暂停申购
     */
    @SuppressWarnings("deprecation")
    private void refreshPausetRgUI(final PersonalBasicData personalBasicData) {
        // Same rate mapping as refreshRgUI; only the button styling differs.
        if ("".equals(personalBasicData.getSgfl())) {
            mRgflText.setText("");
        } else if ("0.0".equals(personalBasicData.getSgfl())) {
            mRgflText.setText(getString(ResourceIds.string.fund_personal_free_sale));
        } else if ("999".equals(personalBasicData.getSgfl())) {
            mRgflText.setText("");
        } else {
            mRgflText.setText((personalBasicData.getSgfl()) + "%");
        }
        mNewFundBuyBtn.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.single_fund_bottom));
        mNewFundBuyBtn.setTextColor(getResources().getColor(ResourceIds.color.open_rate_text_color));
        mNewFundBuyBtn.setText("暂停购买");

    }

    /**
     * 不是申购期
     */
    @SuppressWarnings("deprecation")
    private void refreshNotRgUI() {
        // Replaces the rate with the fund_personal_no_open_buy string at 14 and grey 119,119,119;
        // the other two states do not set size or colour back.
        mRgflText.setText(getString(ResourceIds.string.fund_personal_no_open_buy));
        mRgflText.setTextSize(14);
        mRgflText.setTextColor(Color.rgb(119, 119, 119));
        mNewFundBuyBtn.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.single_fund_bottom));
        mNewFundBuyBtn.setTextColor(getResources().getColor(ResourceIds.color.open_rate_text_color));
        mNewFundBuyBtn.setText("暂不支持交易");
    }

    /**
     * 产品详情tab
     */
    private void dealWithNewFundProductDetail(int checkedId) {
        // Scrolls to the top first so the new tab starts at its beginning rather than at the old
        // content's offset.
        mNewFundScrollView.getRefreshableView().smoothScrollTo(0, 0);
        int oldCount = mNewFundDataContainer.getChildCount();
        // The Browsers are collected before removeAllViews so they can still be found through
        // their child views and torn down afterwards.
        Browser[] oldWebs = new Browser[oldCount];
        for (int i = 0; i < oldCount; i++) {
            oldWebs[i] = (Browser) mNewFundDataContainer.getChildAt(i).findViewById(ResourceIds.id.personal_home_web);
        }
        mNewFundDataContainer.removeAllViews();
        for (Browser oldWeb : oldWebs) {
            if (oldWeb != null) {
                // Swapping in a plain WebViewClient before destroy keeps late callbacks away from
                // the old client, which would toggle views of the removed child and write the
                // shared isLoadUrlError used by the new page.
                oldWeb.getWebView().setWebViewClient(new WebViewClient());
                oldWeb.getWebView().destroy();
            }
        }
        if (lastChecked != -1) {// -1表示首次默认显示，不发切换事件
            // Posts a from-to event, for example leaving the manager tab for product detail posts
            // pageName + ".tm.pd".
            postThrendCheckedEvent(checkedId, lastChecked);
        }
        // Each of the three branches does the same steps. It marks its button with the pressed
        // colour and the others with the normal colour, inflates a fresh web child, adds it and
        // loads its page. The branches differ only in URL and event suffix.
        if (checkedId == ResourceIds.id.newfund_product_detail_btn) {
            mNewFundProductDetailBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_pressed));
            mNewFundFundManagerBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_normal));
            mNewFundFundCompanyBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_normal));
            // Inflated with a null parent, so the child is added with the container's default
            // layout params.
            View childView = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.personal_home_webview, null);
            LinearLayout mRequestProcess = (LinearLayout) childView.findViewById(ResourceIds.id.personal_request_process);
            Browser mHomeWeb = (Browser) childView.findViewById(ResourceIds.id.personal_home_web);
            LinearLayout mNetWorkInAvailable = (LinearLayout) childView
                    .findViewById(ResourceIds.id.network_inavailable);
            mNewFundDataContainer.addView(childView);
            showWebContent(mRequestProcess, mHomeWeb, String.format(StringUtils.getFullUrl(PERSONAL_PRODUCT_CPXQ_URL + "?"
                    + "pre_action_name=" + pageName + ".pd."), mActivity.mFundCode), mNetWorkInAvailable);
        } else if (checkedId == ResourceIds.id.newfund_fund_manager_btn) {
            mNewFundProductDetailBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_normal));
            mNewFundFundManagerBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_pressed));
            mNewFundFundCompanyBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_normal));
            View childView = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.personal_home_webview, null);
            LinearLayout mRequestProcess = (LinearLayout) childView.findViewById(ResourceIds.id.personal_request_process);
            LinearLayout mNetWorkInAvailable = (LinearLayout) childView
                    .findViewById(ResourceIds.id.network_inavailable);
            Browser mHomeWeb = (Browser) childView.findViewById(ResourceIds.id.personal_home_web);
            mNewFundDataContainer.addView(childView);
            showWebContent(mRequestProcess, mHomeWeb, String.format(StringUtils.getFullUrl(PERSONAL_PRODUCT_JJJL_URL + "?"
                    + "pre_action_name=" + pageName + ".tm."), mActivity.mFundCode), mNetWorkInAvailable);
        } else if (checkedId == ResourceIds.id.newfund_fund_company_btn) {
            mNewFundProductDetailBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_normal));
            mNewFundFundManagerBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_normal));
            mNewFundFundCompanyBtn.setTextColor(getResources().getColor(ResourceIds.color.personal_money_bar_text_pressed));
            View childView = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.personal_home_webview, null);
            LinearLayout mRequestProcess = (LinearLayout) childView.findViewById(ResourceIds.id.personal_request_process);
            LinearLayout mNetWorkInAvailable = (LinearLayout) childView
                    .findViewById(ResourceIds.id.network_inavailable);
            Browser mHomeWeb = (Browser) childView.findViewById(ResourceIds.id.personal_home_web);
            mNewFundDataContainer.addView(childView);
            showWebContent(mRequestProcess, mHomeWeb, StringUtils.getFullUrl(PERSONAL_PRODUCT_TZZN_URL + "?" + "pre_action_name=" + pageName + ".guide."), mNetWorkInAvailable);
        }
        // Recorded after the switch event so the next change can name this tab as the one left.
        lastChecked = checkedId;
    }

    /**
     * 切换tab
     *
     * @param checkedId
     * @param lastChecked
     */
    private void postThrendCheckedEvent(int checkedId, int lastChecked) {
        // A checked id outside the three tabs leaves the matching part null, and it is then joined
        // into the event name as the text "null".
        String afterStr = null;
        if (checkedId == ResourceIds.id.newfund_product_detail_btn) {
            afterStr = ".pd";
        } else if (checkedId == ResourceIds.id.newfund_fund_manager_btn) {
            afterStr = ".tm";
        } else if (checkedId == ResourceIds.id.newfund_fund_company_btn) {
            afterStr = ".guide";
        }
        String beforeStr = null;
        if (lastChecked == ResourceIds.id.newfund_product_detail_btn) {
            beforeStr = ".pd";
        } else if (lastChecked == ResourceIds.id.newfund_fund_manager_btn) {
            beforeStr = ".tm";
        } else if (lastChecked == ResourceIds.id.newfund_fund_company_btn) {
            beforeStr = ".guide";
        }
        postEvent(pageName + beforeStr + afterStr);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebContent(final LinearLayout mRequestProcess, final Browser browser, final String webUrl,
                                final LinearLayout mNetWorkInAvailable) {
        // Does nothing when the fragment has no activity or the child has no Browser. Otherwise
        // the progress view is shown while the page and the error view stay hidden until the load
        // ends.
        if (getActivity() != null && browser != null) {
            mRequestProcess.setVisibility(View.VISIBLE);
            browser.setVisibility(View.GONE);
            mNetWorkInAvailable.setVisibility(View.GONE);
            // Cleared per load so an error from an earlier page does not keep the new one hidden.
            isLoadUrlError = false;
            browser.getWebView().getSettings().setJavaScriptEnabled(true);
            browser.getWebView().setWebViewClient(new WebViewClient() {
                /**
                 * 非tel:链接交给路由处理，当前WebView不再加载
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links other than tel: are passed to ActionRouter.route, while tel: links
                    // skip it through short-circuiting. Returning true in every case means this
                    // WebView never follows a link itself.
                    if (url.startsWith("tel:") || !ActionRouter.route(url, getActivity())) {

                    }
                    return true;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    // A resource URL containing "client.html?action=idcount" after its first
                    // character goes to ClientActionHandler instead of the default handling; one
                    // that starts with that text at index 0 does not match.
                    if (url.indexOf("client.html?action=idcount") > 0) {
                        ClientActionHandler.handleIdCount(getActivity(), url);
                    } else {
                        super.onLoadResource(view, url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mRequestProcess.setVisibility(View.GONE);
                    // Paired with onPageStarted resetting the flag, this tells the JavaScript
                    // bridge once for each page that loads.
                    if (!browser.mHasRegisterJSBridge) {
                        browser.mHasRegisterJSBridge = true;
                        WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
                    }
                    // onPageFinished also runs after a failed load, so the flag set in
                    // onReceivedError keeps the error view shown rather than a broken page.
                    if (!isLoadUrlError) {
                        browser.setVisibility(View.VISIBLE);
                        mNetWorkInAvailable.setVisibility(View.GONE);
                    } else {
                        browser.setVisibility(View.GONE);
                        mNetWorkInAvailable.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    browser.mHasRegisterJSBridge = false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Sets the shared flag so the following onPageFinished keeps the error state
                    // instead of showing the browser.
                    isLoadUrlError = true;
                    mRequestProcess.setVisibility(View.GONE);
                    browser.setVisibility(View.GONE);
                    mNetWorkInAvailable.setVisibility(View.VISIBLE);
                }
            });
            browser.loadUrl(webUrl);
        }
    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            // Requests the basic data again when connectivity returns, without clearing the cache
            // first; results go to requestSuccess or requestFail like a pull refresh.
            PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onDestroy() {
        // Unregisters from the receiver, which is obtained through getInstance, so it stops
        // calling back into this destroyed fragment.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onScroll(boolean scrolling) {
    }

    @Override
    public void onScrollBottom(boolean isBottom) {
    }

    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
    }

}
