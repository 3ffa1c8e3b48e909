/*
 * Shows the detail of one fund conversion order and lets the user revoke it. When the view is
 * created, the fragment fetches the order by its application serial number. It parses the reply
 * into one trade detail and a flat list of result details, then posts a refresh. That refresh
 * picks a status timeline from the confirm flag and swaps it into two container layouts. Revoking
 * takes a trade password from a dialog, sends it encrypted, and on success clears caches and
 * reloads the detail. Both requests report to onData/onError, which tell them apart by request
 * path, and one Handler shows and dismisses a shared progress dialog.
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
import com.evtanix.android.fundtrade.obj.ConvertResultDetail;
import com.evtanix.android.fundtrade.obj.ConvertTradeDetail;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.PasswordEncryptor;
import unnamed.CustomDialog;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * Acts as its own response listener for both the query and the revoke request, as click handler
 * for the three buttons, and as network listener so it can reload when connectivity returns.
 */
public class TradeConvertDetailFragment extends BaseFragment
        implements ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

    private ImageView backImage = null;

    private Button cancelButton = null;

    /**
     * Serial number of the order to show, taken from the arguments; the query sends it and the
     * reply is expected to describe that one order.
     */
    private String appSheetSerialNo = null;

    /**
     * Passed through unchanged into the revoke request body; this class never reads it otherwise.
     */
    private String checkFlag = null;

    /**
     * The single dialog shared by the loading and processing spinners. Whichever show method runs
     * first while it is null decides its layout, and dismissDialog resets it to null only if it
     * was showing.
     */
    private Dialog progressDialog = null;

    /**
     * Holds the last order parsed from a query reply. It stays null until a reply parses, and the
     * cancel dialog, the status views and the refresh all check or rely on it.
     */
    private ConvertTradeDetail tradeDetail = null;

    /**
     * Result rows, flattened from every inner array of listData. Only index 0 is read, by the
     * success and convert-failed states.
     */
    private List<ConvertResultDetail> resultDetails = null;

    private TextView serialNoText = null;

    private TextView fundNameText = null;

    private TextView fundCodeText = null;

    private TextView bankNameText = null;

    private TextView volumeText = null;

    private TextView targetFundNameText = null;

    private EditText passwordEdit = null;

    /**
     * Names the screen flow that opened this fragment. goBack uses it to decide how far to unwind,
     * and updateViews uses it to hide the cancel button.
     */
    private String process = null;

    private TextView tradeMsgText = null;

    /**
     * Container whose only child is the status timeline view built by the current state.
     */
    private LinearLayout belowLayout = null;

    private ImageView firstImg = null;

    private ImageView secondImg = null;

    private TextView firstMsgText = null;

    private TextView firstTimeText = null;

    private TextView firstDescribeText = null;

    private TextView firstTimeAdditionText = null;

    private TextView secondDescribeText = null;

    private TextView secondMsgText = null;

    private TextView secondTimeText = null;

    private LinearLayout thirdLayout = null;

    private TextView convertDetailText = null;

    private TextView convertDealText = null;

    private ImageView firstLineImg = null;

    private ImageView twoLineImg = null;

    /**
     * Container whose only child is the tips view built by createBottomView.
     */
    private LinearLayout bottomLayout = null;

    /**
     * Starts hidden or shown according to the layout, and is forced visible each time a bottom
     * tips view is built.
     */
    private Button customerServiceButton = null;

    /**
     * Created on the thread that builds the fragment, normally the main thread. All dialog and
     * view updates go through it, so they run in the order they were posted.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notification below fires only when the fragment is hosted outside FundTradeActivity,
        // which is the same host check goBack uses.
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        // A missing argument bundle leaves all three values null. The query then sends a null
        // serial number, and goBack falls through to its default branch.
        Bundle arguments = getArguments();
        if (arguments != null) {
            appSheetSerialNo = arguments.getString("appsheetserialno");
            checkFlag = arguments.getString("checkflag");
            process = arguments.getString("process");
        }

        // Registered here and removed in onDestroy, so network reconnects reload the detail for
        // the whole fragment lifetime, not just while the view exists.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout params on its root element are
        // ignored.
        View view = inflater.inflate(ResourceIds.Layout2.ft_trade_convertdetail_layout, null);
        backImage = (ImageView) view.findViewById(ResourceIds.Id.ft_left_btn);
        cancelButton = (Button) view.findViewById(ResourceIds.Id.ft_trade_detail_cancel_btn);
        customerServiceButton = (Button) view.findViewById(ResourceIds.Id.ft_trade_detail_kfzx_btn);
        serialNoText = (TextView) view.findViewById(ResourceIds.Id.ft_convertdetail_appsheetserialno);
        fundNameText = (TextView) view.findViewById(ResourceIds.Id.ft_title_fund_name);
        fundCodeText = (TextView) view.findViewById(ResourceIds.Id.ft_title_fund_code);
        bankNameText = (TextView) view.findViewById(ResourceIds.Id.ft_convertdetail_bankname);
        tradeMsgText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_trade_msg);
        volumeText = (TextView) view.findViewById(ResourceIds.Id.ft_convertdetail_vol);
        targetFundNameText = (TextView) view.findViewById(ResourceIds.Id.ft_convertdetail_targetfundname);

        belowLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_trade_detail_below_layout);
        bottomLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_trade_detail_bottom_layout);

        backImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        // A query is sent on every view creation, including when the fragment returns from the
        // back stack, so the data shown is always refetched.
        loadConvertDetail();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The page tag is set before super.onPause so the base class sees the tag for this screen
        // while pausing.
        setPageTag("p_capital_jiaoyijiluxiangqing");
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.ft_left_btn) {
            goBack();
        } else if (id == ResourceIds.Id.ft_trade_detail_cancel_btn) {
            showCancelDialog();
        } else if (id == ResourceIds.Id.ft_trade_detail_kfzx_btn) {
            // The isAdded guard prevents getActivity() from being null when starting customer
            // service after the fragment detaches.
            if (isAdded()) {
                postEventMethod("trade_convert_detail_to_kfzx_onclick");
                UserInfoUtil.gotoCustomerService(getActivity());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * Unwinds navigation according to the process argument. Any unknown or null process behaves
     * like the FundTradeActivity case: it finishes that activity if it hosts the fragment, and
     * otherwise pops one entry.
     */
    private void goBack() {
        if ("process_singlefunddetail_convert".equals(process)) {
            popToSingleFundDetail();
        } else if ("process_singleFundDetail".equals(process)) {
            getFragmentManager().popBackStack();
        } else if ("process_fundTradeActivity".equals(process)) {
            if (getActivity() instanceof FundTradeActivity) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if ("process_syb_goto_singlefunddetail".equals(process)) {
            // With flags 0, FragmentManager pops entries above the one named "syb" and leaves that
            // entry on top.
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
        // The count is read once because popBackStack is asynchronous: the live count does not
        // drop during the loop. One pop is queued per entry, which empties the stack.
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        while (backStackEntryCount > 0) {
            getFragmentManager().popBackStack();
            backStackEntryCount--;
        }
    }

    private void popToSingleFundDetail() {
        // Inside FundTradeActivity the whole stack is cleared. Elsewhere it pops down to, but not
        // including, the entry named "singleFundDetail".
        if (getActivity() instanceof FundTradeActivity) {
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            while (backStackEntryCount > 0) {
                getFragmentManager().popBackStack();
                backStackEntryCount--;
            }
        } else {
            getFragmentManager().popBackStack("singleFundDetail", 0);
        }
    }

    private void loadConvertDetail() {
        // The spinner is posted before the request is sent. Its later dismissal is also posted
        // through the same Handler, so it cannot run ahead of the show.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        // The user id forms the last path segment. onData later recognises this reply by the fixed
        // path prefix alone.
        params.url = StringUtils.buildUrl("/rs/query/switchingtradelist/" + UserInfoUtil.getUserId(getActivity()));

        // The query and the revoke use different requestMethod codes (0 here, 1 in submitRevoke);
        // this class does not define them.
        params.requestMethod = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appsheetserialno", appSheetSerialNo);
        params.params = map;
        RequestSender.sendRequest(params, this, getActivity(), true);
    }

    @Override
    public void onData(byte[] data, String method) {
        // The spinner is dismissed on every reply, whether it is data, empty or for either
        // request.
        dismissDialog();
        // A null body counts as a response error. The toast is skipped once the fragment has
        // detached, because getString needs an attached context.
        if (data == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
            }
        } else {
            if (data != null) {
                try {
                    // Bytes are decoded as UTF-8 before JSON parsing. The
                    // UnsupportedEncodingException branch cannot trigger for UTF-8, which every
                    // Java platform supports.
                    String dataString = new String(data, "utf-8");
                    // Any reply whose method does not contain the query path is treated as the
                    // revoke reply. Adding a third request to this listener would need its own
                    // branch here.
                    if (method.contains("/rs/query/switchingtradelist/")) {
                        if (isAdded()) {
                            handleQueryResponse(dataString);
                            // A refresh is scheduled only once some order has been parsed, now or
                            // on an earlier load. A failed code or an empty cursor on the first
                            // load leaves the screen unfilled.
                            if (tradeDetail != null) {
                                scheduleRefresh();
                            }
                        }
                    } else {
                        if (isAdded()) {
                            dismissDialog();
                            handleCancelResponse(dataString);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Object data, String method) {
        dismissDialog();
        if (isAdded()) {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
        }
    }

    /**
     * A "0000" code means success. Any other code shows the server message, or a generic error
     * when that message is empty or reads "null" in any case. JSON errors are only printed.
     */
    private void handleQueryResponse(String dataString) {
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            String message = jsonObject.getString("message");
            if (!jsonObject.getString("code").equals("0000")) {
                // org.json's getString turns a JSON null into the text "null", which is why that
                // literal is treated the same as an empty message.
                message = message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())) ?
                        getString(ResourceIds.Str.ft_response_error_tip) : message;
                showToast(message, false);
            } else {
                // Trade detail is parsed before the result list. Each parse has its own try, so a
                // broken listData does not discard a good trade detail.
                parseTradeDetail(jsonObject);
                parseResultDetails(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads singleData.ov_cursor. A fresh detail object is built for each element and assigned to
     * the field, so with several elements the last one wins. An empty array keeps any detail from
     * an earlier load.
     */
    private void parseTradeDetail(JSONObject jsonObject) {
        try {
            JSONObject singleDataObject = jsonObject.getJSONObject("singleData");
            JSONArray orderJsonArray = singleDataObject.getJSONArray("ov_cursor");
            int length = orderJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject tmpJsonObject = orderJsonArray.getJSONObject(i);
                // The field points at the new object before its setters run. If a key is missing,
                // getString throws, and the partly filled object stays in tradeDetail.
                tradeDetail = new ConvertTradeDetail();
                tradeDetail.setSeq(tmpJsonObject.getString("seq"));
                tradeDetail.setVc_fundcode(tmpJsonObject.getString("vc_fundcode"));
                tradeDetail.setVc_fundname(tmpJsonObject.getString("vc_fundname"));
                tradeDetail.setNum(tmpJsonObject.getString("num"));
                tradeDetail.setCancelflag(tmpJsonObject.getString("cancelflag"));
                tradeDetail.setVc_accepttime(tmpJsonObject.getString("vc_accepttime"));
                tradeDetail.setVc_transactionaccountid(tmpJsonObject.getString("vc_transactionaccountid"));
                tradeDetail.setVc_transactiondate(tmpJsonObject.getString("vc_transactiondate"));
                tradeDetail.setVc_transactiontime(tmpJsonObject.getString("vc_transactiontime"));
                tradeDetail.setC_sharetype(tmpJsonObject.getString("c_sharetype"));
                tradeDetail.setVc_businesscode(tmpJsonObject.getString("vc_businesscode"));
                tradeDetail.setC_confirmflagname(tmpJsonObject.getString("c_confirmflagname"));
                tradeDetail.setVc_bankaccount(tmpJsonObject.getString("vc_bankaccount"));
                tradeDetail.setVc_bankname(tmpJsonObject.getString("vc_bankname"));
                tradeDetail.setCapitalmethod(tmpJsonObject.getString("capitalmethod"));
                tradeDetail.setCapitalmethodname(tmpJsonObject.getString("capitalmethodname"));
                tradeDetail.setVc_appsheetserialno(tmpJsonObject.getString("vc_appsheetserialno"));
                tradeDetail.setC_confirmflag(tmpJsonObject.getString("c_confirmflag"));
                tradeDetail.setNd_applicationvol(tmpJsonObject.getString("nd_applicationvol"));
                tradeDetail.setVc_codeoftargetfund(tmpJsonObject.getString("vc_codeoftargetfund"));
                tradeDetail.setVc_codeoftargetfundname(tmpJsonObject.getString("vc_codeoftargetfundname"));
                tradeDetail.setC_targetsharetype(tmpJsonObject.getString("c_targetsharetype"));
                tradeDetail.setNd_cfmvoloftargetfund(tmpJsonObject.getString("nd_cfmvoloftargetfund"));
                tradeDetail.setVc_confirmtime(tmpJsonObject.getString("vc_confirmtime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * listData is an array of arrays. Every inner object becomes one ConvertResultDetail, in
     * order, in one flat list.
     */
    private void parseResultDetails(JSONObject jsonObject) {
        try {
            JSONArray listData = jsonObject.getJSONArray("listData");
            List<ConvertResultDetail> list = new ArrayList<ConvertResultDetail>();
            int length = listData.length();
            for (int i = 0; i < length; i++) {
                JSONArray contractJsonArray = listData.getJSONArray(i);
                JSONObject resultJsonObject;
                // Inner arrays may differ in length. For example, [[a],[b,c]] yields the list a,
                // b, c.
                for (int j = 0; j < contractJsonArray.length(); j++) {
                    ConvertResultDetail resultDetail = new ConvertResultDetail();
                    resultJsonObject = contractJsonArray.getJSONObject(j);
                    resultDetail.setVc_fundcode(resultJsonObject.getString("vc_fundcode"));
                    resultDetail.setVc_fundname(resultJsonObject.getString("vc_fundname"));
                    resultDetail.setVc_transactionaccountid(resultJsonObject.getString("vc_transactionaccountid"));
                    resultDetail.setC_sharetype(resultJsonObject.getString("c_sharetype"));
                    resultDetail.setVc_businesscode(resultJsonObject.getString("vc_businesscode"));
                    resultDetail.setVc_businessname(resultJsonObject.getString("vc_businessname"));
                    resultDetail.setNd_confirmedvol(resultJsonObject.getString("nd_confirmedvol"));
                    resultDetail.setNd_nav(resultJsonObject.getString("nd_nav"));
                    resultDetail.setNd_confirmedamount(resultJsonObject.getString("nd_confirmedamount"));
                    resultDetail.setVc_transactioncfmdate(resultJsonObject.getString("vc_transactioncfmdate"));
                    resultDetail.setVc_taserialno(resultJsonObject.getString("vc_taserialno"));
                    resultDetail.setVc_returncode(resultJsonObject.getString("vc_returncode"));
                    resultDetail.setVc_errmsg(resultJsonObject.getString("vc_errmsg"));
                    resultDetail.setC_defdividendmethod(resultJsonObject.getString("c_defdividendmethod"));
                    resultDetail.setNd_charge(resultJsonObject.getString("nd_charge"));
                    resultDetail.setNd_changefee(resultJsonObject.getString("nd_changefee"));
                    resultDetail.setNd_recuperatefee(resultJsonObject.getString("nd_recuperatefee"));
                    resultDetail.setNd__targetnav(resultJsonObject.getString("nd_targetnav"));
                    resultDetail.setVc_codeoftargetfund(resultJsonObject.getString("vc_codeoftargetfund"));
                    resultDetail.setVc_codeoftargetfundname(resultJsonObject.getString("vc_codeoftargetfundname"));
                    resultDetail.setNd_cfmvoloftargetfund(resultJsonObject.getString("nd_cfmvoloftargetfund"));
                    resultDetail.setNd_discountrateofcommission(resultJsonObject.getString("nd_discountrateofcommission"));
                    resultDetail.setNd__targetnav(resultJsonObject.getString("nd_targetnav"));
                    list.add(resultDetail);
                }
            }
            // The field is replaced only after every row parses. Any JSONException keeps the
            // previous list, or null on the first load.
            resultDetails = list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scheduleRefresh() {
        // Posting defers view updates to the Handler's thread, after the parse has finished.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Checked again when the task runs, because the fragment may have detached or the
                // detail may be gone between posting and running.
                if (isAdded() && tradeDetail != null) {
                    updateViews();
                }
            }
        });
    }

    /**
     * Fills the header from tradeDetail, sets the cancel button, then draws one status timeline
     * chosen by the confirm flag.
     */
    private void updateViews() {
        if (isAdded()) {
            serialNoText.setText(tradeDetail.getVc_appsheetserialno());
            fundNameText.setText(tradeDetail.getVc_fundname());
            fundCodeText.setText(tradeDetail.getVc_fundcode());
            // The bank name is followed by a masked account suffix. That suffix is empty for short
            // or missing account numbers, leaving the name alone.
            String bankName = tradeDetail.getVc_bankname() + maskBankAccount(tradeDetail.getVc_bankaccount());
            bankNameText.setText(bankName);
            volumeText.setText(tradeDetail.getNd_applicationvol());
            targetFundNameText.setText(tradeDetail.getVc_codeoftargetfundname());
            String cConfirmFlag = tradeDetail.getC_confirmflag();
            // The button shows only when the order is cancellable and the process is none of the
            // four listed flows. The last comparison sits outside the null check, but equals on a
            // literal is null-safe, so a null process still shows the button.
            if (isCancellable(tradeDetail)) {
                if (process != null && ("process_fundTradeSuccess".equals(process)
                        || "process_syb_goto_singlefunddetail".equals(process)
                        || "process_singlefunddetail_convert".equals(process))
                        || "process_singleFundDetail".equals(process)) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            // Flags 0, 1, 4 and 6 each have their own view. Flags 2 and 3 and any unlisted value,
            // including null, share the success view. Flag 5 leaves the containers as they were.
            if ("0".equals(cConfirmFlag)) {
                showPendingState();
            } else if ("1".equals(cConfirmFlag)) {
                showRevokedState();
            } else if ("2".equals(cConfirmFlag)) {
                showSuccessState();
            } else if ("3".equals(cConfirmFlag)) {
                showSuccessState();
            } else if ("4".equals(cConfirmFlag)) {
                showConvertFailedState();
            } else if ("5".equals(cConfirmFlag)) {
                // flag 5 shows no status view
            } else if ("6".equals(cConfirmFlag)) {
                showCancelFailedState();
            } else {
                showSuccessState();
            }
        }
    }

    /**
     * Inflates a fresh timeline and rebinds every step field to it, so later setText calls in the
     * same state method reach this new view. The third step is hidden and the second connector is
     * made invisible, which keeps its space.
     */
    private View inflateStatusLayout(boolean isResultQuery) {
        View statusLayout = inflateBelowLayout(isResultQuery);

        firstImg = (ImageView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_frist_img);
        secondImg = (ImageView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_second_img);
        firstMsgText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
        firstTimeText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
        firstDescribeText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);
        firstTimeAdditionText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_frist_time_addition);
        secondDescribeText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_second_describe);
        secondMsgText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
        secondTimeText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_second_time);
        thirdLayout = (LinearLayout) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_third_layout);

        firstLineImg = (ImageView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_first_line_img);
        twoLineImg = (ImageView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_two_line_img);

        convertDetailText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_convert_detail);
        convertDealText = (TextView) statusLayout.findViewById(ResourceIds.Id.ft_trade_detail_convert_deal);

        thirdLayout.setVisibility(View.GONE);
        twoLineImg.setVisibility(View.INVISIBLE);
        return statusLayout;
    }

    /**
     * Only the success state passes true and gets the convert variant; only that state touches the
     * convert detail views that fillConvertDetail fills.
     */
    private View inflateBelowLayout(boolean isResultQuery) {
        View belowLayout = null;
        if (!isResultQuery) {
            belowLayout = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_below_layout, null);
        } else {
            belowLayout = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_convert_below_layout, null);
        }
        return belowLayout;
    }

    /**
     * Each tip line becomes visible only when its text is non-null and non-empty. As a side
     * effect, the customer service button is always shown.
     */
    private View createBottomView(String string1, String string2) {
        View bottomView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_bottom_layout, null);

        TextView textOne = (TextView) bottomView.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview1);
        TextView textTwo = (TextView) bottomView.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview2);

        if (string1 != null && !"".equals(string1)) {
            textOne.setVisibility(View.VISIBLE);
            textOne.setText(string1);
        }

        if (string2 != null && !"".equals(string2)) {
            textTwo.setVisibility(View.VISIBLE);
            textTwo.setText(string2);
        }

        customerServiceButton.setVisibility(View.VISIBLE);
        return bottomView;
    }

    /**
     * Cancel-failed timeline. Accept time is read with seconds, while confirm time is read without
     * them, and both are shown as month-day hour:minute.
     */
    private void showCancelFailedState() {
        if (isAdded()) {
            tradeMsgText.setText("交易失败");
            View statusView = inflateStatusLayout(false);

            firstMsgText.setText("申请转换");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = tradeDetail.getVc_accepttime();
            firstTime = DateFormatUtil.formatDate(firstTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

            secondMsgText.setText("确认失败");
            secondMsgText.setTextColor(Color.rgb(244, 53, 49));
            String secondTime = tradeDetail.getVc_confirmtime();
            secondTime = DateFormatUtil.formatDate(secondTime, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
            secondTimeText.setText(secondTime);
            secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);

            replaceBelowView(statusView);

            String tip1 = getString(ResourceIds.Str.ft_trade_detail_cancellation_tip1);
            String tip2 = getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
            replaceBottomView(createBottomView(tip1, tip2));
        }
    }

    /**
     * Revoked timeline. The second step gets only text and sets no colour or icon, so it keeps the
     * layout defaults.
     */
    private void showRevokedState() {
        if (isAdded()) {
            tradeMsgText.setText("交易已撤销");
            View statusView = inflateStatusLayout(false);

            firstMsgText.setText("申请转换");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = tradeDetail.getVc_accepttime();
            firstTime = DateFormatUtil.formatDate(firstTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

            secondMsgText.setText("确认转入份额");
            secondTimeText.setText("无需确认");
            String tip1 = getString(ResourceIds.Str.ft_trade_detail_convert_msg_cancel);
            String tip2 = getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
            replaceBelowView(statusView);
            replaceBottomView(createBottomView(tip1, tip2));
        }
    }

    /**
     * Convert-failed timeline, driven by the first result row for the error message and confirm
     * date. With no result rows nothing changes, and whatever was drawn before stays.
     */
    private void showConvertFailedState() {
        if (resultDetails != null && resultDetails.size() > 0) {
            ConvertResultDetail resultDetail = resultDetails.get(0);
            tradeMsgText.setText("交易失败");
            View statusView = inflateStatusLayout(false);
            firstMsgText.setText("申请转换");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = tradeDetail.getVc_accepttime();
            firstTime = DateFormatUtil.formatDate(firstTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

            // The server error text is appended directly; a null message would show as the text
            // "null".
            secondMsgText.setText("确认失败：" + resultDetail.getVc_errmsg());
            secondMsgText.setTextColor(Color.rgb(244, 53, 49));
            String secondTime = resultDetail.getVc_transactioncfmdate();
            // The confirm date carries no time, so it is reformatted from year.month.day to
            // month-day only.
            secondTime = DateFormatUtil.formatDate(secondTime, "yyyy.MM.dd", "MM-dd");
            secondTimeText.setText(secondTime);
            secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);

            replaceBelowView(statusView);

            String tip1 = getString(ResourceIds.Str.ft_trade_detail_convert_fail_tip);
            String tip2 = getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
            replaceBottomView(createBottomView(tip1, tip2));
        }
    }

    /**
     * Pending timeline. The first step also shows the settlement date, and the second step shows
     * the expected confirm time, prefixed, in orange with a waiting icon.
     */
    private void showPendingState() {
        if (isAdded()) {
            tradeMsgText.setText("待确认");
            View statusView = inflateStatusLayout(false);
            firstMsgText.setText("申请转换");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = tradeDetail.getVc_accepttime();
            firstTime = DateFormatUtil.formatDate(firstTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

            // This must run after inflateStatusLayout, since it writes to the text fields of the
            // new view.
            setPendingDates();

            secondMsgText.setText("确认转入份额");
            secondMsgText.setTextColor(Color.rgb(248, 113, 11));
            String secondTime = tradeDetail.getVc_confirmtime();
            secondTime = DateFormatUtil.formatDate(secondTime, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
            secondTimeText.setText("预计 " + secondTime);
            secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
            replaceBelowView(statusView);

            String tip1 = getString(ResourceIds.Str.ft_trade_detail_tip1);
            String tip2 = getString(ResourceIds.Str.ft_trade_detail_tip2);
            replaceBottomView(createBottomView(tip1, tip2));
        }
    }

    /**
     * Both lines use the transaction date: one as the settlement cut-off and one as the date whose
     * net value is used.
     */
    private void setPendingDates() {
        firstTimeAdditionText.setText("(转出基金收益结算至" + formatDate(tradeDetail.getVc_transactiondate()) + ")");
        firstDescribeText.setText("以" + formatDate(tradeDetail.getVc_transactiondate()) + "日净值成交");
    }

    /**
     * Reduces a year.month.day string to month-day for the timeline labels.
     */
    private String formatDate(String dateString) {
        return DateFormatUtil.formatDate(dateString, "yyyy.MM.dd", "MM-dd");
    }

    /**
     * Clearing before adding keeps exactly one child, so repeated refreshes replace the tips
     * instead of stacking them.
     */
    private void replaceBottomView(View view) {
        if (bottomLayout.getChildCount() > 0) {
            bottomLayout.removeAllViews();
        }
        bottomLayout.addView(view);
    }

    /**
     * Same single-child rule for the timeline container; each state method builds a new view and
     * swaps it in here.
     */
    private void replaceBelowView(View view) {
        if (belowLayout.getChildCount() > 0) {
            belowLayout.removeAllViews();
        }
        belowLayout.addView(view);
    }

    /**
     * Does nothing until an order has been parsed. The dialog shows the fund name and the applied
     * share volume and asks for the trade password.
     */
    private void showCancelDialog() {
        if (isAdded()) {
            if (tradeDetail != null) {
                View customView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_cancel_layout, null);
                // Kept in a field so the password-error dialog can clear it after a failed revoke.
                passwordEdit = (EditText) customView.findViewById(ResourceIds.Id.ft_trade_detail_password_edit);
                TextView cancelAmount = (TextView) customView.findViewById(ResourceIds.Id.ft_trade_detail_cancel_amount_text);
                TextView cancelFundname = (TextView) customView.findViewById(ResourceIds.Id.ft_trade_detail_cancel_fundname_text);
                String fundname = "转换 - " + tradeDetail.getVc_fundname();
                cancelFundname.setText(fundname);
                String shareAmount = tradeDetail.getNd_applicationvol() + "份";
                cancelAmount.setText(shareAmount);
                // This dialog variant does not close itself on a button press. The listener
                // dismisses it, which lets a confirm with an empty password keep the dialog open.
                createDialgForCustomViewWithoutDismiss(getActivity(), getString(ResourceIds.Str.ft_cancel_apply), customView,
                        getString(ResourceIds.Str.ft_cancel), getString(ResourceIds.Str.ft_confirm),
                        new CustomDialog.DialogButtonListener() {

                            @Override
                            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int position, int which) {
                                // which 0 is the cancel button: the keyboard is hidden before
                                // dismissing. Any other value is treated as confirm.
                                if (which == 0) {
                                    postEventMethod("tradedetail_convert_cancelapply_cancel_onclick");
                                    StringUtils.hideSoftInput(TradeConvertDetailFragment.this.getContext(), (View) passwordEdit);
                                    dialog.dismiss();
                                } else {
                                    postEventMethod("tradedetail_convert_cancelapply_confirm_onclick");
                                    if (validatePassword(passwordEdit)) {
                                        // The revoke uses tradeDetail as it is at click time. The
                                        // dialog closes only after the request has been started.
                                        submitRevoke(tradeDetail, passwordEdit.getText().toString());
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Only checks that something was typed. Any non-empty password is sent, and the server decides
     * if it is correct.
     */
    private boolean validatePassword(EditText editText) {
        String passwordString = editText.getText().toString();
        if (passwordString.length() == 0) {
            showToast(getString(ResourceIds.Str.ft_input_password), false);
            return false;
        }
        return true;
    }

    /**
     * Success timeline from the first result row: confirmed share volume, confirm date, and the
     * sum of both fees. An empty result list leaves the previous view in place.
     */
    private void showSuccessState() {
        if (resultDetails != null && resultDetails.size() > 0) {
            ConvertResultDetail resultDetail = resultDetails.get(0);
            tradeMsgText.setText("交易成功");
            // true selects the convert layout, which is required because fillConvertDetail writes
            // to its net value views.
            View statusView = inflateStatusLayout(true);
            firstMsgText.setText("申请转换");
            firstMsgText.setTextColor(Color.rgb(39, 174, 96));
            String firstTime = tradeDetail.getVc_accepttime();
            firstTime = DateFormatUtil.formatDate(firstTime, "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
            firstTimeText.setText(firstTime);
            firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

            fillConvertDetail(resultDetail);

            secondMsgText.setText("确认转入份额：" + resultDetail.getNd_confirmedvol() + "份");
            secondMsgText.setTextColor(Color.rgb(39, 174, 96));
            secondDescribeText.setText(getString(ResourceIds.Str.ft_trade_detail_convert_enjoy_benefits_str));
            String fee = resultDetail.getNd_charge();
            String changeFee = resultDetail.getNd_changefee();
            String secondTime = resultDetail.getVc_transactioncfmdate();
            secondTime = DateFormatUtil.formatDate(secondTime, "yyyy.MM.dd", "MM-dd");
            // Recolours the first connector to the completed colour, which marks both steps as
            // done.
            firstLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
            secondTimeText.setText(secondTime + "（手续费：" + sumFees(fee, changeFee) + "）");
            secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

            replaceBelowView(statusView);

            String tip1 = getString(ResourceIds.Str.ft_trade_detail_convert_success_tip1);
            String tip2 = getString(ResourceIds.Str.ft_trade_detail_convert_success_tip2);
            replaceBottomView(createBottomView(tip1, tip2));
        }
    }

    /**
     * Always writes the settlement date. The two net values and the deal label are filled only
     * when both values are present and neither is the "--" placeholder; otherwise the layout
     * defaults stay.
     */
    private void fillConvertDetail(ConvertResultDetail resultDetail) {
        String transactionDate = formatDate(tradeDetail.getVc_transactiondate());
        firstTimeAdditionText.setText("(转出基金收益结算至" + transactionDate + ")");
        if (resultDetail.getNd_nav() != null && resultDetail.getNd__targetnav() != null && !resultDetail.getNd_nav().equals("--") && !resultDetail.getNd__targetnav()
                .equals("--")) {
            firstDescribeText.setText("以" + transactionDate + "日净值");
            convertDetailText.setText(resultDetail.getNd_nav() + "(转出)" + "\n" + resultDetail.getNd__targetnav() + "(转入)");
            convertDealText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds two fee strings as doubles and returns the result as text, or "--" when either is not a
     * number. For example, "1.5" and "0.25" give "1.75", while "--" and "0.25" give "--".
     */
    private String sumFees(String fee1, String fee2) {
        String result = "--";
        try {
            // Double-to-string concatenation keeps Java's default form, so 2 + 0 prints as "2.0",
            // not "2".
            result = Double.parseDouble(fee1) + Double.parseDouble(fee2) + "";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the revoke body as one JSON object, sent as the single form field rsRevokeDTO, and
     * posts it to the revoke result path. Its reply is handled by handleCancelResponse through
     * onData.
     */
    private void submitRevoke(ConvertTradeDetail detail, String tradePassword) {
        showProcessingDialog();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("transActionAccountId", detail.getVc_transactionaccountid());
            jsonObject.put("capitalMethod", detail.getCapitalmethod());
            // The password is encrypted and upper-cased before it is put into the JSON; the plain
            // text never goes into the request.
            tradePassword = PasswordEncryptor.encrypt(tradePassword).toUpperCase(Locale.getDefault());
            jsonObject.put("tradePassword", tradePassword);
            jsonObject.put("revokeAppSheetNo", detail.getVc_appsheetserialno());
            jsonObject.put("businessCode", detail.getVc_businesscode());
            jsonObject.put("checkFlag", checkFlag);
            jsonObject.put("operator", StringUtils.getOperator(getActivity()));

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("rsRevokeDTO", jsonObject.toString());
            RequestParams params = new RequestParams();

            String urlString = StringUtils.buildUrl("/rs/trade/revoke/" + UserInfoUtil.getUserId(getActivity()) + "/result");
            params.requestMethod = 1;
            params.params = paramsMap;
            params.url = urlString;
            RequestSender.sendRequest(params, this, getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
        }
    }

    private void showProcessingDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {

                // An existing dialog is reused as-is, so if the loading dialog is still alive, its
                // layout shows instead of the processing text.
                if (progressDialog == null) {
                    View processView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.ft_trade_processing_item, null);
                    TextView wattingTextView = (TextView) processView.findViewById(ResourceIds.Id.text_doing);
                    wattingTextView.setText(getString(ResourceIds.Str.ft_trade_wait_tips));
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Cannot be cancelled by the user, so it stays up until the revoke reply or an
                    // error dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setContentView(processView);
                }

                progressDialog.show();
            }
        });
    }

    private void showLoadingDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Unlike the processing dialog, this is skipped after detach, and it can be
                // dismissed by back or an outside touch.
                if (isAdded()) {
                    if (progressDialog == null) {
                        progressDialog = new Dialog(getActivity(), ResourceIds.StyleIds.Title_Dialog);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(true);
                        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.process_dialog, null);
                        progressDialog.setContentView(view);
                        Window w = progressDialog.getWindow();
                        w.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = w.getAttributes();
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // A wrap-content window centred on screen, using the animation style from
                        // ResourceIds.
                        lp.windowAnimations = ResourceIds.StyleIds.hxToast;
                        w.setAttributes(lp);
                    }
                    progressDialog.show();
                }
            }
        });
    }

    private void dismissDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The dialog is cleared to null only if it was showing. One cancelled by an
                // outside touch stays stored and is reused by the next show call.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * "0000" reloads the detail. Code "2000" with a message containing the password-error text
     * opens the password dialog, and any other code opens a generic failure dialog with the server
     * message.
     */
    private void handleCancelResponse(String dataString) {
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            String message = jsonObject.getString("message");
            String code = jsonObject.getString("code");
            if (isAdded()) {
                if (code.equals("0000")) {
                    onCancelSuccess();
                } else {
                    if (code.equals("2000") && message.contains((getString(ResourceIds.Str.ft_password_error)))) {
                        showPasswordErrorDialog(message);
                    } else {
                        showFailDialog(message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCancelSuccess() {
        // Cached account data and cached responses are cleared first, so the reload fetches the
        // revoked state instead of a stored reply.
        UserInfoUtil.clearAccountCache();
        showToast("交易已取消", false);
        RequestSender.clearCache();
        loadConvertDetail();
    }

    private void showFailDialog(String message) {
        createDialog(getActivity(), getString(ResourceIds.Str.ft_fundtade_fail), message, getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

            @Override
            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int position, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showPasswordErrorDialog(String message) {
        createDialog(getActivity(), getString(ResourceIds.Str.ft_dialog_password_error), message, getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

            @Override
            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int position, int which) {
                dialog.dismiss();
                // Clears the typed password so the user can retry in the cancel dialog, which may
                // still be open because this dialog did not close it.
                passwordEdit.setText("");
            }
        });
    }

    private boolean isCancellable(ConvertTradeDetail detail) {
        // Only a cancel flag of exactly "0" allows revoking; null or any other value hides the
        // cancel button.
        return "0".equals(detail.getCancelflag());
    }

    /**
     * Returns the last four digits wrapped with a prefix in parentheses, or an empty string. For
     * example, "123456789" gives "(尾号6789)", while a number of four characters or fewer gives "".
     */
    private String maskBankAccount(String bankAcount) {
        String lastCode = "";
        if (bankAcount != null && !"".equals(bankAcount)) {
            int length = bankAcount.length();
            if (length > 4) {
                String last4Count = bankAcount.substring(length - 4, length);
                lastCode = "尾号" + last4Count;
                lastCode = "(" + lastCode + ")";
            }
        }
        return lastCode;
    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            loadConvertDetail();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed directly instead of through the Handler, because a posted task might run after
        // the window is gone. The field is not cleared here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the shared receiver no longer calls into a
        // destroyed fragment.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }
}
