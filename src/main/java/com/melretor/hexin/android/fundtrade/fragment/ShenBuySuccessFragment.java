/*
 * Shows the result page after a fund subscription succeeds, and lets the user close it, open the
 * trade detail, or use an app-download area. onCreate reads the application serial number and
 * process from the arguments. onCreateView fills placeholder texts, sends the trade-list query for
 * that serial number, and starts loading the guide data. A successful response is parsed into the
 * tradeRecord field; when that field is non-null, a UiUpdateRunnable is posted to mainHandler and
 * a fund-info request is sent for the record's fund code. Guide data reaches the views through
 * showGuide and bindGuide, which keep the loadApkBean used by the download-area click. Close and
 * back both go through dismissLoadingDialog, which picks the next page from the back stack, the
 * host activity and the process argument.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppUpgradeService;
import com.melretor.hexin.android.manager.FundInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FundInfoCallback;
import unnamed.GuideDataCallback3;
import unnamed.ReportWebViewClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ShowGuideRunnable4;
import unnamed.TradeRecord;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.UiUpdateRunnable;

/**
 * 申购成功，初始化数据
 */
public class ShenBuySuccessFragment extends BaseFragment implements View.OnClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

    private TextView statusView = null;// 状态
    private TextView amountView = null;// 金额
    private TextView dateLabel = null;// 日期标签
    private TextView timeView = null;// 日期时间
    private TextView fundNameView = null;// 基金名称
    private TextView fundCodeView = null;// 基金编号
    private LinearLayout resultLayout = null;// 信息布局
    private WebView webView = null;// WebView
    private TextView resultTitleView = null;// 信息标题
    private RelativeLayout downloadLayout = null;// 下载区域布局
    private TextView contentOneView = null;// 第一行内容
    private TextView contentTwoView = null;// 第二行内容
    private TextView titleView = null;// 标题

    /** 基金购买记录相关数据 **/
    private String appSheetSerialNo = null;// 申请编号
    /**
     * Stays null until a successful response is parsed, and onRequestSuccess treats non-null as
     * the signal to call loadFundInfo. It is never reset, so a record from an earlier response
     * still counts after a later failed one.
     */
    private TradeRecord tradeRecord = null;// 交易记录

    /**
     * When this equals "process_singleFundDetail_add", closing pops back to the singleFundDetail
     * entry instead of finishing the activity; it is also forwarded to the detail page.
     */
    private String process = null;// 流程

    private Bundle arguments = null;// 从基金交易页面传递过来的参数

    /**
     * Set only by bindGuide when the guide should show and the bean is valid; while it or its URL
     * is null, the download-area click only reports the event.
     */
    private AppInitDate.LoadApkBean loadApkBean = null;// 获取第一次下载的配置java对象

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The trade query is sent from here, so it is repeated every time the fragment's view is
        // recreated.
        View v = inflater.inflate(R.layout.trade_fund_buy, container, false);
        /** 点击事件 **/
        v.findViewById(R.id.trade_fund_buy_result_close).setOnClickListener(this);
        v.findViewById(R.id.trade_fund_buy_result_detail).setOnClickListener(this);
        /** 获取大布局控件 **/
        statusView = (TextView) v.findViewById(R.id.trade_fund_buy_result_status);
        amountView = (TextView) v.findViewById(R.id.trade_fund_buy_result_amount);
        dateLabel = (TextView) v.findViewById(R.id.trade_fund_buy_result_date_label);
        timeView = (TextView) v.findViewById(R.id.trade_fund_buy_result_date);
        fundNameView = (TextView) v.findViewById(R.id.trade_fund_buy_result_name);
        fundCodeView = (TextView) v.findViewById(R.id.trade_fund_buy_result_code);
        resultLayout = (LinearLayout) v.findViewById(R.id.trade_fund_buy_result_guide);
        webView = (WebView) v.findViewById(R.id.trade_funay_buy_web_view);
        resultTitleView = (TextView) v.findViewById(R.id.trade_fund_buy_result_guide_title);
        // Hidden until showRecommendation makes it visible.
        resultLayout.setVisibility(View.GONE);
        /** 初始化区域控件 **/
        downloadLayout = (RelativeLayout) v.findViewById(R.id.trade_fund_buy_result_download_layout);
        titleView = (TextView) v.findViewById(R.id.trade_fund_buy_result_download_title);
        contentOneView = (TextView) v.findViewById(R.id.trade_fund_buy_result_download_content_one);
        contentTwoView = (TextView) v.findViewById(R.id.trade_fund_buy_result_download_content_two);
        downloadLayout.setOnClickListener(this);
        // 更新数据
        statusView.setText("购买成功，等待基金公司确认");
        amountView.setText("0元");
        dateLabel.setText("份额到账时间");
        timeView.setText("0:00");
        /** 显示加载提示并请求交易记录 **/
        showLoadingDialog();
        /** 获取引导数据 **/
        loadGuideData(getActivity());
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so appSheetSerialNo is already set when
        // showLoadingDialog builds the request parameters.
        super.onCreate(savedInstanceState);
        // 禁用手势
        if (!(getActivity() instanceof FundTradeActivity)) {
            // Gesture mode is turned off only when the host is not FundTradeActivity; swipe is
            // disabled in every host.
            AppUtils.setGestureMode(View.GONE);
        }
        // 记录当前页面不能左右滑动
        AppUtils.disableSwipe();
        // 获取参数
        arguments = getArguments();
        // Without arguments, appSheetSerialNo and process stay null; the query then carries a null
        // serial number, and openTradeDetail logs and returns. This fragment is also registered as
        // the network listener, so a reconnect resends the query.
        if (arguments != null) {
            /** 开始解析 **/
            appSheetSerialNo = arguments.getString("appsheetserialno");// 申请编号
            process = arguments.getString("process");// 流程
        }
        // 设置网络连接状态的监听器
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    /** 监听网络状态 **/
    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onNetworkConnected() {// 如果连接上网络
        // The query is resent only while attached, because showLoadingDialog needs getActivity for
        // the user id and as the request context.
        if (isAdded()) {
            showLoadingDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The page id is set before the superclass pause handling runs.
        setPageId("2052");
        super.onPause();
    }

    /** 加载数据 **/
    private void showLoadingDialog() {
        // Shows the loading indicator and sends the trade-list query: the path ends with the user
        // id and the only parameter is appsheetserialno. The result comes back to this fragment
        // through onRequestSuccess or onRequestError.
        showLoading();

        RequestParams params = new RequestParams();
        String path = "/rs/query/shenbuytradelist/" + AppUtils.getUserId(getActivity());
        String reqUrl = null;
        // AppConfig.useTestServer picks the host; the test host differs by using port 8443.
        if (AppConfig.useTestServer) {
            reqUrl = "https://trade.example:8443" + path;
        } else {
            reqUrl = "https://trade.example" + path;
        }
        params.url = reqUrl;
        params.dataType = 0;
        HashMap paramsMap = new HashMap();
        paramsMap.put("appsheetserialno", appSheetSerialNo);
        params.paramMap = paramsMap;
        // 发送请求
        HttpClient.send(params, this, getActivity(), true);
    }

    /** 返回上一页面 **/
    private void dismissLoadingDialog() {
        // 切换到基金净值明细
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // Leaves the page. With an empty back stack, the content frame is replaced by
            // FundValueDetailFragment. Otherwise it acts only inside FundTradeActivity, so with a
            // non-empty stack in another activity nothing happens.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.base_frame_content, new FundValueDetailFragment());
            transaction.commit();
        } else if (getActivity() instanceof FundTradeActivity) {
            // 如果是从单只基金详情流程过来的
            if ("process_singleFundDetail_add".equals(process)) {
                // Flag 0 pops the entries above singleFundDetail and leaves that entry itself on
                // the stack.
                getFragmentManager().popBackStack("singleFundDetail", 0);
            } else {
                getActivity().finish();
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        // 返回关闭界面
        dismissLoadingDialog();
        // Back always routes through dismissLoadingDialog and reports the press as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.trade_fund_buy_result_close: // 关闭按钮
            dismissLoadingDialog();

            break;
        case R.id.trade_fund_buy_result_detail: // 交易明细
            openTradeDetail(appSheetSerialNo);
            break;
        case R.id.trade_fund_buy_result_download_layout:
            reportClickEvent("trade_success_download_app_onclick");
            // The stored URL string is passed as the package name to startDownloadOrOpen.
            if (loadApkBean != null && loadApkBean.getUrl() != null) {
                startDownloadOrOpen(loadApkBean.getUrl(), getActivity());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** 打开交易详情 **/
    private void openTradeDetail(String applicationsheetserialno) {
        // A null or empty serial number logs and returns before the click is reported.
        if (applicationsheetserialno == null || "".equals(applicationsheetserialno)) {
            Log.e("ShenBuySuccessFragment", "appsheetserialno is null");
            return;
        }

        reportClickEvent("shenbuy_success_detail_onclick");
        // 显示交易详情页面
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // 添加参数
        Bundle bundle = new Bundle();
        // The field is passed rather than the parameter; for the only caller, onClick, both hold
        // the same value. The detail page is added to the back stack as fundTradeSuccess, so back
        // returns here.
        bundle.putString("appsheetserialno", appSheetSerialNo);
        bundle.putString("process", process);
        bundle.putString("process_isTradeSuccess", "process_fundTradeSuccess");
        TradeShenBuyDetailFragment detailFragment = new TradeShenBuyDetailFragment();
        detailFragment.setArguments(bundle);
        transaction.replace(R.id.base_frame_content, detailFragment);
        transaction.addToBackStack("fundTradeSuccess");
        transaction.commit();
    }

    /**
     * 解析响应中的交易记录
     * 
     * @param jo
     */
    private void parseTradeRecords(JSONObject jo) {
        try {

            // Expects singleData.ov_cursor. Each element writes a new TradeRecord into the same
            // field, so with three entries only index 2 remains afterwards, and an empty array
            // leaves tradeRecord unchanged. A missing key throws after the new record was
            // assigned, leaving a partly filled, non-null record.
            JSONObject singleData = jo.getJSONObject("singleData");

            JSONArray resultArray = singleData.getJSONArray("ov_cursor");
            int length = resultArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject recordObject = resultArray.getJSONObject(i);

                tradeRecord = new TradeRecord();

                tradeRecord.setSeq(recordObject.getString("seq"));
                tradeRecord.setFundCode(recordObject.getString("vc_fundcode"));// 基金代码
                tradeRecord.setFundName(recordObject.getString("vc_fundname"));// 基金名称
                tradeRecord.setNum(recordObject.getString("num"));
                tradeRecord.setCancelFlag(recordObject.getString("cancelflag"));
                tradeRecord.setAcceptTime(recordObject.getString("vc_accepttime"));// 受理时间
                tradeRecord.setTransactionAccountId(recordObject.getString("vc_transactionaccountid"));// 交易账号
                tradeRecord.setTransactionDate(recordObject.getString("vc_transactiondate"));// 交易日期
                tradeRecord.setTransactionTime(recordObject.getString("vc_transactiontime"));// 交易时间
                tradeRecord.setShareType(recordObject.getString("c_sharetype"));// 收费方式
                tradeRecord.setBusinessCode(recordObject.getString("vc_businesscode"));// 业务类型代码
                tradeRecord.setApplicationAmount(recordObject.getString("nd_applicationamount"));// 申请金额
                tradeRecord.setConfirmedVol(recordObject.getString("nd_confirmedvol"));// 确认份额
                tradeRecord.setNav(recordObject.getString("nd_nav"));// 净值
                tradeRecord.setConfirmFlagName(recordObject.getString("c_confirmflagname"));
                tradeRecord.setCheckFlag(recordObject.getString("c_checkflag"));
                tradeRecord.setBankAccount(recordObject.getString("vc_bankaccount"));// 银行账号
                tradeRecord.setBankName(recordObject.getString("vc_bankname"));// 银行名称
                tradeRecord.setCapitalMethod(recordObject.getString("capitalmethod"));// 资金方式代码
                tradeRecord.setCapitalMethodName(recordObject.getString("capitalmethodname"));// 资金方式名称
                tradeRecord.setAppSheetSerialNo(recordObject.getString("vc_appsheetserialno"));// 申请编号
                tradeRecord.setCheckFlagName(recordObject.getString("checkflagname"));
                tradeRecord.setConfirmFlag(recordObject.getString("c_confirmflag"));// 确认标志
                tradeRecord.setConfirmTime(recordObject.getString("vc_confirmtime"));// 确认时间
                tradeRecord.setToAccountTime(recordObject.getString("vc_toaccounttime"));// 到账时间
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 处理返回的交易数据 **/
    private void handleTradeResponse(String result) {

        try {
            // A missing message or code key throws and is only printed, so no toast appears and
            // tradeRecord keeps its previous value.
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("message");// 异常错误信息
            String error = jsonObject.getString("code");// 错误id
            String notError = ResponseCodes.SUCCESS;
            if (!error.equals(notError)) {
                // Falls back to trade_data_error_tip when the message is null, empty, or the text
                // "null" in any letter case, e.g. "NULL".
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale
                        .getDefault()))) {
                    message = getString(R.string.trade_data_error_tip);
                }

                showToast(message, false);
            } else {// 没错
                reportClickEvent("trade_melretor_trade_over_onclick");
                /** 开始转换接收的数据 **/
                parseTradeRecords(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 解析接受到的数据 **/
    private Map parseDetailMap(String result) {
        // Returns a map of type, name and code only when error.id is "0"; any other id or a JSON
        // failure returns null, never an empty or partial map.
        HashMap map = new HashMap();
        Map fundMap = null;
        try {
            JSONObject robj = new JSONObject(result);
            JSONObject erroJson = robj.getJSONObject("error");
            String errorId = erroJson.getString("id");
            if ("0".equals(errorId)) {
                JSONObject dataJson = robj.getJSONObject("data");
                String type = dataJson.getString("type");
                String name = dataJson.getString("name");
                String code = dataJson.getString("code");
                map.put("type", type);
                map.put("name", name);
                map.put("code", code);
                fundMap = map;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return fundMap;
    }

    /** 添加到自选 **/
    private void addFundToWatchlist(String fundid, String fundName, String fundType) {
        // Returns silently on any null argument, or when StringUtils2.isInWatchlist reports the id
        // already present.
        if (fundid == null) {
            return;
        }
        if (fundName == null) {
            return;
        }
        if (fundType == null) {
            return;
        }
        if (StringUtils2.isInWatchlist(fundid)) {
            return;
        }

        // Maps the type text to a code: "货币型" becomes "1" and every other type becomes "0".
        if ("货币型".equals(fundType)) {
            fundType = "1";
        } else {
            fundType = "0";
        }

        FundInfo fundInfo = new FundInfo();
        fundInfo.setFundName(fundName);
        fundInfo.setId(fundid);
        // Net value and rate start as "--"; the object is saved under "financing", keyed by the
        // fund id.
        fundInfo.setNav("--");
        fundInfo.setRate("--");
        fundInfo.setFundType(fundType);
        // 数据处理
        MiddleProxy.dataManager.saveObjectToDb("financing", fundInfo, fundInfo.getId());
        // The toast needs an attached fragment, while the save does not.
        if (isAdded()) {
            showToast("√已为您添加至自选基金", false);
        }
    }

    /** 投递到主线程执行 **/
    private void dismissTipDialog() {
        // Posts a UiUpdateRunnable bound to this fragment to mainHandler instead of running it on
        // the calling thread.
        mainHandler.post(new UiUpdateRunnable(this));
    }

    /** 网络交互 **/
    @Override
    public void onRequestError(Object response, String reason) {
        // The loading indicator is hidden in every case; the toast is shown only while attached,
        // because getString throws on a detached fragment.
        hideLoading();
        if (isAdded()) {
            showToast(getString(R.string.trade_net_error_tip), false);
        }
    }

    @Override
    public void onRequestSuccess(byte[] response, String url) {
        // A null body is reported as a data error, not a network error.
        hideLoading();
        if (response == null) {
            if (isAdded()) {
                showToast(getString(R.string.trade_data_error_tip), false);
            }

            return;
        }
        if (response != null) {
            try {
                // Bytes are decoded as UTF-8. Parsing and the fund-info request happen only while
                // attached, and loadFundInfo runs only when tradeRecord is non-null after parsing.
                String result = new String(response, "utf-8");
                if (isAdded()) {
                    handleTradeResponse(result);
                    if (tradeRecord != null) {
                        // 加载基金信息
                        dismissTipDialog();
                        loadFundInfo(tradeRecord.getFundCode());
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    /** 显示结果方法 **/
    private void setResultLayoutVisible(boolean visible) {
        if (visible) {
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
        }
    }

    /** 加载基金信息，为加入自选基金而设定 **/
    private void loadFundInfo(String fundCode) {
        if (isAdded()) {
            // The fund code is appended as the code query parameter, and the response goes to a
            // FundInfoCallback holding this fragment.
            String fundUrl = StringUtils2.buildUrl("/interface/Net/index/");
            fundUrl += "?code=" + fundCode;
            /** 加载追加 **/
            MiddleProxy.requestData(new FundInfoCallback(this), fundUrl);
        }
    }

    private String formatDate(String result) {
        // Reformats the input from the "yyyy.MM.dd HH:mm" pattern into "MM月dd日 HH:mm", dropping
        // the year.
        return DateUtils.format(result, "yyyy.MM.dd HH:mm", "MM月dd日 HH:mm");
    }

    /** 加载第一次使用应用的引导数据，如下载链接，应用相关介绍 **/
    private void loadGuideData(Context context) {
        // The callback object holds this fragment so the result can be routed back to it.
        AppInitDate.readLoadApkGuideData(context, new GuideDataCallback3(this));
    }

    /** 更新UI显示引导 **/
    private void showGuide(Context context, AppInitDate.LoadApkBean loadApkBean) {
        // bindGuide touches views, so it runs directly on the main looper; from any other thread
        // the same arguments are posted in a ShowGuideRunnable4.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bindGuide(context, loadApkBean);
        } else {
            mainHandler.post(new ShowGuideRunnable4(this, context, loadApkBean));
        }
    }

    /** 真正更新UI显示引导 **/
    private void bindGuide(Context context, AppInitDate.LoadApkBean loadApkBean) {
        // Does nothing when the bean is null or the fragment is detached. Otherwise the area shows
        // only when isShow is "0" and isBeanValid holds, and each content line hides when empty;
        // e.g. contentOne "x" with contentTwo "" shows only the first line.
        if (loadApkBean != null && isAdded()) {
            if ("0".equals(loadApkBean.getIsShow()) && loadApkBean.isBeanValid()) {
                // This stored bean is what the download-area click later reads.
                this.loadApkBean = loadApkBean;
                titleView.setText(loadApkBean.getTitle());
                String oneContent = loadApkBean.getContentOne();
                String twoContent = loadApkBean.getContentTwo();
                if (oneContent != null && !"".equals(oneContent)) {
                    contentOneView.setText(oneContent);
                    contentOneView.setVisibility(View.VISIBLE);
                } else {
                    contentOneView.setVisibility(View.GONE);
                }
                if (twoContent != null && !"".equals(twoContent)) {
                    contentTwoView.setText(twoContent);
                    contentTwoView.setVisibility(View.VISIBLE);
                } else {
                    contentTwoView.setVisibility(View.GONE);
                }
                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.GONE);
            }
        }
    }

    /** 启动下载或打开应用界面 **/
    private void startDownloadOrOpen(String packageName, Context context) {
        // An empty package name or a null context ends here without any toast.
        if (StringUtils2.isEmpty(packageName) || context == null) {
            return;
        }

        // When the package is already installed, this branch shows a toast and launches the app.
        if (!StringUtils2.isAppInstalled(packageName, context)) {
            showToast("开始下载", false);
            startAppUpgrade(packageName);
        } else {
            showToast("正在打开示例应用", false);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the toast has already been shown in that case.
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        }
    }

    /** 启动服务下载升级包 **/
    private void startAppUpgrade(String packageName) {
        // Passes the value under the "download" extra to AppUpgradeService; requires an attached
        // activity, since getActivity is used both for the intent and to start the service.
        Intent intent = new Intent(getActivity(), AppUpgradeService.class);
        intent.putExtra("download", packageName);
        getActivity().startService(intent);
    }

    /** 显示智能推荐相关页面 **/
    private void showRecommendation(String title, String fundType, String status) {
        // Returns when detached or when any argument is null; otherwise it shows the result area,
        // sets its title and loads the page.
        if (!isAdded()) {
            return;
        }
        if (title == null || fundType == null || status == null) {
            return;
        }
        reportClickEvent("trade_melretor_recommand_shenbuy_onclick");
        /** 设置标题，加载URL地址 **/
        resultLayout.setVisibility(View.VISIBLE);
        resultTitleView.setText(getResources().getString(R.string.trade_melretor_result_title));
        // Positional placeholders: title fills type, fundType fills code, and status fills id.
        String loadUrl = String.format(StringUtils2.buildUrl("/public/result_mob/reco.html?type=%1$s&code=%2$s&id=%3$s"), title,
                fundType, status);
        loadWebPage(webView, loadUrl);
    }

    /** 加载WebView数据 **/
    @SuppressLint({ "SetJavaScriptEnabled" })
    private void loadWebPage(WebView webView, String url) {
        // Skips loading without an activity, view or URL. JavaScript and the ReportWebViewClient
        // are set before loadUrl, so they apply to the first page load.
        if (getActivity() == null || webView == null || url == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReportWebViewClient(this));
        webView.loadUrl(url);
    }
}
