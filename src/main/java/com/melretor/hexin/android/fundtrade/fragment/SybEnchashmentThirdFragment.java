/*
 * Shows the result page after a money-fund cash withdrawal, in one of two modes chosen by the
 * "fastCash" argument read in onCreate. In fast mode the page is filled straight from the
 * arguments and a recommendation web page is loaded. Otherwise placeholders are shown and a query
 * keyed by the order serial number is sent; onResponse parses the JSON into redemptionRecord and
 * posts a RedemptionRefreshRunnable to mainHandler. A download banner is configured through
 * GuideLoadCallback and showGuide, and leaving the page pops the back stack according to the
 * "process" argument. Public static methods let code outside the class reach the private views and
 * methods.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.R;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppUpgradeService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuideLoadCallback;
import unnamed.UpdateGuideRunnable;
import unnamed.RedemptionRefreshRunnable;
import unnamed.RecommendWebViewClient;
import unnamed.RequestCallback;
import unnamed.RedemptionDetail;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils2;

/**
 * 货币基金快速取现成功页面
 */
public class SybEnchashmentThirdFragment extends BaseFragment implements RequestCallback {

    private static final String TAG = "SybEnchashmentThird";

    /**
     * Picks the instant-arrival display filled from arguments or the pending display filled by a
     * network query; set once in onCreate and left false when there are no arguments.
     */
    private boolean fastCash = false;

    /**
     * Order serial number, used both as the query parameter and as the argument for the detail
     * fragment; when it is null the query is never sent.
     */
    private String appSheetSerialNo = null;

    /**
     * Navigation origin tag; showLoadingDialog compares it with three known values to decide how
     * much of the back stack to pop, and any other value, null included, pops one entry.
     */
    private String process = null;

    /**
     * Latest record parsed from a server response; stays null until a response parses, and a parse
     * error restores the value it had before.
     */
    private RedemptionDetail redemptionRecord = null;
    private TextView fundNameView = null;
    private TextView fundCodeView = null;

    private TextView statusView = null;
    private TextView amountView = null;
    private TextView arrivalLabelView = null;
    private TextView hintView = null;
    private TextView detailButton = null;

    private LinearLayout recommendLayout = null;
    private WebView recommendWebView = null;
    private TextView recommendTitleView = null;

    /**
     * These three are filled only in fast-cash mode; in the other mode they stay null and are
     * never read.
     */
    private String fundCode = null;
    private String fundName = null;
    private String moneyCount = null;

    private RelativeLayout bannerLayout = null;
    /**
     * Set only when updateGuideView accepts a bean; until then a banner click does nothing.
     */
    private AppInitDate.LoadApkBean guideBean = null;
    private TextView guideContentOneView = null;
    private TextView guideContentTwoView = null;
    private TextView guideTitleView = null;

    // region 生命周期方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its default, so the pending display is shown and,
        // with a null serial number, no query is made.
        Bundle arguments = this.getArguments();

        if (arguments != null) {
            fastCash = arguments.getBoolean("fastCash");
            appSheetSerialNo = arguments.getString("appsheetserialno");
            process = arguments.getString("process");

            if (fastCash) {
                fundCode = arguments.getString("fund_code");
                fundName = arguments.getString("fund_name");
                moneyCount = arguments.getString("money_count");
            }

        }

        // 宿主不是 FundTradeActivity 时传入 GONE
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setVisibilityState(View.GONE);
        }
        AppUtils.initPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_enchashment, container, false);
        view.findViewById(R.id.tv_enchashment_back).setOnClickListener(this);
        statusView = (TextView) view.findViewById(R.id.tv_redemptionsuccess_confirmedstatus);
        amountView = (TextView) view.findViewById(R.id.tv_redemptionsuccess_confirmedamount);
        arrivalLabelView = (TextView) view
                .findViewById(R.id.tv_redemptionsuccess_toaccounttime_label);
        hintView = (TextView) view.findViewById(R.id.tv_redemptionsuccess_toaccounttime);
        detailButton = (TextView) view.findViewById(R.id.tv_redemption_success_detail);
        fundNameView = (TextView) view.findViewById(R.id.tv_fundname);
        fundCodeView = (TextView) view.findViewById(R.id.tv_fundcode);

        recommendLayout = (LinearLayout) view
                .findViewById(R.id.layout_redemption_recommendlayout);
        recommendWebView = (WebView) view.findViewById(R.id.webview_redemption_recommendlayout);
        recommendTitleView = (TextView) view.findViewById(R.id.tv_redemption_recommend_title);
        // The recommendation block starts hidden; only showRecommendation or
        // setRecommendVisibility changes that.
        recommendLayout.setVisibility(View.GONE);

        // 设置点击事件
        detailButton.setOnClickListener(this);

        bannerLayout = (RelativeLayout) view.findViewById(R.id.layout_redemption_banner);
        guideTitleView = (TextView) view.findViewById(R.id.tv_redemption_soft_name);
        guideContentOneView = (TextView) view.findViewById(R.id.tv_redemption_content_one);
        guideContentTwoView = (TextView) view.findViewById(R.id.tv_redemption_content_two);
        // The listener is attached before any banner data arrives; onClick checks guideBean first,
        // so an early click has no effect.
        bannerLayout.setOnClickListener(this);
        if (fastCash) {
            fundNameView.setText(fundName);
            fundCodeView.setText(fundCode);
            statusView.setText("快速取现成功");
            // The amount argument is shown with a yuan suffix, e.g. "100.00" becomes "100.00元".
            amountView.setText(moneyCount + "元");
            arrivalLabelView.setText("资金实时到账");
            hintView.setText("请及时查看银行卡余额");
            detailButton.setVisibility(View.GONE);

            // The null goes into the type slot of the recommendation URL, the fund code into the
            // code slot and the user id into the id slot; the page is skipped if the code or the
            // id is null.
            showRecommendation(null, fundCode, AppUtils.getUserId(getActivity()));
        } else {
            statusView.setText("取现成功，等待基金公司确认");
            amountView.setText("--");
            arrivalLabelView.setText("资金到账时间");
            hintView.setText("--");
            detailButton.setVisibility(View.VISIBLE);
            if (appSheetSerialNo != null) {
                // Despite its name this sends the redemption query; the result arrives later in
                // onResponse or onRequestFailed.
                dismissTipDialog();
            } else {
                Log.d(TAG, "appsheetserialno is null");
            }
        }

        // Runs in both modes; the callback hands the bean to showGuide, which checks which thread
        // it is on before touching views.
        loadGuideData(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The page id is set before the base class's onPause runs.
        setPageId("2029");
        super.onPause();
    }

    // endregion
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // The back label and the system back key (onBackPressed) both leave through
        // showLoadingDialog, which pops the back stack.
        if (id == R.id.tv_enchashment_back) {
            showLoadingDialog();
        } else if (id == R.id.tv_redemption_success_detail) {

            if (fastCash) { // 如果是快速取现，直接返回
                showLoadingDialog();
            } else { // 否则打开赎回详情
                openRedemptionDetail(appSheetSerialNo);
            }

        } else if (R.id.layout_redemption_banner == id) {
            reportClickEvent("trade_success_download_app_onclick");
            // Both the bean and its URL must be present; handleDownload also rejects an empty URL
            // or a null context.
            if (guideBean != null && guideBean.getUrl() != null) {
                handleDownload(guideBean.getUrl(), getActivity());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        showLoadingDialog();
        // Returns true after doing the navigation itself.
        return true;
    }

    /**
     * 打开赎回详情
     */
    private void openRedemptionDetail(String appsheetserialno) {
        // A null or empty serial number only logs an error and leaves the page as it is.
        if (appsheetserialno != null && !"".equals(appsheetserialno)) {
            // 点击赎回查看具体的订单
            this.reportClickEvent("redemption_success_detail_onclick");
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTranscation = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            // The bundle takes the field, not the parameter; onClick passes that same field, so
            // the two values match.
            bundle.putString("appsheetserialno", appSheetSerialNo);
            bundle.putString("process", process);
            Fragment fragment = new TradeRedemptionDetailFragment();
            fragment.setArguments(bundle);
            fragmentTranscation.replace(R.id.layout_trade_content, fragment);
            // Recorded under this name so going back from the detail page returns to this page.
            fragmentTranscation.addToBackStack("sybenchashsuccess");
            fragmentTranscation.commit();
        } else {
            // 如果订单号为空
            Log.e("RedemptionSuccessFragment", "appsheetserialno is null");
        }
    }

    /**
     * 发起网络请求获取赎回详情信息
     */
    private void dismissTipDialog() {

        // The loading indicator is hidden again in both onRequestFailed and onResponse.
        showLoading();

        RequestParams params = new RequestParams();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Path plus the current user id; the host is picked by AppConfig.isTestEnvironment, and
        // the test host uses its own port.
        String url = "/rs/query/redemptiontradelist/" + AppUtils.getUserId(getActivity());

        if (AppConfig.isTestEnvironment) {
            url = "https://api.sample-broker.example:8443" + url;
        } else {
            url = "https://api.sample-broker.example" + url;
        }
        params.url = url;
        params.type = 0;
        paramsMap.put("appsheetserialno", appSheetSerialNo);
        params.params = paramsMap;
        HttpClient.sendRequest(params, this, getActivity(), true);
    }

    @Override
    public void onRequestFailed(Object paramObject, String info) {
        hideLoading();
        // 网络访问失败
        if (isAdded()) {
            showToast(getString(R.string.network_err), false);
        }
    }

    /**
     * 处理网络请求返回的数据
     */
    @Override
    public void onResponse(byte[] data, String info) {
        // 网络访问成功，解析返回数据
        hideLoading();
        if (data == null) {
            // 后台未返回数据
            if (isAdded()) {
                showToast(getString(R.string.network_err2), false);
            }
            return;
        }
        if (data != null) {
            try {
                // UTF-8 is a charset every Java runtime supports, so the encoding catch is not
                // reached in practice.
                String str = new String(data, "utf-8");
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    parseRedemptionRecord(jsonObject);
                    // A refresh is posted only when a record exists and the fragment is still
                    // attached; on a JSON error or an empty ov_cursor array the earlier record is
                    // kept (null on the first response) and the placeholders stay.
                    if (redemptionRecord != null && isAdded()) {
                        dismissCurrentDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过主线程 Handler 执行刷新
     */
    private void dismissCurrentDialog() {
        // Posts a RedemptionRefreshRunnable built with this fragment to mainHandler rather than
        // running it inline in the response callback.
        mainHandler.post(new RedemptionRefreshRunnable(this));
    }

    /**
     * 根据获取到的json数据解析具体的赎回记录
     */
    private void parseRedemptionRecord(JSONObject jsonObject) {

        // Kept so that a JSON error midway restores the earlier record instead of leaving a partly
        // filled new one.
        RedemptionDetail previousRecord = redemptionRecord;
        try {

            // 解析单条交易信息
            JSONArray ov_cursors = jsonObject.getJSONObject("singleData")
                    .getJSONArray("ov_cursor");

            // 从ov_cursor中解析单条赎回信息
            int jsonArrayLength = ov_cursors.length();
            // Each element replaces redemptionRecord, so after the loop it holds the last element:
            // with three entries the third one wins; an empty array leaves the earlier record
            // untouched.
            for (int i = 0; i < jsonArrayLength; i++) {

                JSONObject ov_cursor = ov_cursors.getJSONObject(i);

                // A new object for each element, so fields never carry over from one entry to the
                // next.
                redemptionRecord = new RedemptionDetail();

                // getString throws JSONException for any missing key, which jumps to the catch and
                // rolls back the whole parse, even if earlier elements were complete.
                redemptionRecord.setSeq(ov_cursor.getString("seq"));
                redemptionRecord.setFundCode(ov_cursor.getString("vc_fundcode"));
                redemptionRecord.setFundName(ov_cursor.getString("vc_fundname"));
                redemptionRecord.setNum(ov_cursor.getString("num"));
                redemptionRecord.setCancelFlag(ov_cursor.getString("cancelflag"));
                redemptionRecord.setAcceptTime(ov_cursor.getString("vc_accepttime"));

                redemptionRecord.setTransactionAccountId(ov_cursor
                        .getString("vc_transactionaccountid"));
                redemptionRecord.setTransactionDate(ov_cursor.getString("vc_transactiondate"));
                redemptionRecord.setTransactionTime(ov_cursor.getString("vc_transactiontime"));
                redemptionRecord.setShareType(ov_cursor.getString("c_sharetype"));
                redemptionRecord.setBusinessCode(ov_cursor.getString("vc_businesscode"));
                redemptionRecord.setNav(ov_cursor.getString("nd_nav"));
                redemptionRecord.setConfirmFlagName(ov_cursor.getString("c_confirmflagname"));
                redemptionRecord.setConfirmFlag(ov_cursor.getString("c_confirmflag"));

                redemptionRecord.setBankAccount(ov_cursor.getString("vc_bankaccount"));
                redemptionRecord.setBankName(ov_cursor.getString("vc_bankname"));
                redemptionRecord.setCapitalMethod(ov_cursor.getString("capitalmethod"));
                redemptionRecord.setCapitalMethodName(ov_cursor.getString("capitalmethodname"));
                redemptionRecord.setAppSheetSerialNo(ov_cursor.getString("vc_appsheetserialno"));
                redemptionRecord.setApplicationVol(ov_cursor.getString("nd_applicationvol"));
                redemptionRecord.setConfirmedAmount(ov_cursor.getString("nd_confirmedamount"));
                redemptionRecord.setLargeRedemptionFlag(ov_cursor.getString("largeredemptionflag"));

                redemptionRecord.setConfirmTime(ov_cursor.getString("vc_confirmtime"));
                redemptionRecord.setToAccountTime(ov_cursor.getString("vc_toaccounttime"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            redemptionRecord = previousRecord;
            return;
        }
    }

    /**
     * 显示或隐藏推荐模块
     */
    private void setRecommendVisibility(boolean visible) {
        if (visible) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化时间
     */
    private String formatDate(String date) {
        // Rewrites a "yyyy.MM.dd HH:mm" string as month, day and time in the MM月dd日 HH:mm pattern,
        // dropping the year.
        return DateUtils.convertFormat(date, "yyyy.MM.dd HH:mm", "MM月dd日 HH:mm");
    }

    /**
     * 显示荐基
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showRecommendation(String fundCode, String code, String id) {

        // getResources and the web view need an attached fragment, so a detached one returns
        // early.
        if (!isAdded()) {
            return;
        }

        // The type value may be null, but the code and the user id are both required.
        if (code == null || id == null) {
            return;
        }

        reportClickEvent("trade_melretor_recommand_redemption_onclick");

        recommendLayout.setVisibility(View.VISIBLE);
        recommendTitleView.setText(getResources().getString(R.string.reco_redemption));

        // Positional placeholders: %1$s takes the type, %2$s the code and %3$s the id; the
        // fast-cash call fills them with null, the fund code and the user id.
        String url = String.format(StringUtils2.getFullUrl("/public/result_mob/reco.html?type=%1$s&code=%2$s&id=%3$s"),
                fundCode, code, id);

        loadWebPage(recommendWebView, url);
    }

    /**
     * 读取底部漂浮窗的配置数据
     */
    private void loadGuideData(Context context) {
        AppInitDate.readLoadApkGuideData(context, new GuideLoadCallback(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(WebView webView, String url) {

        if (getActivity() == null) {
            return;
        }

        if (webView == null || url == null) {
            return;
        }
        // JavaScript and the client are set before loadUrl so that the first page load already
        // goes through RecommendWebViewClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RecommendWebViewClient(this));
        webView.loadUrl(url);
    }

    /**
     * 显示底部的漂浮层
     */
    private void showGuide(Context context, AppInitDate.LoadApkBean bean) {
        // Android views may only be changed on the main thread, so the update runs directly there
        // and is otherwise posted to mainHandler as an UpdateGuideRunnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateGuideView(context, bean);
        } else {
            mainHandler.post(new UpdateGuideRunnable(this, context, bean));
        }
    }

    private void updateGuideView(Context context, AppInitDate.LoadApkBean bean) {

        // A null bean or a detached fragment changes nothing, and the banner keeps whatever
        // visibility it already had.
        if (bean == null || !isAdded()) {
            return;
        }

        /* isShow==0表示开启 */
        if ("0".equals(bean.getIsShow()) && bean.isBeanValid()) {
            // The bean is stored only when isShow is "0" and isBeanValid passes, so banner clicks
            // act only on a bean that was shown.
            this.guideBean = bean;
            guideTitleView.setText(bean.getTitle());
            String contentOne = bean.getContentOne();
            String contentTwo = bean.getContentTwo();
            // Each content line is shown only when it is non-empty; a null or empty value hides
            // its TextView instead of showing blank text.
            if (contentOne != null && !"".equals(contentOne)) {
                guideContentOneView.setText(contentOne);
                guideContentOneView.setVisibility(View.VISIBLE);
            } else {
                guideContentOneView.setVisibility(View.GONE);
            }

            if (contentTwo != null && !"".equals(contentTwo)) {
                guideContentTwoView.setText(contentTwo);
                guideContentTwoView.setVisibility(View.VISIBLE);
            } else {
                guideContentTwoView.setVisibility(View.GONE);
            }
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            /* 否则隐藏 */
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void showLoadingDialog() {
        // The two matching tags clear the whole back stack, "process_syb_goto_singlefunddetail"
        // returns to the entry named "syb", and any other tag pops one entry.
        if ("process_singleFundDetail_syb_enchashment".equals(process)) {
            dismissLoadingDialog();
        } else if ("process_syb_goto_singlefunddetail".equals(process)) {
            // With flags 0 the named entry stays; only the entries above "syb" are popped, and if
            // no entry has that name nothing is popped.
            getFragmentManager().popBackStack("syb", 0);
        } else if ("process_home_goto_syb_singlefunddetail".equals(process)) {
            dismissLoadingDialog();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void dismissLoadingDialog() {
        // The count is read once because popBackStack is asynchronous and does not change it
        // during the loop; e.g. three entries lead to three pop requests, which empty the stack.
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        for (int i = backStackEntryCount; i > 0; --i) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 开始下载服务
     */
    private void startDownloadService(String url) {
        // The URL travels to AppUpgradeService in the "download" extra.
        Intent intent = new Intent(getActivity(), AppUpgradeService.class);
        intent.putExtra("download", url);
        getActivity().startService(intent);
    }

    private void handleDownload(String url, Context context) {
        if (StringUtils2.isEmpty(url) || context == null) {
            return;
        }
        // openInstalledApp returning true means an installed app was opened, and only a toast is
        // shown; false starts the download service for the URL.
        if (!StringUtils2.openInstalledApp(url, context)) {
            showToast("开始下载", false);
            startDownloadService(url);
        } else {
            showToast("正在打开爱基金", false);
        }
    }

    /**
     * These static accessors take the fragment explicitly and return its private views, record and
     * helpers to code outside the class.
     */
    public static TextView getFundNameView(SybEnchashmentThirdFragment mFragment) {
        return mFragment.fundNameView;
    }

    public static TextView getFundCodeView(SybEnchashmentThirdFragment mFragment) {
        return mFragment.fundCodeView;
    }

    public static TextView getStatusView(SybEnchashmentThirdFragment mFragment) {
        return mFragment.statusView;
    }

    public static TextView getAmountView(SybEnchashmentThirdFragment mFragment) {
        return mFragment.amountView;
    }

    public static TextView getArrivalLabelView(SybEnchashmentThirdFragment mFragment) {
        return mFragment.arrivalLabelView;
    }

    public static TextView getHintView(SybEnchashmentThirdFragment mFragment) {
        return mFragment.hintView;
    }

    public static RedemptionDetail getRedemptionRecord(SybEnchashmentThirdFragment mFragment) {
        return mFragment.redemptionRecord;
    }

    /**
     * Forwards to formatDate, so outside callers get the same date rewrite.
     */
    public static String formatDateText(SybEnchashmentThirdFragment mFragment, String date) {
        return mFragment.formatDate(date);
    }

    public static TextView getDetailButton(SybEnchashmentThirdFragment mFragment) {
        return mFragment.detailButton;
    }

    /**
     * Static entry point that forwards all three values unchanged to the private
     * showRecommendation.
     */
    public static void showRecommendation(SybEnchashmentThirdFragment mFragment, String fundCode, String code, String id) {
        mFragment.showRecommendation(fundCode, code, id);
    }

    public static RelativeLayout getBannerLayout(SybEnchashmentThirdFragment mFragment) {
        return mFragment.bannerLayout;
    }

    public static void setRecommendVisibility(SybEnchashmentThirdFragment mFragment, boolean visible) {
        mFragment.setRecommendVisibility(visible);
    }

    public static void updateGuideView(SybEnchashmentThirdFragment mFragment, Context context, AppInitDate.LoadApkBean bean) {
        mFragment.updateGuideView(context, bean);
    }

    /**
     * Static entry point for showGuide, so the same thread check applies to outside callers.
     */
    public static void showGuide(SybEnchashmentThirdFragment mFragment, Context context, AppInitDate.LoadApkBean bean) {
        mFragment.showGuide(context, bean);
    }
}
