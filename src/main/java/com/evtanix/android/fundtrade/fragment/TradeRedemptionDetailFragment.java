/*
 * Loads one redemption order by its serial number, turns the server reply into a trade detail plus
 * a list of confirmation results, and draws a three-step timeline (apply, confirm, payout) whose
 * wording, icons and footer depend on the confirm flag. onCreateView triggers the query, onData
 * receives both the query reply and the reply to a revoke request and tells them apart by URL, and
 * any redraw is posted through the shared handler. The cancel button opens a password dialog whose
 * confirm path posts a revoke and, on success, clears caches and queries the detail again. A
 * single dialog field is shared by the loading and processing dialogs, and the process argument
 * decides both back navigation and whether cancelling is offered.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RedemptionResultDetail;
import com.evtanix.android.fundtrade.obj.RedemptionTradeDetail;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DateFormatUtil;
import unnamed.NumberFormatUtil;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 *  赎回详情
 */
public class TradeRedemptionDetailFragment extends BaseFragment implements ResponseListener, View.OnClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener {

    private ImageView leftButton = null;
    private Button cancelButton = null;

    /**
     * Read from the arguments and sent as the only query parameter; it stays null if no arguments
     * were given.
     */
    private String appSheetSerialNo = null;
    /**
     * Never read here except to be copied unchanged into the revoke body.
     */
    private String checkFlag = null;
    /**
     * Holds the entry parsed from the last successful query; it stays null until then, and both
     * rendering and the cancel dialog check it before doing anything.
     */
    private RedemptionTradeDetail tradeDetail = null;
    /**
     * Flattened confirmation results; the failed, convert-fail and redeemed states read only the
     * first element and draw nothing when the list is null or empty.
     */
    private List<RedemptionResultDetail> resultDetails = null;
    private TextView noText = null;
    private TextView appSheetSerialNoText = null;
    private TextView fundNameText = null;
    private TextView fundCodeText = null;
    private TextView tradeTypeText = null;
    private TextView bankNameText = null;
    private TextView amountText = null;
    private TextView tradeMsgText = null;
    private TextView amountTypeText = null;
    private LinearLayout belowLayout = null;
    /**
     * The timeline widgets below are reassigned by each call of inflateBelowLayout, so they always
     * point into the most recently inflated timeline, not the one currently attached.
     */
    private ImageView firstImg = null;
    private ImageView secondImg = null;
    private ImageView thirdImg = null;
    private TextView firstMsgText = null;
    private TextView secondMsgText = null;
    private TextView thirdMsgText = null;
    private TextView firstTimeText = null;
    private TextView secondTimeText = null;
    private TextView thirdTimeText = null;
    private TextView firstDescribeText = null;
    private TextView secondDescribeText = null;
    private TextView firstTimeAdditionText = null;
    private ImageView firstLineImg = null;
    private ImageView secondLineImg = null;
    /**
     * Footer container; setBottomView keeps at most one child in it.
     */
    private LinearLayout bottomLayout = null;
    /**
     * Starts in whatever visibility the layout gives it; only createBottomView makes it visible.
     */
    private Button serviceButton = null;

    /**
     * Rebound each time the cancel dialog opens; the password-error dialog clears the field it
     * points to.
     */
    private EditText passwordEdit = null;
    /**
     * One slot shared by the loading and processing dialogs: a show reuses whichever dialog is
     * already stored, and only dismissDialog or onDestroyView empties it.
     */
    private Dialog dialog = null;
    /**
     * Navigation context from the arguments; it chooses the back behaviour in goBack and hides the
     * cancel button for four detail-flow values.
     */
    private String process = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so every posted dialog and
     * view update runs there after the current callback returns, in the order posted.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside the trade activity the host is notified with code 8 before any arguments are
        // read.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        // With no arguments all three values stay null; a null process then takes the default
        // branch in goBack and leaves the cancel button eligible to show.
        Bundle bundle = getArguments();
        if (bundle != null) {
            appSheetSerialNo = bundle.getString("appsheetserialno");
            checkFlag = bundle.getString("checkflag");
            process = bundle.getString("process");
        }
        // Registers for reconnect callbacks; the matching removal is in onDestroy, so the
        // registration spans the whole fragment lifetime rather than the view lifetime.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the view is handed back to the framework, which attaches it.
        View view = inflater.inflate(ResourceIds.layout.ft_trade_detail_layout, null);
        leftButton = (ImageView) view.findViewById(ResourceIds.id.ft_left_btn);
        cancelButton = (Button) view.findViewById(ResourceIds.id.ft_trade_detail_cancel_btn);
        serviceButton = (Button) view.findViewById(ResourceIds.id.ft_trade_detail_kfzx_btn);
        noText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_no_text);
        appSheetSerialNoText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_appsheetserialno);
        fundNameText = (TextView) view.findViewById(ResourceIds.id.ft_title_fund_name);
        fundCodeText = (TextView) view.findViewById(ResourceIds.id.ft_title_fund_code);
        tradeTypeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_fundtradetype);
        bankNameText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_bankname);
        amountText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_applicationamount);
        amountTypeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_applicationamount_type);
        tradeMsgText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_trade_msg);
        belowLayout = (LinearLayout) view.findViewById(ResourceIds.id.ft_trade_detail_below_layout);
        bottomLayout = (LinearLayout) view.findViewById(ResourceIds.id.ft_trade_detail_bottom_layout);
        leftButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        // Runs on every view creation, so the order is reloaded each time this view is rebuilt,
        // e.g. on returning from the back stack.
        requestDetail();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The analytics page tag is set on every pause, before the superclass pause handling.
        setPageTag("p_capital_jiaoyijiluxiangqing");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.ft_left_btn) {
            goBack();
        } else if (id == ResourceIds.id.ft_trade_detail_cancel_btn) {
            showCancelDialog();
        } else if (id == ResourceIds.id.ft_trade_detail_kfzx_btn && isAdded()) {
            postEventMethod("trade_redemption_detail_to_kfzx_onclick");
            UserInfoUtil.openCustomerService(getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * Back navigation by process value: the two redemption/cash-out flows unwind through
     * popBackStackByActivity, the plain detail flow pops one entry, the one flow returns to the
     * entry named "syb", the home flow empties the stack, and anything else (including null)
     * finishes the trade activity or pops one entry.
     */
    private void goBack() {
        if ("process_singleFundDetail_syb_enchashment".equals(process)) {
            popBackStackByActivity();
        } else if ("process_singleFundDetail".equals(process)) {
            getFragmentManager().popBackStack();
        } else if ("process_singlefunddetail_redemption".equals(process)) {
            popBackStackByActivity();
        } else if ("process_syb_goto_singlefunddetail".equals(process)) {
            // Flag 0 pops every entry above the one named "syb" and leaves that entry itself on
            // the stack.
            getFragmentManager().popBackStack("syb", 0);
        } else if ("process_home_goto_syb_singlefunddetail".equals(process)) {
            popAllBackStack();
        } else {
            if (getActivity() instanceof FundTradeActivity) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    private void popAllBackStack() {
        // The count is read once before popping because each pop is queued rather than run at
        // once; with 3 entries the loop issues 3 pops and the stack ends empty.
        int backCount = getFragmentManager().getBackStackEntryCount();
        for (int i = backCount; i > 0; i--) {
            getFragmentManager().popBackStack();
        }
    }

    private void popBackStackByActivity() {
        // Inside the trade activity the whole stack is emptied; in any other host only the top
        // entry goes.
        if (getActivity() instanceof FundTradeActivity) {
            int backCount = getFragmentManager().getBackStackEntryCount();
            for (int i = backCount; i > 0; i--) {
                getFragmentManager().popBackStack();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 请求详情
     */
    private void requestDetail() {

        // The loading dialog is posted, so it appears after this call returns and before the reply
        // can be handled on the same thread.
        showLoadingDialog();

        RequestParams params = new RequestParams();
        // The path includes the user id; onData recognises this reply by the fixed prefix of the
        // path, so the prefix must stay in step with the check there.
        params.url = StringUtils.buildUrl("/rs/query/redemptiontradelist/" + UserInfoUtil.getUserId(getActivity()));
        // Method code 0 here, while the revoke uses 1.
        params.requestMethod = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appsheetserialno", appSheetSerialNo);
        params.params = map;
        RequestSender.sendRequest(params, this, getActivity(), true);
    }

    @Override
    public void onData(byte[] data, String url) {
        // The dialog is dismissed first in every branch, covering both the loading and the
        // processing dialog since they share one slot.
        dismissDialog();
        // A null body means the request failed, so only a generic tip is shown and no state
        // changes.
        if (data == null) {// 请求出错
            if (isAdded()) {
                showToast(getString(ResourceIds.string.ft_response_error_tip), false);
            }
        } else {
            if (data != null) {
                try {
                    // The body is decoded as UTF-8 before parsing as JSON.
                    String result = new String(data, "utf-8");
                    // Any URL without the query path is treated as the revoke reply; the revoke
                    // URL ends in "/result" and lacks that path.
                    if (url.contains("/rs/query/redemptiontradelist/")) {
                        if (isAdded()) {
                            handleQueryResponse(result);
                            // Views are redrawn only when a trade detail exists after parsing, so
                            // a reply whose code is not "0000" shows a toast and leaves the screen
                            // as it was.
                            if (tradeDetail != null) {
                                postUpdateViews();
                            }
                        }
                    } else {
                        if (isAdded()) {
                            dismissDialog();
                            handleCancelResponse(result);
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Object error, String url) {
        // Transport errors use a different tip from a null body.
        dismissDialog();
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }

    }

    /**
     * A "0000" code parses both sections; any other code shows the server message. A missing
     * message or code key throws JSONException, which is caught and printed, so the user then sees
     * nothing.
     */
    private void handleQueryResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String message = json.getString("message");
            String code = json.getString("code");
            // The detail is parsed before the result list, but each parser catches its own
            // exceptions, so a failure in one does not stop the other.
            if (code.equals("0000")) {
                parseTradeDetail(json);
                parseResultList(json);
            } else {
                // An empty message, or one reading "null" in any case (e.g. "NULL"), falls back to
                // the generic response-error tip.
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = this.getString(ResourceIds.string.ft_response_error_tip);
                }
                showToast(message, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postUpdateViews() {
        // Posting defers the redraw until after onData returns; by then the fragment may have been
        // detached, hence the second isAdded check inside.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && tradeDetail != null) {
                    updateViews();
                }
            }
        });
    }

    private void updateViews() {
        tradeTypeText.setText(getString(ResourceIds.string.ft_redemption_vol));
        noText.setText(getString(ResourceIds.string.ft_tradedetail_redemption_num));
        // Header fields come straight from the trade detail with no formatting, except the bank
        // line, which gets the card tail appended.
        appSheetSerialNoText.setText(tradeDetail.getVc_appsheetserialno());
        fundNameText.setText(tradeDetail.getVc_fundname());
        fundCodeText.setText(tradeDetail.getVc_fundcode());
        String bankName = tradeDetail.getVc_bankname();
        // E.g. a bank name followed by "(尾号1234)", or the bare name when the account has four or
        // fewer characters.
        bankName = bankName + formatCardTail(tradeDetail.getVc_bankaccount());
        bankNameText.setText(bankName);
        amountText.setText(tradeDetail.getNd_applicationvol());
        amountTypeText.setText(getString(ResourceIds.string.ft_part));
        String cofimeFlag = tradeDetail.getC_confirmflag();
        // The cancel button shows only when the cancel flag is "0" and the process is none of the
        // four detail-flow values; a null or other process shows it.
        if (isCancellable(tradeDetail)) {
            if ("process_singlefunddetail_redemption".equals(process) ||
                    "process_syb_goto_singlefunddetail".equals(process) ||
                    "process_singleFundDetail_syb_enchashment".equals(process) ||
                    "process_singleFundDetail".equals(process)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Confirm flag to state: "0" waiting, "1" cancelled, "2" and "3" redeemed, "4" convert
        // failed, "6" failed, and any other value including null is drawn as redeemed.
        if ("0".equals(cofimeFlag)) {// 等待确认
            showWaitingConfirmState();
        } else if ("1".equals(cofimeFlag)) {// 取消
            showCancelledState();
        } else if ("2".equals(cofimeFlag)) {// 确认
            showRedeemedState();
        } else if ("3".equals(cofimeFlag)) {// 已成交
            showRedeemedState();
        } else if ("4".equals(cofimeFlag)) {// 转换失败
            showConvertFailState();
        } else if ("5".equals(cofimeFlag)) {// 不更新进度
        } else if ("6".equals(cofimeFlag)) {// 失败
            showFailedState();
        } else {//默认
            showRedeemedState();
        }
    }

    /**
     * Every state method calls this first and only then writes into the timeline fields, since
     * those fields are rebound here; the returned view is attached last through setBelowView.
     */
    private View inflateBelowLayout() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_trade_detail_below_layout, null);
        firstImg = (ImageView) view.findViewById(ResourceIds.id.ft_trade_detail_frist_img);
        secondImg = (ImageView) view.findViewById(ResourceIds.id.ft_trade_detail_second_img);
        thirdImg = (ImageView) view.findViewById(ResourceIds.id.ft_trade_detail_third_img);

        firstMsgText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_frist_msg);
        firstDescribeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_frist_describe);
        firstTimeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_frist_time);
        firstTimeAdditionText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_frist_time_addition);

        secondMsgText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_second_msg);
        secondTimeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_second_time);
        secondDescribeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_second_describe);

        thirdMsgText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_third_msg);
        thirdTimeText = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_third_time);
        firstLineImg = (ImageView) view.findViewById(ResourceIds.id.ft_trade_detail_first_line_img);
        secondLineImg = (ImageView) view.findViewById(ResourceIds.id.ft_trade_detail_two_line_img);
        return view;
    }

    /**
     * Each footer line appears only when its text is non-null and non-empty, otherwise it keeps
     * the layout's visibility; building a footer also shows the customer service button.
     */
    private View createBottomView(String msg1, String msg2) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_trade_detail_bottom_layout, null);
        TextView firstTetView = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_bottom_textview1);
        TextView secondTetView = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_bottom_textview2);
        if (msg1 != null && !"".equals(msg1)) {
            firstTetView.setVisibility(View.VISIBLE);
            firstTetView.setText(msg1);
        }
        if (msg2 != null && !"".equals(msg2)) {
            secondTetView.setVisibility(View.VISIBLE);
            secondTetView.setText(msg2);
        }
        serviceButton.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 申请失败
     */
    private void showFailedState() {
        // With no result rows nothing is drawn and the previous timeline stays; otherwise the
        // first row supplies the error message and confirmation date.
        if (resultDetails != null && resultDetails.size() > 0) {
            RedemptionResultDetail result = resultDetails.get(0);

            View view = inflateBelowLayout();
            tradeMsgText.setText("交易失败");

            firstMsgText.setText("申请赎回");
            // The accept time is read as "yyyy.MM.dd HH:mm:ss" and shown as "MM-dd HH:mm",
            // dropping year and seconds.
            String firstTime = DateFormatUtil.formatDate(tradeDetail.getVc_accepttime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            firstImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);

            secondMsgText.setText("确认失败：" + result.getVc_errmsg());
            secondMsgText.setTextColor(Color.rgb(244, 53, 49));
            // Confirmation dates carry no time part, so they are read as "yyyy.MM.dd" and shown as
            // "MM-dd".
            String secondTime = DateFormatUtil.formatDate(result.getVc_transactioncfmdate(), "yyyy.MM.dd", "MM-dd");
            secondTimeText.setText(secondTime);
            secondImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_fail);

            thirdMsgText.setText(getArrivalText());
            // A failed order has no payout, so the third step shows a fixed text and no time.
            thirdTimeText.setText("无需打款");
            thirdImg.setImageResource(isShouyibao() ? ResourceIds.drawable.shouyibao_icon : ResourceIds.drawable.ft_trade_detail_bank_pay);

            setBelowView(view);
            setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_cancellation_tip1), getString(ResourceIds.string.ft_trade_detail_feedback_tip)));
        }
    }

    /**
     * 交易已撤销
     */
    private void showCancelledState() {
        // Unlike the failed states, this one needs no result rows, because no confirmation data is
        // shown.
        if (isAdded()) {
            View view = inflateBelowLayout();
            tradeMsgText.setText("交易已撤销");

            firstMsgText.setText("申请赎回");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = DateFormatUtil.formatDate(tradeDetail.getVc_accepttime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);

            // The second step gets no icon here, so it keeps whatever the freshly inflated layout
            // defines.
            secondMsgText.setText("确认赎回金额");
            secondTimeText.setText("无需确认");


            thirdMsgText.setText(getArrivalText());
            thirdTimeText.setText("无需打款");
            thirdImg.setImageResource(isShouyibao() ? ResourceIds.drawable.shouyibao_icon : ResourceIds.drawable.ft_trade_detail_bank_pay);


            setBelowView(view);
            setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_redemption_msg_cancel), getString(ResourceIds.string.ft_trade_detail_feedback_tip)));
        }
    }

    /**
     * 转换失败
     */
    private void showConvertFailState() {
        // Drawn exactly like the failed state except for the first footer line.
        if (resultDetails != null && resultDetails.size() > 0) {
            RedemptionResultDetail result = resultDetails.get(0);

            View view = inflateBelowLayout();
            tradeMsgText.setText("交易失败");

            firstMsgText.setText("申请赎回");
            String firstTime = DateFormatUtil.formatDate(tradeDetail.getVc_accepttime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            firstImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);

            secondMsgText.setText("确认失败：" + result.getVc_errmsg());
            secondMsgText.setTextColor(Color.rgb(244, 53, 49));
            String secondTime = DateFormatUtil.formatDate(result.getVc_transactioncfmdate(), "yyyy.MM.dd", "MM-dd");
            secondTimeText.setText(secondTime);
            secondImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_fail);

            thirdMsgText.setText(getArrivalText());
            thirdTimeText.setText("无需打款");
            thirdImg.setImageResource(isShouyibao() ? ResourceIds.drawable.shouyibao_icon : ResourceIds.drawable.ft_trade_detail_bank_pay);

            setBelowView(view);

            setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_convert_fail_tip), getString(ResourceIds.string.ft_trade_detail_feedback_tip)));
        }
    }

    /**
     * 等待确认中
     */
    private void showWaitingConfirmState() {
        // Only the apply step is complete; the confirm and payout steps show expected times from
        // the detail, each prefixed with "预计 ".
        if (isAdded()) {
            View view = inflateBelowLayout();
            tradeMsgText.setText("等待基金公司确认金额");

            firstMsgText.setText("申请赎回");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = DateFormatUtil.formatDate(tradeDetail.getVc_accepttime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);
            // Fills the settlement line under the apply step, so it must run after
            // inflateBelowLayout has bound those fields.
            updateSettlementText();

            secondMsgText.setText("确认赎回金额");
            secondMsgText.setTextColor(Color.rgb(248, 113, 11));
            // Unlike the confirmation date in the result rows, the expected confirm time includes
            // hours and minutes.
            String secondTime = DateFormatUtil.formatDate(tradeDetail.getVc_confirmtime(), "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
            secondTimeText.setText("预计 " + secondTime);
            secondImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_wait);

            if (isShouyibao()) {
                thirdMsgText.setText("资金到收益宝");
                thirdImg.setImageResource(ResourceIds.drawable.shouyibao_icon);
            } else {
                thirdMsgText.setText("银行打款");
                thirdImg.setImageResource(ResourceIds.drawable.ft_trade_detail_bank_pay);
            }
            String thirdTime = DateFormatUtil.formatDate(tradeDetail.getVc_toaccounttime(), "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
            thirdTimeText.setText("预计 " + thirdTime);

            setBelowView(view);
            setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_tip1), getString(ResourceIds.string.ft_trade_detail_tip2)));
        }
    }

    private boolean isShouyibao() {
        // The flag is read with optString, so a missing key gives an empty string and the order is
        // treated as a bank payout.
        return "1".equals(tradeDetail.getmMoneyFlag());
    }

    private String getArrivalText() {
        return isShouyibao() ? "资金到收益宝" : "银行打款";
    }

    private String getWaitingArrivalText() {
        return isShouyibao() ? "等待资金到收益宝" : "等待银行打款";
    }

    /**
     * Shows the settlement date and, when present, the NAV; a null NAV or the placeholder "--"
     * gives the sentence without a number.
     */
    private void updateSettlementText() {
        firstTimeAdditionText.setText("(收益结算至" + getTransactionDate() + ")");
        if (tradeDetail.getNd_nav() != null && !tradeDetail.getNd_nav().equals("--")) {
            firstDescribeText.setText("以" + getTransactionDate() + "日净值" + tradeDetail.getNd_nav() + "成交");
        } else {
            firstDescribeText.setText("以" + getTransactionDate() + "日净值成交");
        }
    }

    private String getTransactionDate() {
        // Transaction dates are compact "yyyyMMdd" strings, shown as "MM-dd".
        return DateFormatUtil.formatDate(tradeDetail.getVc_transactiondate(), "yyyyMMdd", "MM-dd");
    }

    /**
     * Clearing first keeps the footer to a single child, so redrawing after a cancel replaces the
     * old footer instead of stacking a second one.
     */
    private void setBottomView(View view) {
        if (bottomLayout.getChildCount() > 0) {
            bottomLayout.removeAllViews();
        }
        bottomLayout.addView(view);
    }

    /**
     * Same single-child rule for the timeline container.
     */
    private void setBelowView(View view) {
        if (belowLayout.getChildCount() > 0) {
            belowLayout.removeAllViews();
        }
        belowLayout.addView(view);
    }

    private void showCancelDialog() {
        // Needs a loaded trade detail, since the dialog shows its fund name and volume and the
        // revoke is built from it.
        if (isAdded() && tradeDetail != null) {
            View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_trade_detail_cancel_layout, null);
            passwordEdit = (EditText) view.findViewById(ResourceIds.id.ft_trade_detail_password_edit);
            TextView amountView = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_cancel_amount_text);
            TextView fundnameView = (TextView) view.findViewById(ResourceIds.id.ft_trade_detail_cancel_fundname_text);
            fundnameView.setText("赎回 - " + tradeDetail.getVc_fundname());
            // The volume is shown in units ("份"), matching the amount type set in updateViews.
            amountView.setText(tradeDetail.getNd_applicationvol() + "份");
            // The "without dismiss" variant keeps the dialog open on confirm, so an empty password
            // only raises a toast and the user can retry; the dialog closes only after the revoke
            // is sent.
            createDialgForCustomViewWithoutDismiss(getActivity(),
                    getString(ResourceIds.string.ft_cancel_apply), view,
                    getString(ResourceIds.string.ft_cancel), getString(ResourceIds.string.ft_confirm),
                    new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClick(Context context, CustomDialog dialog, Dialog d, int firOket, int secOk) {
                            // Button index 0 is cancel; any other index takes the confirm path.
                            if (secOk == 0) {
                                postEventMethod("tradedetail_redemption_cancelapply_cancel_onclick");
                                // The keyboard is hidden before dismissing because the password
                                // field belonged to the dialog.
                                StringUtils.hideSoftKeyboard(getContext(), (View) passwordEdit);//隐藏软键盘
                                d.dismiss();
                            } else {
                                postEventMethod("tradedetail_redemption_cancelapply_confirm_onclick");
                                if (checkPasswordInput(passwordEdit)) {
                                    submitCancel(tradeDetail, passwordEdit.getText().toString());
                                    d.dismiss();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 校验密码
     */
    private boolean checkPasswordInput(EditText editText) {
        // Only emptiness is checked; any non-empty input, even one character, goes to the server.
        boolean b = false;
        if (editText.getText().toString().length() == 0) {
            showToast(getString(ResourceIds.string.ft_input_password), false);
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 已赎回
     */
    private void showRedeemedState() {
        // With result rows present, the apply and confirm steps are complete, and the payout step
        // depends on the expected arrival time compared with the server's time.
        if (resultDetails != null && resultDetails.size() > 0) {
            RedemptionResultDetail result = resultDetails.get(0);
            View view = inflateBelowLayout();
            firstMsgText.setText("申请赎回");
            String firstTime = DateFormatUtil.formatDate(tradeDetail.getVc_accepttime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            firstImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);

            updateSettlementText();

            secondMsgText.setText("确认赎回金额：" + result.getNd_confirmedamount());
            secondMsgText.setTextColor(Color.rgb(39, 174, 96));
            String secondTime = DateFormatUtil.formatDate(result.getVc_transactioncfmdate(), "yyyy.MM.dd", "MM-dd");
            // The fee is normalised and parsed before comparing with zero; e.g. "1.50" gives 1.5,
            // so the date becomes "MM-dd（手续费：1.50）", while "0.00" shows the date alone.
            if (Double.valueOf(NumberFormatUtil.normalize(result.getNd_charge())) > 0) {
                secondTimeText.setText(secondTime + "（手续费：" + result.getNd_charge() + "）");
            } else {
                secondTimeText.setText(secondTime);
            }
            // Colouring the first connector marks the step from apply to confirm as passed.
            firstLineImg.setBackgroundResource(ResourceIds.color.ft_trade_detaill_over_line_color);
            secondImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);

            thirdMsgText.setText(getArrivalText());
            String thirdTime = tradeDetail.getVc_toaccounttime();
            // The literal string "null" counts as missing, the same as a real null.
            if (thirdTime != null && !"null".equals(thirdTime)) {
                // Arrival is judged against the server time carried in the detail, not the device
                // clock, so the result matches what the server saw when it answered.
                if (isSysTimeAfter(thirdTime, "yyyy.MM.dd HH:mm")) {
                    tradeMsgText.setText(isShouyibao() ? "资金到收益宝" : "交易成功");
                    String tt = DateFormatUtil.formatDate(thirdTime, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
                    // Once the payout time has passed, the second connector and third step are
                    // drawn as complete as well.
                    secondLineImg.setBackgroundResource(ResourceIds.color.ft_trade_detaill_over_line_color);
                    thirdTimeText.setText(tt);
                    thirdMsgText.setTextColor(Color.rgb(39, 174, 96));
                    thirdImg.setImageResource(ResourceIds.drawable.ft_trade_detail_pay_success);
                    setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_redemption_success_tip), getString(ResourceIds.string.ft_trade_detail_tip2)));
                } else {
                    tradeMsgText.setText(getWaitingArrivalText());
                    String tt = DateFormatUtil.formatDate(thirdTime, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
                    thirdTimeText.setText("预计 " + tt);
                    thirdImg.setImageResource(isShouyibao() ? ResourceIds.drawable.shouyibao_icon : ResourceIds.drawable.ft_trade_detail_bank_pay);
                    // While waiting, funds kept in-app get a single footer line, and bank payouts
                    // get two.
                    if (isShouyibao()) {
                        setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_redeption_money_to_fund), null));
                    } else {
                        setBottomView(createBottomView(getString(ResourceIds.string.ft_trade_detail_redemption_success_tip1), getString(ResourceIds.string.ft_trade_detail_redemption_success_tip2)));
                    }
                }
            } else {
                // Without an arrival time the payout step shows "--" and no footer is built, so
                // the footer keeps its earlier content.
                tradeMsgText.setText(getWaitingArrivalText());
                thirdTimeText.setText("--");
                thirdImg.setImageResource(isShouyibao() ? ResourceIds.drawable.shouyibao_icon : ResourceIds.drawable.ft_trade_detail_bank_pay);
            }
            setBelowView(view);
        }
    }

    /**
     * 判断系统时间是否晚于给定时间
     */
    private boolean isSysTimeAfter(String thirdTime, String pattern) {
        // Returns true only when the server time is later than the given time; a missing detail or
        // a time that will not parse gives false, which callers draw as still waiting.
        boolean after = false;
        if (tradeDetail == null) {
            Logger.log("TradeRedemptionDetailFragment", "checkSysTimeIsAfter mShenBuyTradeDetail is null");
        } else {
            String sysTime = tradeDetail.getVc_systime();
            // The server time uses its own compact pattern "yyyyMMdd HH:mm:ss", unlike the arrival
            // time.
            Date date1 = DateFormatUtil.parseDate(sysTime, "yyyyMMdd HH:mm:ss");
            Date date2 = DateFormatUtil.parseDate(thirdTime, pattern);
            if (date1 != null && date2 != null) {
                after = DateFormatUtil.isAfter(date1, date2);
            }
        }
        return after;
    }

    /**
     * Every entry in ov_cursor replaces tradeDetail, so with several entries the last one wins and
     * an empty array keeps the previous detail; every key except moneyFlag is required through
     * getString.
     */
    private void parseTradeDetail(JSONObject json) {
        try {
            //单个数据
            JSONObject singleData = json.getJSONObject("singleData");
            //交易列表
            JSONArray ovCursor = singleData.getJSONArray("ov_cursor");

            int length = ovCursor.length();
            for (int i = 0; i < length; i++) {
                JSONObject ovJo = ovCursor.getJSONObject(i);
                tradeDetail = new RedemptionTradeDetail();
                tradeDetail.setSeq(ovJo.getString("seq"));
                tradeDetail.setVc_fundcode(ovJo.getString("vc_fundcode"));
                tradeDetail.setVc_fundname(ovJo.getString("vc_fundname"));
                tradeDetail.setNum(ovJo.getString("num"));
                tradeDetail.setCancelflag(ovJo.getString("cancelflag"));
                tradeDetail.setVc_accepttime(ovJo.getString("vc_accepttime"));
                tradeDetail.setVc_transactionaccountid(ovJo.getString("vc_transactionaccountid"));
                tradeDetail.setVc_transactiondate(ovJo.getString("vc_transactiondate"));
                tradeDetail.setVc_transactiontime(ovJo.getString("vc_transactiontime"));
                tradeDetail.setC_sharetype(ovJo.getString("c_sharetype"));
                tradeDetail.setVc_businesscode(ovJo.getString("vc_businesscode"));
                tradeDetail.setNd_nav(ovJo.getString("nd_nav"));
                tradeDetail.setC_confirmflagname(ovJo.getString("c_confirmflagname"));
                tradeDetail.setC_confirmflag(ovJo.getString("c_confirmflag"));
                tradeDetail.setVc_bankaccount(ovJo.getString("vc_bankaccount"));
                tradeDetail.setVc_bankname(ovJo.getString("vc_bankname"));
                tradeDetail.setCapitalmethod(ovJo.getString("capitalmethod"));
                tradeDetail.setCapitalmethodname(ovJo.getString("capitalmethodname"));
                tradeDetail.setVc_appsheetserialno(ovJo.getString("vc_appsheetserialno"));
                tradeDetail.setNd_applicationvol(ovJo.getString("nd_applicationvol"));
                tradeDetail.setNd_confirmedamount(ovJo.getString("nd_confirmedamount"));
                tradeDetail.setLargeredemptionflag(ovJo.getString("largeredemptionflag"));
                tradeDetail.setVc_confirmtime(ovJo.getString("vc_confirmtime"));
                tradeDetail.setVc_toaccounttime(ovJo.getString("vc_toaccounttime"));
                tradeDetail.setVc_systime(ovJo.getString("vc_systime"));
                tradeDetail.setmMoneyFlag(ovJo.optString("moneyFlag"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * listData is an array of arrays and is flattened in order, e.g. [[a, b], [c]] becomes [a, b,
     * c]; the field is assigned only after the whole parse succeeds, so a JSON error keeps the
     * previous list.
     */
    private void parseResultList(JSONObject json) {
        try {
            //列表数据
            JSONArray listData = json.getJSONArray("listData");
            List<RedemptionResultDetail> details = new ArrayList<RedemptionResultDetail>();
            int length = listData.length();
            for (int i = 0; i < length; i++) {
                JSONArray joArray = listData.getJSONArray(i);
                for (int j = 0; j < joArray.length(); j++) {
                    RedemptionResultDetail detail = new RedemptionResultDetail();
                    JSONObject jo = joArray.getJSONObject(j);
                    detail.setVc_fundcode(jo.getString("vc_fundcode"));
                    detail.setVc_fundname(jo.getString("vc_fundname"));
                    detail.setVc_transactionaccountid(jo.getString("vc_transactionaccountid"));
                    detail.setC_sharetype(jo.getString("c_sharetype"));
                    detail.setVc_businesscode(jo.getString("vc_businesscode"));
                    detail.setVc_businessname(jo.getString("vc_businessname"));
                    detail.setNd_confirmedvol(jo.getString("nd_confirmedvol"));
                    detail.setNd_nav(jo.getString("nd_nav"));
                    detail.setNd_confirmedamount(jo.getString("nd_confirmedamount"));
                    detail.setVc_transactioncfmdate(jo.getString("vc_transactioncfmdate"));
                    detail.setVc_taserialno(jo.getString("vc_taserialno"));
                    detail.setVc_returncode(jo.getString("vc_returncode"));
                    detail.setVc_errmsg(jo.getString("vc_errmsg"));
                    detail.setC_defdividendmethod(jo.getString("c_defdividendmethod"));
                    detail.setNd_charge(jo.getString("nd_charge"));
                    details.add(detail);
                }
            }
            resultDetails = details;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交取消
     */
    private void submitCancel(RedemptionTradeDetail redemptionTradeDetail, String password) {
        // The processing dialog is posted before the body is built, and it is dismissed in onData
        // or in the catch below.
        showProcessingDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("transActionAccountId", redemptionTradeDetail.getVc_transactionaccountid());
            obj.put("capitalMethod", redemptionTradeDetail.getCapitalmethod());
            // The password is encrypted and then upper-cased with the default locale before it
            // goes into the body.
            obj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            obj.put("revokeAppSheetNo", redemptionTradeDetail.getVc_appsheetserialno());
            obj.put("businessCode", redemptionTradeDetail.getVc_businesscode());
            obj.put("checkFlag", checkFlag);
            obj.put("operator", StringUtils.getOperator(getActivity()));
            // 日志中不输出交易密码
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("tradePassword");
            Logger.log("TradeRedemptionDetailFragment", "obj =" + logObj.toString());
            HashMap<String, String> map = new HashMap<String, String>();
            // The whole revoke body travels as one form parameter holding the JSON text.
            map.put("rsRevokeDTO", obj.toString());
            // This path lacks the query prefix, which is what sends its reply to
            // handleCancelResponse.
            String cancelUrl = StringUtils.buildUrl("/rs/trade/revoke/" + UserInfoUtil.getUserId(getActivity()) + "/result");
            RequestParams params = new RequestParams();
            // Method code 1, unlike the query's 0.
            params.requestMethod = 1;
            params.params = map;
            params.url = cancelUrl;
            RequestSender.sendRequest(params, this, getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
        }
    }

    private void showProcessingDialog() {
        // This dialog cannot be cancelled by the user; if the slot already holds a dialog, that
        // one is shown again instead of building this one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.ft_trade_processing_item, null);
                    TextView texView = (TextView) view.findViewById(ResourceIds.id.text_doing);
                    texView.setText(getString(ResourceIds.string.ft_trade_wait_tips));
                    dialog = new Dialog(getActivity());
                    // 去标题
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(view);
                }
                dialog.show();
            }
        });
    }

    /**
     * 正在加载框
     */
    private void showLoadingDialog() {
        // The loading dialog is cancellable, also by touching outside, sized to its content and
        // centred; the isAdded check guards the activity and string lookups run later on the
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (dialog == null) {
                        dialog = new Dialog(getActivity(), ResourceIds.style.Title_Dialog);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.process_dialog, null);
                        dialog.setContentView(view);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.windowAnimations = ResourceIds.style.hxToast;
                        dialogWindow.setAttributes(lp);
                    }
                    dialog.show();
                }
            }
        });
    }

    private void dismissDialog() {
        // Posted on the same handler as the show calls, so a show posted earlier always runs
        // before this dismiss.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // Clearing the slot makes the next show build a fresh dialog with its own
                    // style instead of reusing this one.
                    dialog = null;
                }
            }
        });
    }

    /**
     * "0000" means the revoke was accepted; code "2000" whose message contains the password-error
     * text opens the password dialog; every other reply opens a generic failure dialog with the
     * server message.
     */
    private void handleCancelResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String message = json.getString("message");
            String code = json.getString("code");
            if (isAdded()) {
                if (code.equals("0000")) {
                    onCancelSuccess();
                } else if (code.equals("2000") && message.contains(getString(ResourceIds.string.ft_password_error))) {
                    showPasswordErrorDialog(message);
                } else {
                    showFailDialog(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消成功后提示并重新请求详情
     */
    private void onCancelSuccess() {
        // Caches are reset before the detail is asked for again, and the reloaded detail then
        // drives the new state, e.g. the cancelled timeline.
        UserInfoUtil.resetTradeCache();
        showToast("交易已取消", false);
        RequestSender.clearCache();
        requestDetail();
    }

    private void showFailDialog(String message) {
        createDialog(getActivity(), getString(ResourceIds.string.ft_fundtade_fail), message, getString(ResourceIds.string.ft_confirm), new CustomDialog.DialogButtonListener() {
            @Override
            public void onDialogButtonClick(Context context, CustomDialog customDialog,
                          Dialog failDialog, int viewId, int buttonIndex) {
                failDialog.dismiss();
            }
        });
    }

    private void showPasswordErrorDialog(String message) {
        createDialog(getActivity(), getString(ResourceIds.string.ft_dialog_password_error), message, getString(ResourceIds.string.ft_confirm), new CustomDialog.DialogButtonListener() {
            @Override
            public void onDialogButtonClick(Context context, CustomDialog customDialog,
                          Dialog errorDialog, int viewId, int buttonIndex) {
                errorDialog.dismiss();
                // Clears the password field of the last cancel dialog, so reopening starts empty
                // only when the same field is reused.
                passwordEdit.setText("");
            }
        });
    }

    private boolean isCancellable(RedemptionTradeDetail tradeDetail) {
        // Only the value "0" allows cancelling; null or any other value hides the button.
        return "0".equals(tradeDetail.getCancelflag());
    }

    /**
     * Returns "" unless the account has more than four characters; e.g. "ABCD1234" gives
     * "(尾号1234)", while exactly four characters gives "".
     */
    private String formatCardTail(String cardTail) {
        String message = "";
        if (cardTail != null && !"".equals(cardTail)) {
            int length = cardTail.length();
            if (length > 4) {
                String str = "尾号" + cardTail.substring(length - 4, length);
                message = "(" + str + ")";
            }
        }
        return message;
    }

    @Override
    public void onNetworkConnected() {
        // A reconnect re-runs the full query, which also reposts the loading dialog; it is skipped
        // when the fragment is not attached.
        if (isAdded()) {
            requestDetail();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed directly rather than posted, so no dialog outlives the view it was opened
        // over.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }
}
