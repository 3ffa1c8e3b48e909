/*
 * Shows the outcome of one or more fund purchases, grouped into successful, failed and
 * awaiting-confirmation trades. onCreate reads the process name, the trade list and the policy id
 * from the fragment arguments. onCreateView inflates the page once and calls refreshResultViews,
 * which sorts the trades by trade code and builds one section per non-empty group while summing
 * that group's fees. It then picks the header state from the group sizes. When any trade
 * succeeded, loadTradeList queries the server, and onData writes the returned confirmation time
 * into the second time line. loadFundInfo separately fetches data for every traded fund code and
 * saves the funds not yet in the watchlist. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, lets a FINISH action close the hosting activity.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.BuyTradeInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DensityUtil;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 买基结果明细页面
 *
 */
public class BuyFundDetailsFragment extends BaseFragment implements ResponseListener,
        View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {
    /**
     * rootview .
     */
    private View rootView = null;

    /**
     * title bar right button
     */
    private Button rightButton = null;

    /**
     * BuyTradeInfo List
     */
    private ArrayList<BuyTradeInfo> buyTradeInfos = null;

    /**
     * fundNameTextView
     */
    private TextView fundNameView = null;

    /**
     * fundCodeTextViwe
     */
    private TextView fundCodeView = null;

    /**
     * statusImageView
     */
    private ImageView statusIcon = null;

    /**
     * statusLineImageView
     */
    private ImageView statusLine = null;

    /**
     * secondTextViwe
     */
    private TextView secondTimeView = null;

    /**
     * commonInfoTextView
     */
    private TextView commonInfoView = null;

    /**
     * successFeeTextView
     */
    private TextView successFeeView = null;

    /**
     * failureFeeTextView
     */
    private TextView failureFeeView = null;

    /**
     * waitCheckFeeTextView
     */
    private TextView waitCheckFeeView = null;

    /**
     * strategyTitle
     */
    private TextView strategyTitleView = null;

    /**
     * LinearLayout
     */
    private LinearLayout detailsContainer = null;

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater = null;

    /**
     * process
     */
    private String process = null;

    /**
     * successCount
     */
    private Integer successCount = 0;

    /**
     * failureCount
     */
    private Integer failureCount = 0;

    /**
     * waitCheckCount
     */
    private Integer waitCheckCount = 0;

    /**
     * successFeeTotal
     */
    private double successFeeTotal = 0.0;

    /**
     * failureFeeTotal
     */
    private double failureFeeTotal = 0.0;

    /**
     * waitCheckFeeTotal
     */
    private double waitCheckFeeTotal = 0.0;

    /**
     * confirmTime
     */
    private String confirmTime = null;

    /**
     * dialog
     */
    private Dialog loadingDialog = null;

    /**
     * appSheetSerialNo
     */
    private String appSheetSerialNo = null;

    /**
     * totalFee
     */
    private double totalFee = 0.0;

    /**
     * successTrades
     */
    private ArrayList<BuyTradeInfo> successTrades = null;

    /**
     * failureTrades
     */
    private ArrayList<BuyTradeInfo> failureTrades = null;

    /**
     * waitCheckTrades
     */
    private ArrayList<BuyTradeInfo> waitCheckTrades = null;

    /**
     * policyId
     */
    private String policyId;

    /**
     * finishReceiver .
     */
    private BroadcastReceiver finishReceiver;

    /**
     * page state
     */
    private String pageState = null;

    /**
     * timeKey
     */
    private String timeKey = null;

    /**
     * Reads the arguments before super.onCreate so the fields are set when the base class runs. It
     * also registers the finish receiver and derives pageName, which onClick later uses as the
     * prefix of its events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            process = bundle.getString("process");
            buyTradeInfos = bundle.getParcelableArrayList("buyTradeInfos");
            policyId = bundle.getString("policyID");
            // The three group lists are created empty here and filled only by addTradeLayouts, so
            // later code relies on a non-null argument bundle.
            successTrades = new ArrayList<BuyTradeInfo>();
            failureTrades = new ArrayList<BuyTradeInfo>();
            waitCheckTrades = new ArrayList<BuyTradeInfo>();
            // With no trade list, the error dialog is shown and the method returns before the
            // receiver is registered and pageName is set. onCreateView then returns null, and
            // unregisterFinishReceiver skips the unregister because finishReceiver is still null.
            if (buyTradeInfos == null) {
                showErrorDialog(getString(ResourceIds.string.error_detail_error_tips));
                super.onCreate(savedInstanceState);
                return;

            }

            // timeKey is the current time in milliseconds as a decimal string, taken once per page
            // so every result map built by reportTradeResult carries the same key.
            timeKey = System.currentTimeMillis() + "";
        }
        // The receiver is registered on the activity, so it must be unregistered in onDestroy.
        registerFinishReceiver();
        super.onCreate(savedInstanceState);

        // The strategy confirm process names the page after the policy id, and every other process
        // names it after the first trade's fund code. For example, fund code 000001 gives
        // trade_result_000001.
        if ("process_strategy_buyfundconfirm".equals(process)) {
            pageName = "trade_result_" + policyId;
        } else {
            // This branch requires at least one trade in the list, because it reads index 0.
            pageName = "trade_result_" + buyTradeInfos.get(0).getFundCode();
        }
    }

    /**
     * Returns null when onCreate found no trades, which leaves only the error dialog. Otherwise
     * the layout is inflated and filled only on the first call, and later calls reuse the same
     * root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without trades the page shows only the error dialog of onCreate.
        if (buyTradeInfos == null) {
            return null;
        }
        View view = null;
        // A view can have only one parent, so the cached root is removed from its old container
        // before it is returned again. A reused root is not rebuilt, so it keeps the sections and
        // totals that were shown when it was first created.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            view = rootView;
        } else {
            // The inflater is kept in a field because createSuccessLayout, createFailureLayout and
            // createWaitCheckLayout inflate their sections and rows with it later.
            this.inflater = inflater;
            rootView = inflater.inflate(ResourceIds.layout.ft_buy_details_fragment, container, false);
            rightButton = (Button) rootView.findViewById(ResourceIds.id.right_btn);
            fundNameView = (TextView) rootView.findViewById(ResourceIds.id.ft_title_fund_name);
            fundCodeView = (TextView) rootView.findViewById(ResourceIds.id.ft_title_fund_code);
            statusIcon = (ImageView) rootView.findViewById(ResourceIds.id.ft_trade_detail_frist_img);
            statusLine = (ImageView) rootView.findViewById(ResourceIds.id.ft_details_result_view_line);
            detailsContainer = (LinearLayout) rootView.findViewById(ResourceIds.id.ft_buy_details_fragment);
            commonInfoView = (TextView) rootView.findViewById(ResourceIds.id.ft_deatils_common_info);
            successFeeView = (TextView) rootView.findViewById(ResourceIds.id.ft_deatils_success_fee);
            failureFeeView = (TextView) rootView.findViewById(ResourceIds.id.ft_deatils_failure_fee);
            waitCheckFeeView = (TextView) rootView.findViewById(ResourceIds.id.ft_deatils_waitforcheck_fee);
            secondTimeView = (TextView) rootView.findViewById(ResourceIds.id.ft_detail_second_time);
            strategyTitleView = (TextView) rootView.findViewById(ResourceIds.id.ft_strategy_title);
            // The right title button routes to onClick, which posts the finish event and closes
            // the activity.
            rightButton.setOnClickListener(this);
            // All view fields must be assigned before this call, since the result builders write
            // into them directly.
            refreshResultViews();
            loadFundInfo();
            view = rootView;
        }
        return view;
    }

    /**
     * Requests the purchase trade list for the current user, passing appSheetSerialNo, which
     * createSuccessLayout leaves at the serial number of the last successful trade. The reply goes
     * to this fragment's onData or onError, and both dismiss the loading dialog shown here first.
     */
    private void loadTradeList() {
        showLoadingDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.url = StringUtils.buildTradeUrl("/rs/query/shenbuytradelist/"
                + UserInfoUtil.getUserId(getActivity()));
        requestParams.requestMethod = 0;

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("appsheetserialno", appSheetSerialNo);
        requestParams.params = hashMap;
        RequestSender.send(requestParams, this, getActivity(), true);

    }

    /**
     * 显示加载罩。
     */
    private void showLoadingDialog() {
        // The dialog is built and shown on the UI thread. isAdded guards against a fragment that
        // is no longer attached. The dialog is created once and reused until dismissLoadingDialog
        // sets the field back to null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (loadingDialog == null) {
                        loadingDialog = new Dialog(getActivity(), ResourceIds.style.Title_Dialog);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setCanceledOnTouchOutside(true);
                        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.process_dialog,
                                null);
                        loadingDialog.setContentView(view);

                        // The window is centred and sized to its content, and uses the hxToast
                        // style for its animations.
                        Window dialogWindow = loadingDialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.windowAnimations = ResourceIds.style.hxToast;
                        dialogWindow.setAttributes(lp);
                    }
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 刷新已保存的fragment视图。
     */
    public void refreshResultViews() {
        // The order matters, because addTradeLayouts fills the group lists and fee totals that
        // updateResultView reads to choose the result state.
        addTradeLayouts();
        updateResultView();
    }

    /**
     * 添加TradeLayout。
     */
    public void addTradeLayouts() {
        // Null entries are skipped. Trade code 0000 goes to success, 3000 to failure and 9999 to
        // wait-check, and any other code joins no group. updateTitle reads only the first trade,
        // so calling it once per entry sets the same title each time.
        for (int i = 0; i < buyTradeInfos.size(); i++) {
            if (buyTradeInfos.get(i) != null) {
                updateTitle();
                if ("0000".equals(buyTradeInfos.get(i).getTradeCode())) {
                    successTrades.add(buyTradeInfos.get(i));
                    reportTradeResult(buyTradeInfos.get(i), "0");
                } else if ("3000".equals(buyTradeInfos.get(i).getTradeCode())) {
                    failureTrades.add(buyTradeInfos.get(i));
                    reportTradeResult(buyTradeInfos.get(i), "2");
                } else if ("9999".equals(buyTradeInfos.get(i).getTradeCode())) {
                    waitCheckTrades.add(buyTradeInfos.get(i));
                    reportTradeResult(buyTradeInfos.get(i), "1");
                }
            }
        }

        // Sections are added in the order success, failure, wait-check. Each create call also adds
        // up its group's fee total and count, so these calls must finish before updateResultView
        // formats the totals.
        if (successTrades.size() > 0) {
            detailsContainer.addView(createSuccessLayout(successTrades));
        }

        if (failureTrades.size() > 0) {
            detailsContainer.addView(createFailureLayout(failureTrades));
        }

        if (waitCheckTrades.size() > 0) {
            detailsContainer.addView(createWaitCheckLayout(waitCheckTrades));
        }

    }

    /**
     * 加载基金信息并添加至自选基金
     */
    private void loadFundInfo() {
        // Joins all fund codes with commas, for example 000001 and 000002 become 000001,000002.
        // The joined string is used both in the data URL and as the code string passed to
        // saveFundsToDb.
        if (buyTradeInfos != null) {
            final StringBuilder codeBuilder = new StringBuilder();
            for (int i = 0; i < buyTradeInfos.size(); i++) {
                if (i != 0) {
                    codeBuilder.append(",");
                }
                codeBuilder.append(buyTradeInfos.get(i).getFundCode());
            }

            String url = StringUtils.buildDataUrl("/interface/fundlist/list?codes=") + codeBuilder.toString();
            RequestParams requestParams = new RequestParams();
            requestParams.url = url;
            // This listener is separate from the fragment's own onData, so this response never
            // touches the confirmation time. Errors are ignored.
            RequestSender.send(requestParams, new ResponseListener() {

                @Override
                public void onError(Object error, String url) {
                }

                @Override
                public void onData(byte[] data, String requestId) {
                    // A decoding or JSON failure only prints the stack trace and leaves jsonObject
                    // null, so nothing is saved.
                    if (data != null) {
                        String result = null;
                        JSONObject jsonObject = null;
                        try {
                            result = new String(data, "UTF-8");
                            jsonObject = new JSONObject(result);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        }
                        if (jsonObject != null) {
                            // Item i of the data array is paired with trade i of buyTradeInfos, so
                            // the response is taken to follow the order of the requested codes.
                            // Only the type field is read from each item.
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<FundInfo> fundsList = new ArrayList<FundInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObj = jsonArray.optJSONObject(i);
                                if (itemObj != null) {
                                    BuyTradeInfo info = buyTradeInfos.get(i);
                                    // Funds already in the watchlist are skipped. The others are
                                    // stored with the trade's name and code, and with "--" as the
                                    // NAV and the rate.
                                    if (info != null
                                            && !StringUtils.isInWatchlist(getContext(), info.getFundCode())) {
                                        FundInfo fundInfo = new FundInfo();
                                        fundInfo.setFundName(info.getFundName());
                                        fundInfo.setId(info.getFundCode());
                                        fundInfo.setNav("--");
                                        fundInfo.setRate("--");
                                        fundsList.add(fundInfo);
                                        fundInfo.setFundType(itemObj.optString("type"));
                                    }
                                }
                            }
                            // Funds that are all in the watchlist already leave nothing to save.
                            if (!fundsList.isEmpty())
                            MiddleProxy.fundDataBase.saveFundsToDb(getContext(),
                                    "financing", fundsList,
                                    codeBuilder.toString(),
                                    new SynchronizeFundUtil.SynchronizeFundAddListener() {
                                // A successful save shows a toast saying the funds were added to
                                // the watchlist. A failed save is silent.
                                @Override
                                public void addSynchronizeFundSuccess() {
                                    showToast("√已为您添加至自选基金", false);
                                }

                                @Override
                                public void addSynchronizeFundFail() {

                                }
                            }, false);
                        }
                    }
                }
            }, getContext());
        }
    }

    /**
     * 修改标题信息。
     */
    public void updateTitle() {
        // Both strategy process names show the first trade's title and hide the fund name and
        // code. Because the first branch already catches process_strategy_buyfundconfirm_fund, the
        // second branch runs only for the two other named processes, which show the fund name and
        // code and hide the strategy title. For any other process no title is set and pageState is
        // left unchanged.
        if ("process_strategy_buyfundconfirm".equals(process)
                || "process_strategy_buyfundconfirm_fund"
                .equals(process)) {
            strategyTitleView.setText(buyTradeInfos.get(0).getTitle());
            fundNameView.setVisibility(View.GONE);
            fundCodeView.setVisibility(View.GONE);
            pageState = "trade_strategy_state";
        } else if ("process_buyfundselectfragment_buyfundconfirmfragment"
                .equals(process) ||
                process.equals("process_buyagain_buyselect") ||
                "process_strategy_buyfundconfirm_fund".equals(process)) {
            fundNameView.setText(buyTradeInfos.get(0).getFundName());
            fundCodeView.setText(buyTradeInfos.get(0).getFundCode());
            strategyTitleView.setVisibility(View.GONE);
            pageState = "trade_state";
        }
    }

    /**
     * 组装交易结果参数
     *
     * @param buyTradeInfo  buyTradeInfo
     * @param tradeRestType tradeRestType
     */
    public void reportTradeResult(BuyTradeInfo buyTradeInfo, String tradeRestType) {
        // Collects a trade's serial number, its result type, the page's timeKey and the policy id.
        // addTradeLayouts passes the result type as "0" for success, "2" for failure and "1" for
        // wait-check.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("appSheetSerialNO", buyTradeInfo.getAppSheetSerialNo());
        map.put("resultType", tradeRestType);
        map.put("timeKey", timeKey);
        map.put("timeKey", timeKey);
        map.put("policyID", policyId);
    }

    /**
     * 重置数据。
     */
    public void resetCounters() {
        // Zeroes the counts and fee totals and empties the group lists, so that a later
        // addTradeLayouts starts from zero instead of adding to the old sums and rows.
        successCount = 0;
        failureCount = 0;
        waitCheckCount = 0;
        successFeeTotal = 0.0;
        failureFeeTotal = 0.0;
        waitCheckFeeTotal = 0.0;
        successTrades.clear();
        failureTrades.clear();
        waitCheckTrades.clear();
    }

    @Override
    public void onPause() {
        resetCounters();
        // This check uses contains, not equals, so it is true when process is the literal itself
        // or any part of it. process_strategy_buyfundconfirm_fund is longer than the literal, so
        // it is false for that process, which gets page_syb_co_trade_state.
        if ("process_strategy_buyfundconfirm".contains(process)) {
            setPageTag("page_strategy_trade_state");
        } else {
            setPageTag("page_syb_co_trade_state");
        }
        super.onPause();
    }

    /**
     * 改变交易结果视图。
     */
    public void updateResultView() {
        // All three totals are formatted with two decimals before one result state is chosen.
        String failureFeeViewText = StringUtils.formatDecimal(failureFeeTotal, 2);
        String successFeeViewText = StringUtils.formatDecimal(successFeeTotal, 2);
        String waitCheckFeeViewText = StringUtils.formatDecimal(waitCheckFeeTotal, 2);

        // If every trade succeeded, the success view is shown. If some succeeded, the partial view
        // is shown. If none succeeded and all failed, the failure view is shown, and any other mix
        // gets the wait-check view. For example, 3 trades with 1 success and 2 waiting give the
        // partial view, and 2 failures plus 1 unknown code give the wait-check view. Only the two
        // branches with a success query the confirmation time, because only they have a serial
        // number to send.
        if (successTrades.size() == buyTradeInfos.size()) {
            showSuccessResult(successFeeViewText);
            loadTradeList();
        } else if (successTrades.size() != 0) {
            showPartialResult(successFeeViewText, waitCheckFeeViewText,
                    failureFeeViewText);
            loadTradeList();
        } else {
            if (failureTrades.size() == buyTradeInfos.size()) {
                showFailureResult(failureFeeViewText);
            } else
                showWaitCheckResult(waitCheckFeeViewText, failureFeeViewText);
        }
    }

    /**
     * 显示成功结果。
     *
     * @param successFeeViewText 成功金额
     */
    public void showSuccessResult(String successFeeViewText) {
        // The amount replaces the YUAN placeholder, so a total of 1000.00 reads "1000.00元购买成功".
        statusIcon.setBackgroundResource(ResourceIds.drawable.ft_trade_detail_pay_success);
        statusLine.setBackgroundColor(getResources().getColor(ResourceIds.color.ft_details_success_line_color));
        successFeeView.setVisibility(View.VISIBLE);
        commonInfoView.setText("购买成功,等待基金公司确认");
        successFeeView.setText("YUAN元购买成功".replace("YUAN", successFeeViewText));
    }

    /**
     * 显示买基部分成功结果。
     *
     * @param successFeeViewText  成功金额
     * @param waitCheckFeeViewText 等待确认金额
     * @param failureFeeViewText  失败金额
     */
    public void showPartialResult(String successFeeViewText, String waitCheckFeeViewText,
                                  String failureFeeViewText) {
        // Which extra lines appear is decided by comparing each group total with totalFee, using
        // StringUtils.isDoubleEqual rather than ==.
        if (!StringUtils.isDoubleEqual(failureFeeTotal, totalFee)) {
            failureFeeView.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isDoubleEqual(waitCheckFeeTotal, totalFee)) {
            waitCheckFeeView.setVisibility(View.VISIBLE);
        }
        // All three amount texts are set below whatever their visibility, and the failure and wait
        // lines appear only if the checks above made them visible.
        statusIcon.setBackgroundResource(ResourceIds.drawable.part_success_icon);
        statusLine.setBackgroundColor(getResources().getColor(
                ResourceIds.color.ft_details_waitforchekc_line_color));
        commonInfoView.setText("购买部分成功，等待基金公司确认");
        successFeeView.setVisibility(View.VISIBLE);
        successFeeView.setText("YUAN元购买成功".replace("YUAN", successFeeViewText));
        waitCheckFeeView.setText("YUAN元等待确认".replace("YUAN", waitCheckFeeViewText));
        failureFeeView.setText("YUAN元购买失败".replace("YUAN", failureFeeViewText));
    }

    /**
     * 显示失败结果。
     *
     * @param failureFeeViewText 失败金额
     */
    public void showFailureResult(String failureFeeViewText) {
        statusIcon.setBackgroundResource(ResourceIds.drawable.failure_icon);
        statusLine.setBackgroundColor(getResources().getColor(ResourceIds.color.ft_details_failure_line_color));
        commonInfoView.setText("购买失败");
        failureFeeView.setVisibility(View.VISIBLE);
        failureFeeView.setText("YUAN元购买失败".replace("YUAN", failureFeeViewText));
        // A full failure will not be confirmed, so the second time line gets fixed text.
        // loadTradeList is not called in this state, so onData never overwrites that text.
        secondTimeView.setText("无需");
    }

    /**
     * 显示未确认结果。
     *
     * @param waitCheckFeeViewText 等待确认金额
     * @param failureFeeViewText  失败金额
     */
    public void showWaitCheckResult(String waitCheckFeeViewText, String failureFeeViewText) {
        statusIcon.setBackgroundResource(ResourceIds.drawable.waitforcheck_icon);
        statusLine.setBackgroundColor(getResources().getColor(
                ResourceIds.color.ft_details_waitforchekc_line_color));
        waitCheckFeeView.setVisibility(View.VISIBLE);
        commonInfoView.setText("申请已提交，等待确认中");
        waitCheckFeeView.setText("YUAN元等待确认".replace("YUAN", waitCheckFeeViewText));
        // As in the partial view, the failure line appears only when the failure total differs
        // from totalFee.
        if (!StringUtils.isDoubleEqual(failureFeeTotal, totalFee)) {
            failureFeeView.setVisibility(View.VISIBLE);
            failureFeeView.setText("YUAN元购买失败".replace("YUAN", failureFeeViewText));
        }
    }

    /**
     * 创建成功视图。
     *
     * @param successTrades 成功交易列表
     * @return 布局
     */
    public LinearLayout createSuccessLayout(ArrayList<BuyTradeInfo> successTrades) {
        // Inflates the section, then one row per trade, and returns the section with a 20dp top
        // margin. A null entry makes the method return null. addTradeLayouts adds only non-null
        // trades, so the lists it builds never reach that case.
        LinearLayout successLayout = (LinearLayout) inflater.inflate(
                ResourceIds.layout.ft_buy_details_success_layout, null);
        for (int i = 0; i < successTrades.size(); i++) {
            if (successTrades.get(i) == null) {
                successLayout = null;
                return successLayout;
            }

            // successCount is a field, so the first-row test depends on resetCounters having
            // zeroed it. Only the first row of the section hides its divider line.
            successCount++;
            View successItemLayout = inflater.inflate(ResourceIds.layout.ft_buy_details_success_item, null);
            TextView detailedInfoView = (TextView) successItemLayout
                    .findViewById(ResourceIds.id.ft_details_detailedinfo);
            TextView infoTextView = (TextView) successItemLayout.findViewById(ResourceIds.id.ft_details_info_text);

            if (successCount == 1) {
                successItemLayout.findViewById(ResourceIds.id.line).setVisibility(View.GONE);
            }

            // Normal processes show the trade's own info text. Strategy processes show the name
            // and code instead, and a name longer than 11 characters is cut to its first 8
            // characters plus "...". For example, a 12-character name becomes 11 characters, and
            // names of 9 to 11 characters stay whole.
            if (!"process_strategy_buyfundconfirm".equals(process)
                    && !"process_strategy_buyfundconfirm_fund"
                    .equals(process)) {
                infoTextView.setText(successTrades.get(i).getTradeInfo());
            } else {
                String infoTextViewStr = successTrades.get(i).getFundName();
                if (infoTextViewStr.length() > 11) {
                    infoTextViewStr = infoTextViewStr.substring(0, 8) + "...";
                }
                infoTextView.setText(infoTextViewStr + "("
                        + successTrades.get(i).getFundCode() + ")");
            }

            // The trade is stored as the view tag so onClick can read it back.
            detailedInfoView.setTag(successTrades.get(i));
            detailedInfoView.setOnClickListener(this);
            // This value is overwritten on every row, so after the loop it holds the last
            // successful trade's serial number, which is what loadTradeList sends.
            appSheetSerialNo = successTrades.get(i).getAppSheetSerialNo();
            successLayout.addView(successItemLayout);
            successFeeTotal += successTrades.get(i).getTradeFee();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 20.0f), 0, 0);
        successLayout.setLayoutParams(layoutParams);
        return successLayout;
    }

    /**
     * 创建失败视图。
     *
     * @param failureTrades 失败交易列表
     * @return 布局
     */
    public LinearLayout createFailureLayout(ArrayList<BuyTradeInfo> failureTrades) {
        // Builds the failure section the same way as the success section, and adds a buy-again
        // button and an optional message on each row.
        LinearLayout failureLayout = (LinearLayout) inflater.inflate(
                ResourceIds.layout.ft_buy_details_failure_layout, null);
        TextView topInfoTextView = (TextView) failureLayout.findViewById(ResourceIds.id.ft_details_top_info);

        for (int i = 0; i < failureTrades.size(); i++) {
            // Here the count is increased before the null check, unlike in createSuccessLayout.
            failureCount++;
            if (failureTrades.get(i) == null) {
                failureLayout = null;
                return failureLayout;
            }

            View failureItemLayout = inflater.inflate(ResourceIds.layout.ft_buy_details_failure_item, null);
            Button buyAgainButton = (Button) failureItemLayout
                    .findViewById(ResourceIds.id.ft_buy_details_buyagain_button);
            TextView detailedInfoView = (TextView) failureItemLayout
                    .findViewById(ResourceIds.id.ft_details_detailedinfo);
            TextView feeViwe = (TextView) failureItemLayout.findViewById(ResourceIds.id.ft_details_fee);
            TextView infoTextView = (TextView) failureItemLayout.findViewById(ResourceIds.id.ft_details_info_text);
            TextView messageView = (TextView) failureItemLayout
                    .findViewById(ResourceIds.id.ft_buy_deatils_message);

            if (failureCount == 1) {
                failureItemLayout.findViewById(ResourceIds.id.line).setVisibility(View.GONE);
            }

            feeViwe.setText(StringUtils.formatDecimal(failureTrades.get(i).getTradeFee(), 2));
            if (!"process_strategy_buyfundconfirm".equals(process)
                    && !"process_strategy_buyfundconfirm_fund"
                    .equals(process)) {
                infoTextView.setText(failureTrades.get(i).getTradeInfo());
            } else {
                String infoTextViewStr = failureTrades.get(i).getFundName();
                if (infoTextViewStr.length() > 11) {
                    infoTextViewStr = infoTextViewStr.substring(0, 8) + "...";
                }
                infoTextView.setText(infoTextViewStr + "("
                        + failureTrades.get(i).getFundCode() + ")");
            }

            // An empty or null trade message hides the message line instead of showing blank text.
            if (!TextUtils.isEmpty(failureTrades.get(i).getTradeMessage())) {
                messageView.setText(failureTrades.get(i).getTradeMessage());
            } else {
                messageView.setVisibility(View.GONE);
            }

            detailedInfoView.setTag(failureTrades.get(i));
            // The buy-again button carries the trade as its tag, so onClick can prefill the new
            // purchase with the trade's fee, position and fund code.
            buyAgainButton.setTag(failureTrades.get(i));
            detailedInfoView.setOnClickListener(this);
            buyAgainButton.setOnClickListener(this);
            failureLayout.addView(failureItemLayout);
            failureFeeTotal += failureTrades.get(i).getTradeFee();
        }
        // BI is replaced with the number of failed trades, so 2 failures read "购买失败2笔".
        topInfoTextView.setText("购买失败BI笔".replace("BI", failureCount + ""));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 20.0f), 0, 0);
        failureLayout.setLayoutParams(layoutParams);
        return failureLayout;
    }

    /**
     * 创建未确认视图。
     *
     * @param waitCheckTrades 等待确认交易列表
     * @return 布局
     */
    public LinearLayout createWaitCheckLayout(ArrayList<BuyTradeInfo> waitCheckTrades) {
        // Builds the wait-check section like the failure section, with an amount on each row but
        // no button or message.
        LinearLayout waitCheckLayout = (LinearLayout) inflater.inflate(
                ResourceIds.layout.ft_buy_details_waitforcheck_layout, null);
        TextView topInfoView = (TextView) waitCheckLayout.findViewById(ResourceIds.id.ft_details_top_info);

        for (int i = 0; i < waitCheckTrades.size(); i++) {
            waitCheckCount++;
            if (waitCheckTrades.get(i) == null) {
                waitCheckLayout = null;
                return waitCheckLayout;
            }

            View waitCheckItemLayout = inflater.inflate(ResourceIds.layout.ft_buy_details_waitforcheck_item, null);
            TextView detailedInfoView = (TextView) waitCheckItemLayout
                    .findViewById(ResourceIds.id.ft_details_detailedinfo);
            TextView infoTextView = (TextView) waitCheckItemLayout.findViewById(ResourceIds.id.ft_details_info_text);
            TextView feeViwe = (TextView) waitCheckItemLayout.findViewById(ResourceIds.id.ft_details_fee);

            if (waitCheckCount == 1) {
                waitCheckItemLayout.findViewById(ResourceIds.id.line).setVisibility(View.GONE);
            }
            if (!"process_strategy_buyfundconfirm".equals(process)
                    && !"process_strategy_buyfundconfirm_fund"
                    .equals(process)) {
                infoTextView.setText(waitCheckTrades.get(i).getTradeInfo());
            } else {
                String infoTextViewStr = waitCheckTrades.get(i).getFundName();
                if (infoTextViewStr.length() > 11) {
                    infoTextViewStr = infoTextViewStr.substring(0, 8) + "...";
                }
                infoTextView.setText(infoTextViewStr + "("
                        + waitCheckTrades.get(i).getFundCode() + ")");
            }
            feeViwe.setText(StringUtils.formatDecimal(waitCheckTrades.get(i).getTradeFee(), 2));
            detailedInfoView.setTag(waitCheckTrades.get(i));
            detailedInfoView.setOnClickListener(this);
            waitCheckLayout.addView(waitCheckItemLayout);
            waitCheckFeeTotal += waitCheckTrades.get(i).getTradeFee();
        }

        // BI is replaced with the wait-check count, so 3 pending trades read "等待确认3笔".
        topInfoView.setText("等待确认BI笔".replace("BI", waitCheckCount + ""));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 20.0f), 0, 0);
        waitCheckLayout.setLayoutParams(layoutParams);
        return waitCheckLayout;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before branching. The right title button carries no trade tag, and info
        // is used only in the branches for rows and buy-again.
        int viewId = v.getId();
        BuyTradeInfo info = (BuyTradeInfo) v.getTag();
        // Buy again opens the trade screen in buy mode for the failed trade's fund, with its fee
        // and its position as the extras.
        if (viewId == ResourceIds.id.ft_buy_details_buyagain_button) {
            Intent intent = new Intent(getActivity(), FundTradeActivity.class);
            intent.putExtra("totalFee", info.getTradeFee());
            intent.putExtra("process", "buy");
            intent.putExtra("bankposition", info.getPosition());
            intent.putExtra("code", String.valueOf(info.getFundCode()));
            getActivity().startActivity(intent);
        } else if (viewId == ResourceIds.id.right_btn) {
            postEvent(pageName + ".finish", "seat_null");
            closeActivity();
        } else if (viewId == ResourceIds.id.ft_details_detailedinfo) {
            // A row's detail link does nothing when the trade has no serial number. Otherwise it
            // posts an event and opens the single-trade detail process for that serial number.
            if (!TextUtils.isEmpty(info.getAppSheetSerialNo())) {
                postEvent(pageName + ".details", "trade_order_details_"
                        + info.getAppSheetSerialNo());
                UserInfoUtil.openTradeProcess(
                        getActivity(), "process_singleFundDetail",
                        info.getAppSheetSerialNo(),
                        "process_fundTradeSuccess");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        closeActivity();
        return true;
    }

    /**
     * 关闭activity。
     */
    private void closeActivity() {
        getActivity().finish();
    }

    /**
     * 错误Dialog
     *
     * @param errorMsg 错误提示
     */
    public void showErrorDialog(String errorMsg) {
        // The dialog's only button dismisses it and finishes the activity. The page is shown this
        // way when it has no trade data.
        createNoTitleDialog(getActivity(), errorMsg, getString(ResourceIds.string.ft_confirm),
                new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog,
                                  Dialog dialog, int viewId, int buttonIndex) {
                        dissmissNormalDialog();
                        closeActivity();
                    }
                });
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    /**
     * Handles the reply to loadTradeList. The loading dialog is dismissed first, and then
     * confirmTime is read from the first ov_cursor row under singleData.
     */
    @Override
    public void onData(byte[] data, String orderId) {
        dismissLoadingDialog();
        if (data != null && orderId != null) {
            String result = null;
            try {
                result = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(result);

                JSONObject subJsonObject = jsonObject.optJSONObject("singleData");
                if (subJsonObject != null) {
                    // getJSONArray throws when ov_cursor is missing, and the catch below only
                    // prints the error. In that case confirmTime keeps its previous value, which
                    // starts as null.
                    JSONArray jsonArray = subJsonObject.getJSONArray("ov_cursor");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObject01 = jsonArray.optJSONObject(0);
                        confirmTime = jsonObject01.optString("vc_confirmtime");

                        // An empty value, or the literal text null, is replaced by the default
                        // text from the string resources.
                        if (TextUtils.isEmpty(confirmTime) || confirmTime.equals("null")) {
                            confirmTime = getString(ResourceIds.string.buy_fund_fee_dealutValue);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The text is set on the UI thread, because the reply is not assumed to arrive there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondTimeView.setText(confirmTime);
            }
        });
    }

    @Override
    public void onError(Object data, String error) {
        dismissLoadingDialog();
    }

    /**
     * 隐藏加载罩。
     */
    private void dismissLoadingDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the field to null makes the next showLoadingDialog build a fresh dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered on the activity.
        super.onDestroy();
        unregisterFinishReceiver();
    }

    /**
     * 注册 finishReceiver.
     */
    private void registerFinishReceiver() {
        // Listens only for the FINISH action, on the hosting activity's context.
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtanix.android.fundtrade.fragment.BuyFundDetailsFragment.FINISH_ACTION");
        getActivity().registerReceiver(finishReceiver, filter);
    }

    /**
     * 注销 finishReceiver.
     */
    private void unregisterFinishReceiver() {
        // The null check covers the case where onCreate returned early without registering.
        if (finishReceiver != null) {
            getActivity().unregisterReceiver(finishReceiver);
        }
    }

    /**
     * 完成页面 receiver.
     */
    class FinishReceiver extends BroadcastReceiver {

        /**
         * Only the enclosing fragment creates this receiver.
         */
        private FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits it. When it
            // matches, the hosting activity is finished.
            if (intent != null) {
                String action = intent.getAction();
                if ("com.evtanix.android.fundtrade.fragment.BuyFundDetailsFragment.FINISH_ACTION".equals(action)) {
                    getActivity().finish();
                }
            }
        }

    }

}
