/*
 * Shows the result page after a recharge or purchase and fills it with the order detail fetched
 * from the trade server. onCreate reads the trade context from the arguments. onCreateView shows
 * placeholder text and sends the detail request keyed by the sheet serial number. The reply
 * reaches onData, where handleTradeResponse parses it into tradeDetail, refreshResultView fills
 * the views on the UI handler, and requestFundInfo looks the fund up so addToWatchlist can save it
 * locally if it is not saved yet. Clicks lead to buying again, bank card management, the order
 * detail page, an optional download guide link, or back navigation chosen by the process string.
 * The fragment listens for network changes from onCreate until onDestroy, and each reconnect sends
 * the detail request again.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.LoadApkBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.ShenBuyTradeDetail;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatUtil;
import unnamed.RequestSender;
import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;

/**
 * Acts as the trade-server callback through onData and onError, the click handler for every
 * clickable view in the layout, and the network listener registered with ConnectionChangeReceiver.
 */
public class SybRechargeThirdFragment extends BaseFragment implements ResponseListener,
        View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {
    private TextView fundNameView = null;
    private TextView fundCodeView = null;

    private TextView firstMsgView = null;
    private TextView firstTimeView = null;
    private TextView firstDescribeView = null;

    private TextView secondMsgView = null;
    private TextView secondTimeView = null;

    private LinearLayout recommendLayout = null;
    private RelativeLayout buyAgainLayout = null;
    private RelativeLayout addBankCardLayout = null;

    private ViewStub bottomStub = null;

    private LoadApkBean loadApkBean = null;
    private TextView loadApkContentOneView = null;
    private TextView loadApkContentTwoView = null;
    private TextView loadApkTitleView = null;

    private WebView recommendWebView = null;

    /**
     * Key of the order: it is sent as the query parameter, appended to analytics events and passed
     * to the detail page.
     */
    private String appSheetSerialNo = null;
    /**
     * Stays null until a response parses; buyAgain and refreshResultView both check it before use.
     */
    private ShenBuyTradeDetail tradeDetail = null;
    /**
     * Chooses the pop target in handleBack and is forwarded unchanged to SybRechargeFragment on
     * buy again.
     */
    private String process = null;
    private boolean isAddBankCard = false;
    private boolean isBuyAgain = false;
    /**
     * This value and bankCardPosition are only carried through to the buy-again bundle.
     */
    private String bankBuyMoney;
    private int bankCardPosition;

    /** 子页面基金code **/
    private String fundCode = null;

    private View rootView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The activity is notified only when the host is not FundTradeActivity; handleBack makes
        // the same host distinction when choosing between finishing and popping.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8),
                    getActivity());
        }
        UserInfoUtil.resetState();
        // Without arguments every field keeps its default (null strings, false flags, position 0),
        // so fundCode stays null and setPageName builds ".trade_result_chongzhi_null" through
        // string concatenation.
        Bundle args = getArguments();
        if (args != null) {
            appSheetSerialNo = args.getString("appSheetSerialNo");
            process = args.getString("process");
            isAddBankCard = args.getBoolean("isAddBankCard");
            isBuyAgain = args.getBoolean("isBuyAgain");
            bankBuyMoney = args.getString("bank_buy_money");
            bankCardPosition = args.getInt("bank_card_position");
            fundCode = args.getString("code");
        }
        // Registered here and removed in onDestroy, so onNetworkConnected can fire for as long as
        // the fragment exists, even while it has no view.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        // Must follow the argument reading, because pageName embeds fundCode.
        setPageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(
                ResourceIds.Layout2.ft_trade_success_layout, containers,
                false);
        rootView.findViewById(ResourceIds.Id.right_btn)
                .setOnClickListener(this);
        rootView.findViewById(ResourceIds.Id.ft_trade_detail_layout)
                .setOnClickListener(this);
        firstMsgView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
        firstTimeView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
        firstDescribeView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);
        secondMsgView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
        secondTimeView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_trade_detail_second_time);
        fundNameView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_title_fund_name);
        fundCodeView = (TextView) rootView
                .findViewById(ResourceIds.Id.ft_title_fund_code);

        recommendLayout = (LinearLayout) rootView
                .findViewById(ResourceIds.Id.ft_trade_success_recommand_layout);
        recommendWebView = (WebView) rootView
                .findViewById(ResourceIds.Id.ft_trade_recommand_fund_web);
        // The recommendation block starts hidden and the web view found above is not loaded here.
        recommendLayout.setVisibility(View.GONE);
        buyAgainLayout = (RelativeLayout) rootView
                .findViewById(ResourceIds.Id.buy_again);
        addBankCardLayout = (RelativeLayout) rootView
                .findViewById(ResourceIds.Id.add_other_bank_card);
        // 根据配置显示充值或购买文案
        String name = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
        // The conditional operator binds before the concatenation, so a config value of "0" shows
        // only the recharge string, while any other value, null included, shows the buy string
        // followed by the confirmation suffix.
        firstMsgView.setText("0".equals(name) ? getString(ResourceIds.Str.ft_syb_recharge) : getString(ResourceIds.Str.ft_buy) + "成功，等待基金公司确认");
        // Placeholder amount and time; refreshResultView replaces them once the detail arrives.
        firstTimeView.setText("0元");
        secondMsgView.setText("份额到账时间");
        secondTimeView.setText("0:00");
        buyAgainLayout.setOnClickListener(this);
        addBankCardLayout.setOnClickListener(this);
        // Both visibility updates need the layouts found above, and they may post analytics tip
        // events when shown.
        updateBankView();
        updateBuyAgainView();
        // Sent on every view creation, so returning to this fragment after its view was destroyed
        // queries the order again.
        requestTradeDetail();
        //开关
        if (ConfigUtils.isSwitchOn()) {
            loadGuideData(getActivity());
        }
        return rootView;
    }

    private void setPageName() {
        // Used as the prefix for the finish, details and download events in onClick.
        pageName = ".trade_result_chongzhi_" + fundCode;
    }

    /**
     * @param context
     */
    private void loadGuideData(final Context context) {
        // The listener checks isAdded and a non-null bean before handing off, since the result may
        // arrive after the fragment has left its activity.
        AppInitDate.readLoadApkGuideData(context, new AppInitDate.onRequestLoadApkListener() {
            @Override
            public void onRequestSuccess(LoadApkBean bean) {
                if (isAdded() && bean != null) {
                    showGuideData(getActivity(), bean);
                }
            }
        });
    }

    /**
     * 显示引导架设数据
     * @param bean
     */
    private void showGuideData(final Context context, final LoadApkBean bean) {
        // Views must be touched on the main thread, so a call from another thread is posted to
        // mUiHandler instead of binding directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bindGuideData(context, bean);
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    bindGuideData(context, bean);
                }
            });
        }
    }

    private void bindGuideData(Context context, LoadApkBean bean) {
        // Checked again because a posted runnable can run after the fragment is detached.
        if (bean != null && isAdded()) {
            // The guide appears only when isShow is "0" and the bean validates; otherwise the stub
            // stays uninflated and loadApkBean stays null, so no download click can be handled.
            if ("0".equals(bean.getIsShow()) && bean.isBeanValid()) {
                // Must come before the text calls below, because the guide views exist only after
                // the stub is inflated.
                inflateBottomLayout();
                loadApkBean = bean;
                loadApkTitleView.setText(bean.getTitle());
                String contentOne = bean.getContentOne();
                String contentTwo = bean.getContentTwo();

                // A null or empty content line is hidden rather than shown blank, and each line is
                // handled on its own.
                if (contentOne != null && !"".equals(contentOne)) {
                    loadApkContentOneView.setText(contentOne);
                    loadApkContentOneView.setVisibility(View.VISIBLE);
                } else {
                    loadApkContentOneView.setVisibility(View.GONE);
                }

                if (contentTwo != null && !"".equals(contentTwo)) {
                    loadApkContentTwoView.setText(contentTwo);
                    loadApkContentTwoView.setVisibility(View.VISIBLE);
                } else {
                    loadApkContentTwoView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 加载底部下载引导布局
     */
    private void inflateBottomLayout() {
        // A ViewStub can be inflated only once and is replaced in the tree by its layout, so this
        // lookup expects a fresh stub for each created view.
        bottomStub = (ViewStub)rootView.findViewById(ResourceIds.Id.success_bottom_layout);
        bottomStub.inflate();
        RelativeLayout loadApkLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.load_apk_layout);
        loadApkTitleView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_title);
        loadApkContentOneView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_content_one);
        loadApkContentTwoView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_content_two);
        // Routes the guide tap to onClick, where the load_apk_layout branch opens the bean's url.
        loadApkLayout.setOnClickListener(this);
    }

    private void buyAgain() {
        // tradeDetail is still null while the request is pending or after it failed, so the user
        // is told to retry instead of opening an empty purchase page.
        if (tradeDetail == null) {
            showToast(getString(ResourceIds.Str.ft_error_request_tips), true);
        } else {
            Bundle bundle = new Bundle();
            // Name and code come from the server's order detail, not from the fundCode argument.
            bundle.putString("name", tradeDetail.getVc_fundname());
            bundle.putString("code", tradeDetail.getVc_fundcode());
            bundle.putString("process", process);
            bundle.putInt("bank_card_position",bankCardPosition);
            bundle.putString("bank_buy_money",bankBuyMoney);
            // Marks the new purchase page as opened through buy again.
            bundle.putString("shouyibao_buy","buy_again");
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new SybRechargeFragment();
            fragment.setArguments(bundle);
            ft.replace(ResourceIds.Id.content, fragment);
            // Added to the back stack, so back from the purchase page returns to this result page.
            ft.addToBackStack("singleFundDetail_add");
            ft.commit();
        }
    }

    /**
     * 添加其他银行卡
     */
    private void openBankCardManager() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.Id.content, new MyAccountBankCardFragment());
        // Kept on the back stack under its own name, so back from card management returns here.
        ft.addToBackStack("toBankCardManager");
        ft.commit();
    }

    /**
     * 从交易服务器获取交易明细
     */
    private void requestTradeDetail() {
        // The progress bar shown here is hidden in onData or onError, whichever the sender calls.
        displayProgressBarLay();
        RequestParams params = new RequestParams();
        // The user id is part of the path, and the serial number goes in the parameter map.
        params.url = StringUtils.getTradeUrl("/rs/query/shenbuytradelist/"
                + UserInfoUtil.getUserId(getActivity()));
        params.requestMethod = 0;
        HashMap<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("appsheetserialno", appSheetSerialNo);
        params.params = valueMap;
        RequestSender.send(params, this, getActivity(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_trade_buysyb_success");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the id selects one action.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.Id.buy_again) {
            postEventMethod("trade_buy_success_rebuy_onclick");
            buyAgain();
        } else if (id == ResourceIds.Id.add_other_bank_card) {
            postEventMethod("trade_buy_success_bank_onclick");
            openBankCardManager();
        } else if (id == ResourceIds.Id.right_btn) {
            // Navigation runs before the finish event is posted, and both use the current process
            // and pageName.
            handleBack();
            postEvent(pageName+".finish");
        } else if (id == ResourceIds.Id.ft_trade_detail_layout) {
            // The event carries the serial number so the opened order can be told apart.
            postEvent(pageName+".details","trade_order_details_"+appSheetSerialNo);
            openTradeDetail(appSheetSerialNo);
        } else if (id == ResourceIds.Id.load_apk_layout
                && loadApkBean!=null && loadApkBean.getUrl()!=null) {
            StringUtils.openUrl(loadApkBean.getUrl(), getActivity());
            postEvent(pageName+".down");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the key as consumed after running the same navigation as the right
        // button.
        handleBack();
        return true;
    }

    /**
     * 处理返回键和清除栈
     */
    private void handleBack() {
        // popBackStack with flag 0 pops down to the named entry and keeps it, so the user lands on
        // the single-fund detail or the syb page.
        if ("process_singleFundDetail_syb_recharge".equals(process)) {
            getFragmentManager().popBackStack("singleFundDetail", 0);
        } else if ("process_syb".equals(process)) {
            getFragmentManager().popBackStack("syb", 0);
        }else if ("process_home_goto_syb_singlefunddetail".equals(process)) {
            // Entering from home clears the whole stack instead of stopping at a named entry.
            popAllBackStack();
        }else if("process_sybfragment_recharge".equals(process) || "process_nologin_sybfragment_recharge".equals(process)){
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the "sybfragment" entry is popped as well and
            // the page beneath it shows.
            getFragmentManager().popBackStack("sybfragment",1);
        }else {
            // For any other process, including null, a FundTradeActivity host is finished, while
            // any other host only pops the top entry.
            if(getActivity() instanceof FundTradeActivity){
                getActivity().finish();
            }else{
                getFragmentManager().popBackStack();
            }
        }
    }

    private void updateBuyAgainView() {
        // Shown only when the caller asked for it and the config switch is off; showing it also
        // posts the tip event.
        if (isBuyAgain && !ConfigUtils.isSwitchOn()) {
            postEventMethod("trade_buy_success_rebuy_tip");
            buyAgainLayout.setVisibility(View.VISIBLE);
        } else {
            buyAgainLayout.setVisibility(View.GONE);
        }
    }

    private void updateBankView() {
        // Same rule as the buy-again entry, driven by the isAddBankCard argument.
        if (isAddBankCard && !ConfigUtils.isSwitchOn()) {
            postEventMethod("trade_buy_success_bank_tip");
            addBankCardLayout.setVisibility(View.VISIBLE);
        } else {
            addBankCardLayout.setVisibility(View.GONE);
        }
    }

    private void popAllBackStack() {
        // popBackStack is asynchronous, so the count is read once and one pop is queued per entry;
        // with 3 entries, 3 pops are queued and the stack ends empty.
        int current = getFragmentManager().getBackStackEntryCount();
        while (current > 0) {
            getFragmentManager().popBackStack();
            current--;
        }
    }

    /**
     * 打开交易详情界面
     * @param appsheetserialno
     */
    private void openTradeDetail(String appsheetserialno) {
        // A null or empty serial number only logs an error, because the detail page needs it to
        // query the order.
        if (appsheetserialno != null && !"".equals(appsheetserialno)) {
            postEventMethod("shenbuy_success_detail_onclick");
            FragmentTransaction ft = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            Bundle params = new Bundle();
            // The field is used rather than the parameter; the only caller passes the field, so
            // both hold the same value.
            params.putString("appsheetserialno", appSheetSerialNo);
            // Tells the detail page it was opened from a trade success page in the single-fund
            // flow.
            params.putString("process", "process_singleFundDetail");
            params.putString("process_isTradeSuccess",
                    "process_fundTradeSuccess");
            TradeShenBuyDetailFragment detailFragment = new TradeShenBuyDetailFragment();
            detailFragment.setArguments(params);
            ft.replace(ResourceIds.Id.content, detailFragment);
            ft.addToBackStack("sybrechargesuccess");
            ft.commit();
        } else {
            Log.e("SybRechargeThirdFragment", "appsheetserialno is null");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver stops calling back after the
        // fragment is gone.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onData(byte[] buff, String id) {
        // Hidden first, so the progress bar goes away whatever the outcome.
        hideProgressBarLay();
        // A null body means no usable response; the toast needs isAdded because getString requires
        // an attached fragment.
        if (buff == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
            }
        } else if (buff != null) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch below does not
                // run for this call.
                String data = new String(buff, "utf-8");
                if (isAdded()) {
                    handleTradeResponse(data);
                    // tradeDetail may still hold an earlier response's result, for example after a
                    // reconnect, and the view refresh and fund lookup then repeat with it.
                    if (tradeDetail != null) {
                        refreshResultView();
                        requestFundInfo(tradeDetail.getVc_fundcode());
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 交易服务器响应
     *
     * @param data
     */
    private void handleTradeResponse(String data) {
        try {
            // getString throws when "message" or "code" is missing, which lands in the catch and
            // shows the generic error.
            JSONObject jsonObject = new JSONObject(data);
            String msg = jsonObject.getString("message");
            String code = jsonObject.getString("code");
            // Only code "0000" counts as success; any other code shows the server message.
            if (code.equals("0000")) {
                postEventMethod("trade_melretor_trade_over_onclick");
                parseTradeDetail(jsonObject);
            } else {
                // The server message is replaced by the generic tip when it is empty or reads
                // "null" in any letter case, so "NULL" also gives the generic text.
                showToast(
                        msg == null || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault())) ? getString(ResourceIds.Str.ft_response_error_tip)
                                : msg, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
        }

    }

    /**
     * 解析交易明细
     *
     * @param jsonObject
     */
    private void parseTradeDetail(JSONObject jsonObject) {
        // Kept so a parse failure can restore the state from before this response.
        ShenBuyTradeDetail previous = tradeDetail;
        try {
            JSONObject single = jsonObject.getJSONObject("singleData");
            JSONArray array = single.getJSONArray("ov_cursor");
            // Each element replaces tradeDetail, so the last one wins: with 2 entries the detail
            // comes from index 1, and an empty array leaves tradeDetail unchanged.
            int lenth = array.length();
            for (int i = 0; i < lenth; i++) {
                JSONObject obj = array.getJSONObject(i);
                // tradeDetail is assigned before its fields are filled. If a key is missing,
                // getString throws and tradeDetail goes back to the value it held before this
                // response.
                tradeDetail = new ShenBuyTradeDetail();
                tradeDetail.setSeq(obj.getString("seq"));
                tradeDetail.setVc_fundcode(obj.getString("vc_fundcode"));
                tradeDetail.setVc_fundname(obj.getString("vc_fundname"));
                tradeDetail.setNum(obj.getString("num"));
                tradeDetail.setCancelflag(obj.getString("cancelflag"));
                tradeDetail.setVc_accepttime(obj.getString("vc_accepttime"));
                tradeDetail.setVc_transactionaccountid(obj
                        .getString("vc_transactionaccountid"));
                tradeDetail.setVc_transactiondate(obj
                        .getString("vc_transactiondate"));
                tradeDetail.setVc_transactiontime(obj
                        .getString("vc_transactiontime"));
                tradeDetail.setC_sharetype(obj.getString("c_sharetype"));
                tradeDetail.setVc_businesscode(obj.getString("vc_businesscode"));
                tradeDetail.setNd_applicationamount(obj
                        .getString("nd_applicationamount"));
                tradeDetail.setNd_confirmedvol(obj.getString("nd_confirmedvol"));
                tradeDetail.setNd_nav(obj.getString("nd_nav"));
                tradeDetail.setC_confirmflagname(obj
                        .getString("c_confirmflagname"));
                tradeDetail.setC_checkflag(obj.getString("c_checkflag"));
                tradeDetail.setVc_bankaccount(obj.getString("vc_bankaccount"));
                tradeDetail.setVc_bankname(obj.getString("vc_bankname"));
                tradeDetail.setCapitalmethod(obj.getString("capitalmethod"));
                tradeDetail.setCapitalmethodname(obj
                        .getString("capitalmethodname"));
                tradeDetail.setVc_appsheetserialno(obj
                        .getString("vc_appsheetserialno"));
                tradeDetail.setCheckflagname(obj.getString("checkflagname"));
                tradeDetail.setC_confirmflag(obj.getString("c_confirmflag"));
                tradeDetail.setVc_confirmtime(obj.getString("vc_confirmtime"));
                tradeDetail.setVc_toaccounttime(obj
                        .getString("vc_toaccounttime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Restores the saved detail, so a broken response never leaves a half-filled object
            // behind.
            tradeDetail = previous;
        }
    }

    /**
     * 刷新最终显示界面
     */
    private void refreshResultView() {
        // Posted so the views change on the UI thread; isAdded and tradeDetail are checked again
        // when the runnable actually runs.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && tradeDetail != null) {
                    // 根据配置显示充值或购买文案
                    String name = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
                    firstMsgView.setText("0".equals(name) ? getString(ResourceIds.Str.ft_syb_recharge) : getString(ResourceIds.Str.ft_buy) + "成功，等待基金公司确认");
                    // The amount string is shown as received, followed by the yuan unit.
                    firstTimeView.setText(tradeDetail.getNd_applicationamount() + "元");
                    // The transaction date is converted from yyyyMMdd to MM-dd before it is put
                    // into the net-value sentence.
                    firstDescribeView.setText("以" + getTradeDateText() + "日净值成交");
                    secondMsgView.setText("份额到账时间");
                    // The confirm time is reformatted from "yyyy.MM.dd HH:mm" into month, day and
                    // time with Chinese unit characters.
                    secondTimeView.setText(formatConfirmTime(tradeDetail.getVc_confirmtime()));
                    fundNameView.setText(tradeDetail.getVc_fundname());
                    fundCodeView.setText(tradeDetail.getVc_fundcode());
                }
            }
        });
    }

    /**
     * Reads tradeDetail without a null check; its only caller runs it inside the non-null branch.
     */
    private String getTradeDateText() {
        return DateFormatUtil.convert(tradeDetail.getVc_transactiondate(),
                "yyyyMMdd", "MM-dd");
    }

    /**
     * 请求基金数据加入数据加入自选
     */
    private void requestFundInfo(String fundCode) {
        if (isAdded()) {
            // The fund code is the second path segment and every other segment is "0".
            String host = StringUtils.getDataUrl("/interface/net/index/");
            // /interface/net/index/0/621002/0/0/0/0/0/0/0/0
            String url = StringUtils.buildPath(host, "0", fundCode, "0", "0", "0",
                    "0", "0", "0", "0", "0");
            // Only receive does any work; timeout, success and failure notices are empty, so a
            // failed lookup stays silent.
            MiddleProxy.request(new RequestCallback() {
                @Override
                public void showWatingDialog() {
                }

                @Override
                public void receive(String s, Object o) {
                    byte[] buff = (byte[]) o;
                    String data = null;
                    try {
                        data = new String(buff, "utf-8");
                        // The body is unwrapped before parsing; parseFundInfo expects an object
                        // with "error" and "data" members.
                        data = StringUtils.unwrapResponse(data);
                        Map<String, String> fundInfo = parseFundInfo(data);
                        // A null map means the error id was not "0" or the JSON was incomplete,
                        // and then nothing is saved.
                        if (fundInfo != null) {
                            addToWatchlist(fundInfo.get("code"),
                                    fundInfo.get("name"), fundInfo.get("type"));
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void notifyRequestTimeout(String s) {
                }

                @Override
                public void notifyRequestSuccess(String s) {
                }

                @Override
                public void notifyRequestFail(String s) {
                }
            }, url);
        }

    }

    private Map<String, String> parseFundInfo(String data) {
        // map becomes non-null only after all three fields have been read, so callers get either
        // null or a map holding type, name and code.
        Map<String, String> map = null;
        Map<String, String> result = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(data);
            JSONObject main = json.getJSONObject("error");
            String id = main.getString("id");
            if ("0".equals(id)) {
                JSONObject item = json.getJSONObject("data");
                String type = item.getString("type");
                String name = item.getString("name");
                String code = item.getString("code");
                result.put("type", type);
                result.put("name", name);
                result.put("code", code);
                map = result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    private void addToWatchlist(String fundCode, String fundName, String type) {
        // Nothing happens if any field is null or the code is already saved locally, so repeated
        // responses never add a duplicate.
        if (fundCode != null && fundName != null && type != null
                && !StringUtils.isFundSaved(getContext(), fundCode)) {
            // Only the type "货币型" maps to type id "1"; any other type, for example a bond fund,
            // gets "0".
            String typeId = "0";
            if ("货币型".equals(type)) {
                typeId = "1";
            }
            FundInfo fundInfo = new FundInfo();
            fundInfo.setFundName(fundName);
            fundInfo.setId(fundCode);
            // Net value and rate are stored as "--" placeholders, since the lookup above returns
            // only type, name and code.
            fundInfo.setNav("--");
            fundInfo.setRate("--");
            fundInfo.setFundType(typeId);
            // Success tells the user the fund was added; failure is ignored.
            SynchronizeFundUtil.SynchronizeFundAddListener l = new SynchronizeFundUtil.SynchronizeFundAddListener() {
                @Override
                public void addSynchronizeFundSuccess() {
                    showToast("√已为您添加至自选基金", false);
                }

                @Override
                public void addSynchronizeFundFail() {
                }
            };
            // Stored under the "financing" group, keyed by the fund code.
            MiddleProxy.fundDataBase.saveObjectToDb(getContext(), "financing",
                    fundInfo, fundCode, l, false);

        }
    }

    @Override
    public void onError(Object o, String s) {
        // Mirrors onData: the progress bar always hides, but the toast needs an attached fragment.
        hideProgressBarLay();
        if (isAdded()) {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
        }

    }

    private String formatConfirmTime(String targetTime) {
        return DateFormatUtil.convert(targetTime, "yyyy.MM.dd HH:mm",
                "MM月dd日 HH:mm");
    }

    @Override
    public void onNetworkConnected() {
        // Each reconnect shows the progress bar again and re-queries the order, replacing
        // tradeDetail if the response parses.
        if (isAdded()) {
            requestTradeDetail();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }
}
