/*
 * Shows the success screen after a fund redemption or a quick cash withdrawal. onCreate reads the
 * fragment arguments, and onCreateView fills the screen. On the quick path the text comes straight
 * from those arguments. On the normal path it shows placeholders and queries the server by
 * application serial number; onData parses the reply into redemptionDetail, and updateDetailViews
 * posts the real values to the UI handler. Both paths can load a recommendation page into a
 * WebView, and a download banner may be inflated from a ViewStub when config allows. The process
 * argument decides how goBack unwinds, for the close button, the detail link and the back key.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.LoadApkBean;
import com.evtanix.android.fundtrade.obj.RedemptionTradeDetail;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ConfigUtils;
import unnamed.DateFormatUtil;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 赎回成功
 */
public class SybEnchashmentThirdFragment extends BaseFragment implements ResponseListener {

    /**
     * Kept so initLoadApkViews can find the ViewStub and the banner views later, from an
     * asynchronous callback after onCreateView has returned.
     */
    private View rootView;
    //判断是否是快速赎回的成功页面
    private boolean fastCash = false;
    //申请单序号
    private String appSheetSerialNo = null;
    /**
     * Route tag from the arguments; goBack compares it with three fixed values, and null or any
     * other value takes the default exit.
     */
    private String process = null;
    /**
     * Null until a server reply parses; parseRedemptionDetail sets it, and updateDetailViews and
     * formatTradeDate read it.
     */
    private RedemptionTradeDetail redemptionDetail = null;

    private TextView fundNameView = null;
    private TextView fundCodeView = null;
    private TextView successMsgView = null;
    private TextView timeView = null;
    private TextView describeView = null;
    private TextView secondMsgView = null;
    private TextView secondTimeView = null;

    private ViewStub bottomViewStub = null;
    /**
     * Set only when updateLoadApk accepts a bean, so a banner click before that finds null and
     * opens nothing.
     */
    private LoadApkBean loadApkBean = null;
    private TextView loadApkContentOneView = null;
    private TextView loadApkContentTwoView = null;
    private TextView loadApkTitleView = null;
    private TextView detailLayout = null;
    private LinearLayout recommendLayout = null;
    private WebView recommendWebView = null;

    /**
     * These three are read from the arguments only on the quick-cash path; on the normal path they
     * stay null.
     */
    private String fundCode = null;
    private String fundName = null;
    private String moneyCount = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // getBoolean gives false when the key is absent, so arguments without fastCash lead to
            // the normal success page.
            fastCash = bundle.getBoolean("fastCash");
            appSheetSerialNo = bundle.getString("appsheetserialno");
            process = bundle.getString("process");
            if(fastCash){
                fundCode = bundle.getString("fund_code");
                fundName = bundle.getString("fund_name");
                moneyCount = bundle.getString("money_count");
            }
        }
        // notifyActivity is called only when the host is not FundTradeActivity; goBack makes the
        // same host check to choose between finish and pop.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        UserInfoUtil.refreshStatusBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view.
        rootView = inflater.inflate(ResourceIds.Layout2.ft_trade_success_layout, container, false);
        //设置关闭按钮
        View stageCashBack = rootView.findViewById(ResourceIds.Id.right_btn);
        // The close button and the detail text both use this fragment as listener, so both clicks
        // reach onClick and are told apart by view id.
        stageCashBack.setOnClickListener(this);//关闭
        successMsgView = (TextView) rootView.findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
        timeView = (TextView) rootView.findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
        describeView = (TextView) rootView.findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);
        secondMsgView = (TextView) rootView.findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
        secondTimeView = (TextView) rootView.findViewById(ResourceIds.Id.ft_trade_detail_second_time);
        detailLayout = (TextView) rootView.findViewById(ResourceIds.Id.ft_trade_detail_layout);
        fundNameView = (TextView) rootView.findViewById(ResourceIds.Id.ft_title_fund_name);
        fundCodeView = (TextView) rootView.findViewById(ResourceIds.Id.ft_title_fund_code);
        recommendLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.ft_trade_success_recommand_layout);
        recommendWebView = (WebView) rootView.findViewById(ResourceIds.Id.ft_trade_recommand_fund_web);
        // Hidden until showRecommend has a fund code and customer number; a WebView load error
        // hides it again.
        recommendLayout.setVisibility(View.GONE);

        detailLayout.setOnClickListener(this);
        if(fastCash){
            fundNameView.setText(fundName);
            fundCodeView.setText(fundCode);
            successMsgView.setText("快速取现成功");
            timeView.setText(moneyCount+"元");
            secondMsgView.setText("资金实时到账");
            secondTimeView.setText("请及时查看银行卡余额");
            detailLayout.setVisibility(View.GONE);
            // The quick path has no business code, so it passes null; showRecommend checks only
            // the fund code and customer number.
            showRecommend(null, fundCode, UserInfoUtil.getCustomerNumber(getActivity()));
        }else{
            // A stored value of "0" selects the ft_syb_enchashment text. Any other value,
            // including none, builds the redemption text plus a waiting-for-confirmation suffix.
            String type = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
            successMsgView.setText("0".equals(type)?getString(ResourceIds.Str.ft_syb_enchashment):
                    getString(ResourceIds.Str.ft_redemtion)+"成功，等待基金公司确认");
            // The "--" placeholders stay until a detail reply is parsed and updateDetailViews
            // replaces them.
            timeView.setText("--");
            secondMsgView.setText("资金到账时间");
            secondTimeView.setText("--");
            detailLayout.setVisibility(View.VISIBLE);
            // Without a serial number no request is sent, the placeholders remain, and a click on
            // the detail link only logs.
            if(null != appSheetSerialNo) {
                requestRedemptionDetail();
            }else{
                Log.d("SybEnchashmentThird","appsheetserialno is null");
            }
        }

        // 是否可以显示下载apk的广告
        if (ConfigUtils.canShowLoadApk()) {// 可以显示
            // Asynchronous; the banner views are created only if the callback later delivers a
            // bean that passes the checks in updateLoadApk.
            loadApkGuide(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_trade_sale_success");
        super.onPause();
    }

    /**
     * 点击方法
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // load_apk_layout only becomes clickable after initLoadApkViews registers this fragment on
        // it.
        int viewId = v.getId();
        if (viewId == ResourceIds.Id.right_btn) {
            goBack();
        } else if (viewId == ResourceIds.Id.ft_trade_detail_layout) {
            if(fastCash) {
                goBack();
            }else{
                showRedemptionDetail(appSheetSerialNo);
            }
        } else if (viewId == ResourceIds.Id.load_apk_layout) {
            postEventMethod("trade_success_download_app_onclick");
            // A bean may carry no URL, and then the click only posts the event.
            if (loadApkBean != null && loadApkBean.getUrl() != null) {
                StringUtils.openDownloadUrl(loadApkBean.getUrl(), getActivity());
            }
        }
    }

    /**
     * 获取显示下载apk的广告信息
     */
    private void loadApkGuide(final Context context) {

        // The listener can fire after the fragment has been detached, so isAdded is checked before
        // getActivity and the views are touched.
        AppInitDate.readLoadApkGuideData(context, new AppInitDate.onRequestLoadApkListener() {
            @Override
            public void onRequestSuccess(LoadApkBean loadApkBean) {
                if (!SybEnchashmentThirdFragment.this.isAdded()) {
                    return;
                }
                if (loadApkBean != null) {
                    showLoadApk(getActivity(), loadApkBean);
                }
            }
        });
    }

    /**
     * 显示下载apk的广告
     */
    private void showLoadApk(final Context context, final LoadApkBean loadApkBean) {

        // The callback thread is not known here, so views are updated directly on the main thread
        // and otherwise posted through mUiHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateLoadApk(context, loadApkBean);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateLoadApk(context, loadApkBean);
                }
            });
        }
    }

    private void updateLoadApk(Context context, LoadApkBean loadApkBean) {

        // All four must hold: a bean, an attached fragment, an isShow value of "0", and a bean
        // that reports itself valid. If any fails, the stub stays uninflated and nothing shows.
        if (loadApkBean != null
                && SybEnchashmentThirdFragment.this.isAdded()
                && "0".equals(loadApkBean.getIsShow()) && loadApkBean.isBeanValid()) {
            // A ViewStub replaces itself with its layout when inflated, so the banner views exist
            // only from this call on.
            initLoadApkViews();

            this.loadApkBean = loadApkBean;
            loadApkTitleView.setText(loadApkBean.getTitle());

            String loadApkContentOne = loadApkBean.getContentOne();
            String loadApkContentTwo = loadApkBean.getContentTwo();

            // A null or empty content line hides its TextView and does not show blank text; the
            // two lines are judged separately.
            if (loadApkContentOne != null && !"".equals(loadApkContentOne)) {
                loadApkContentOneView.setText(loadApkContentOne);
                loadApkContentOneView.setVisibility(View.VISIBLE);
            } else {
                loadApkContentOneView.setVisibility(View.GONE);
            }
            if (loadApkContentTwo != null && !"".equals(loadApkContentTwo)) {
                loadApkContentTwoView.setText(loadApkContentTwo);
                loadApkContentTwoView.setVisibility(View.VISIBLE);
            } else {
                loadApkContentTwoView.setVisibility(View.GONE);
            }
        }
    }

    private void initLoadApkViews() {

        bottomViewStub = (ViewStub) rootView.findViewById(ResourceIds.Id.success_bottom_layout);
        bottomViewStub.inflate();

        // The banner children are looked up from rootView, since the stub is no longer in the
        // layout once it has been inflated.
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.load_apk_layout);
        loadApkTitleView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_title);
        loadApkContentOneView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_content_one);
        loadApkContentTwoView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_content_two);
        layout.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // The back key runs the same unwinding as the close button, and the true result marks the
        // key as handled by this fragment.
        return true;
    }

    private void goBack() {
        // popBackStack with a name and flags 0 pops down to the named entry and keeps it. For
        // example, "process_singleFundDetail_syb_enchashment" returns to the "singleFundDetail"
        // entry.
        if ("process_singleFundDetail_syb_enchashment".equals(process)) {
            getFragmentManager().popBackStack("singleFundDetail", 0);
        }else if("process_syb_goto_singlefunddetail".equals(process)){
            getFragmentManager().popBackStack("syb", 0);
        }else if("process_home_goto_syb_singlefunddetail".equals(process)){
            // This route clears every back-stack entry, not one named target.
            popAllBackStack();
        }else{
            // The default covers a null or unknown process: the whole activity closes when hosted
            // in FundTradeActivity, and otherwise one entry is popped.
            if (getActivity() instanceof FundTradeActivity) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    private void popAllBackStack() {
        // The count is read once because popBackStack is asynchronous. The loop queues one pop per
        // entry counted at the start: three entries give three queued pops.
        int count = getFragmentManager().getBackStackEntryCount();
        while (count > 0) {
            getFragmentManager().popBackStack();
            count--;
        }
    }

    //赎回详情
    private void showRedemptionDetail(String appsheetserialno) {
        // A null or empty serial number only logs an error, and no navigation happens.
        if(appsheetserialno != null && !"".equals(appsheetserialno)) {
            postEventMethod("redemption_success_detail_onclick");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("appsheetserialno", appSheetSerialNo);
            // The detail fragment is told it came from this page through the
            // "process_singleFundDetail" tag.
            bundle.putString("process","process_singleFundDetail");
            TradeRedemptionDetailFragment fragment = new TradeRedemptionDetailFragment();
            fragment.setArguments(bundle);
            ft.replace(ResourceIds.Id.content, fragment);
            // Adding to the back stack under "sybenchashsuccess" lets back from the detail
            // fragment return to this page.
            ft.addToBackStack("sybenchashsuccess");
            ft.commit();
        }else{
            Log.e("SybEnchashmentThirdFragment", "appsheetserialno is null");
        }
    }

    /**
     * 请求赎回详情数据
     */
    private void requestRedemptionDetail() {
        // The progress bar shown here is hidden in both onData and onError, so every reply path
        // clears it.
        displayProgressBarLay();
        RequestParams params = new RequestParams();
        // The customer number goes in the URL path, and the serial number is sent as the
        // appsheetserialno parameter.
        params.url = StringUtils.buildRequestUrl("/rs/query/redemptiontradelist/"
                + UserInfoUtil.getCustomerNumber(getActivity()));
        params.requestMethod = 0;
        HashMap<String, String> addPramMap = new HashMap<String, String>();
        addPramMap.put("appsheetserialno", appSheetSerialNo);
        params.params = addPramMap;
        // This fragment is the listener, so the reply arrives in onData or onError.
        RequestSender.sendRequest(params, this, getActivity(), true);
    }

    @Override
    public void onData(byte[] responseData, String cacheKey) {
        hideProgressBarLay();
        // A null body counts as a failed reply; the toast needs an attached fragment because
        // getString needs a context.
        if (responseData == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
            }
            return;
        } else if (responseData != null) {
            try {
                // UTF-8 is present on every Java platform, so the encoding catch below does not
                // occur in practice.
                String dataString = new String(responseData, "utf-8");
                try {
                    JSONObject json = new JSONObject(dataString);
                    parseRedemptionDetail(json);
                    // The screen refreshes only when parsing produced a detail. If the first reply
                    // fails to parse, redemptionDetail stays null and the placeholders remain.
                    if(redemptionDetail != null) {
                        postEventMethod("trade_melretor_trade_over_onclick");
                        if (isAdded()) {
                            updateDetailViews();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析申请单详情json
     *
     * @param json
     */
    private void parseRedemptionDetail(JSONObject json) {
        // Saved so that a failed parse keeps whatever detail an earlier reply produced.
        RedemptionTradeDetail previousDetail = redemptionDetail;
        try {

            // A missing singleData object or ov_cursor array throws at once and goes to the same
            // restore in the catch.
            JSONObject jsonSingleData = json.getJSONObject("singleData");
            JSONArray array = jsonSingleData.getJSONArray("ov_cursor");
            int length = array.length();

            // Each row replaces redemptionDetail, so the last row is kept: with two rows the
            // second is shown. An empty array leaves the earlier value unchanged.
            for (int i = 0; i < length; i++) {
                JSONObject tempJson = array.getJSONObject(i);

                redemptionDetail = new RedemptionTradeDetail();
                // getString throws JSONException on a missing key. The catch below then ends the
                // loop and puts back the earlier redemptionDetail, so no partly filled row is shown.
                redemptionDetail.setSeq(tempJson.getString("seq"));
                redemptionDetail.setVc_fundcode(tempJson.getString("vc_fundcode"));
                redemptionDetail.setVc_fundname(tempJson.getString("vc_fundname"));
                redemptionDetail.setNum(tempJson.getString("num"));
                redemptionDetail.setCancelflag(tempJson.getString("cancelflag"));
                redemptionDetail.setVc_accepttime(tempJson.getString("vc_accepttime"));
                redemptionDetail.setVc_transactionaccountid(tempJson.getString("vc_transactionaccountid"));
                redemptionDetail.setVc_transactiondate(tempJson.getString("vc_transactiondate"));
                redemptionDetail.setVc_transactiontime(tempJson.getString("vc_transactiontime"));
                redemptionDetail.setC_sharetype(tempJson.getString("c_sharetype"));
                redemptionDetail.setVc_businesscode(tempJson.getString("vc_businesscode"));
                redemptionDetail.setNd_nav(tempJson.getString("nd_nav"));
                redemptionDetail.setC_confirmflagname(tempJson.getString("c_confirmflagname"));
                redemptionDetail.setC_confirmflag(tempJson.getString("c_confirmflag"));
                redemptionDetail.setVc_bankaccount(tempJson.getString("vc_bankaccount"));
                redemptionDetail.setVc_bankname(tempJson.getString("vc_bankname"));
                redemptionDetail.setCapitalmethod(tempJson.getString("capitalmethod"));
                redemptionDetail.setCapitalmethodname(tempJson.getString("capitalmethodname"));
                redemptionDetail.setVc_appsheetserialno(tempJson.getString("vc_appsheetserialno"));
                redemptionDetail.setNd_applicationvol(tempJson.getString("nd_applicationvol"));
                redemptionDetail.setNd_confirmedamount(tempJson.getString("nd_confirmedamount"));
                redemptionDetail.setLargeredemptionflag(tempJson.getString("largeredemptionflag"));
                redemptionDetail.setVc_confirmtime(tempJson.getString("vc_confirmtime"));
                redemptionDetail.setVc_toaccounttime(tempJson.getString("vc_toaccounttime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            redemptionDetail = previousDetail;
        }
    }

    @Override
    public void onError(Object error, String cacheKey) {
        // A failed request also hides the progress bar, so the spinner never stays up after either
        // callback.
        hideProgressBarLay();
        if (isAdded()) {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
        }
    }

    private void updateDetailViews() {
        // Work is posted to mUiHandler, and isAdded and the detail are checked again inside the
        // runnable because the fragment may detach before it runs.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(SybEnchashmentThirdFragment.this.isAdded() && redemptionDetail != null) {
                    fundNameView.setText(redemptionDetail.getVc_fundname());
                    fundCodeView.setText(redemptionDetail.getVc_fundcode());
                    String type = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
                    successMsgView.setText("0".equals(type)?getString(ResourceIds.Str.ft_syb_enchashment):
                            getString(ResourceIds.Str.ft_redemtion)+"成功，等待基金公司确认");
                    // The application volume from the reply is shown with the yuan suffix, just as
                    // the quick path shows moneyCount.
                    timeView.setText(redemptionDetail.getNd_applicationvol()+"元");
                    describeView.setText("以"+formatTradeDate()+"日净值成交");
                    secondMsgView.setText("资金到账时间");
                    secondTimeView.setText(formatArrivalTime(redemptionDetail.getVc_toaccounttime()));
                    detailLayout.setVisibility(View.VISIBLE);
                    // Business code and fund code are passed, but showRecommend checks only the
                    // fund code and customer number before loading its fixed page.
                    showRecommend(redemptionDetail.getVc_businesscode(),
                            redemptionDetail.getVc_fundcode(),
                            UserInfoUtil.getCustomerNumber(SybEnchashmentThirdFragment.this.getActivity()));
                }
            }
        });
    }

    private String formatTradeDate() {
        // Reached only from updateDetailViews after its null check, so redemptionDetail is set
        // here. The date is reformatted from yyyyMMdd to MM-dd.
        String tradeDate = redemptionDetail.getVc_transactiondate();
        tradeDate = DateFormatUtil.formatDate(tradeDate,"yyyyMMdd","MM-dd");
        return tradeDate;
    }

    private String formatArrivalTime(String arrivalTime){
        // Converts the arrival time from "yyyy.MM.dd HH:mm" to month, day and time with the
        // Chinese month and day markers.
        arrivalTime = DateFormatUtil.formatDate(arrivalTime,"yyyy.MM.dd HH:mm","MM月dd日 HH:mm");
        return arrivalTime;
    }

    private void showRecommend(String businessCode, String code,String customerNumber){
        // The page URL is fixed and does not depend on the fund or business code; those values
        // only gate whether the block is shown.
        if(isAdded() && code != null && customerNumber != null){
            recommendLayout.setVisibility(View.VISIBLE);
            loadRecommendPage(recommendWebView, StringUtils.buildPageUrl("/public/result_mob/sale.html"));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadRecommendPage(WebView view,String url){
        if(getActivity() != null && view != null && url != null){
            // JavaScript is enabled for the recommendation page, and the SetJavaScriptEnabled lint
            // suppression above goes with this line.
            view.getSettings().setJavaScriptEnabled(true);
            view.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every URL keeps the WebView from navigating itself. tel:
                    // links do nothing; other links go to ActionRouter, and the event is posted
                    // only when it reports a handled route.
                    if(!url.startsWith("tel:")) {
                        if (ActionRouter.route(url, getActivity())) {
                            postEventMethod("trade_melretor_recommand_redemption_onclick");
                        }
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error hides the whole recommendation block, so no broken page is
                    // left on screen.
                    setRecommendVisible(false);
                }

                @SuppressLint("NewApi")
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default WebViewClient cancels the load on an SSL error, and the block is
                    // then hidden in the same way as for a load error.
                    super.onReceivedSslError(view, handler, error);
                    setRecommendVisible(false);
                }
            });
            // The client is set before loadUrl so that its callbacks apply to this load.
            view.loadUrl(url);
        }
    }

    /**
     * Both callers in this class pass false, from the two WebView error callbacks.
     */
    private void setRecommendVisible(boolean visible){
        if(visible){
            recommendLayout.setVisibility(View.VISIBLE);
        }else{
            recommendLayout.setVisibility(View.GONE);
        }
    }
}
