/*
 * Runs the second step of a fund recharge: it loads the fund's purchase data, checks the amount
 * the user enters, submits a trade request and, for one capital method, a follow-up payment
 * request. onCreateView sends the buy-init request, and onData passes its reply to
 * parseAccountInfo, which fills rechargeDetail, accountList and bonusMap before refreshUi posts a
 * RefreshUiRunnable. The submit button runs confirmRecharge, which checks the minimum amount and
 * the account limits and then calls submitShenBuy or submitRenBuy. Their replies, and any withhold
 * reply, go through handleResponse. When capitalMethod is "0", a successful trade reply sends a
 * withhold request, and a successful withhold reply replaces this fragment with
 * SybRechargeThirdFragment. The public static accessors let watchers, runnables and dialog
 * listeners built with this fragment read and write its private fields.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.evtanix.android.bank.R;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RechargeMoneyWatcher;
import unnamed.RechargePasswordWatcher;
import unnamed.ConfirmFailDialogListener;
import unnamed.RequestErrorRunnable;
import unnamed.PayErrorDialogListener;
import unnamed.RefreshUiRunnable;
import unnamed.DismissLoadingRunnable;
import unnamed.RechargeSuccessDialogListener;
import unnamed.RechargeFailDialogListener;
import unnamed.ResponseListener;
import unnamed.SybRechargeDetail;
import unnamed.RequestParams;
import unnamed.WeiboShareProvider;
import unnamed.ExpressionCalculator;
import unnamed.TimeUtils;
import unnamed.TradeUtils;
import unnamed.PasswordHasher;
import unnamed.ResponseCode;
import unnamed.Logger;
import unnamed.FundUtils;
import unnamed.StringUtils;

/**
 * 收益宝充值第二步fragment。
 */
public class SybRechargeSecondFragment extends BaseFragment implements OnFocusChangeListener, ResponseListener, NetWorkConnectListener {

    private static final String TAG = "SybRechargeSecondFragment";

    /**
     * Read from the "code" argument. It is put into the buy-init URL, and when it is empty a
     * network reconnect does not resend that request.
     */
    private String fundCode = "";

    private String fundName = "";

    /**
     * Read from the "minAmmount" argument. When it is non-empty, confirmRecharge uses it as the
     * minimum instead of the server's minBuy.
     */
    private String minAmount = "";

    /**
     * Read from the "process" argument. navigateBack uses it to pick the back-stack entry to
     * return to, and goToThirdFragment passes it on.
     */
    private String process = "";

    /**
     * Replaced by every successful buy-init reply. It is null until then, and after a parse
     * failure, in which case confirmRecharge returns without doing anything.
     */
    private SybRechargeDetail rechargeDetail = null;

    /**
     * 是否已经请求pay接口。
     */
    private boolean payRequested = false;

    /**
     * FundTradeAccInfo entries in server order. It is the source list for the labels that
     * buildAccountNames makes.
     */
    private List accountList = null;

    /**
     * Maps transActionAccountId to the "alg" string, for bounsList entries whose own code is
     * success.
     */
    private HashMap bonusMap = null;

    private String lastMessage = null;

    /**
     * Taken from the trade reply just before the withhold request is sent, and later handed to the
     * third fragment.
     */
    private String appSheetSerialNo = null;

    /**
     * Set to true together with isBuyAgain when the amount is over the single-purchase limit.
     * Nothing in this class sets it back to false, and both flags go into the third fragment's
     * arguments.
     */
    private boolean isAddBankCard = false;

    private boolean isBuyAgain = false;

    /**
     * Read from the "bank_card_position" argument, with -1 when it is missing. It is only exposed
     * through getBankCardPosition.
     */
    private int bankCardPosition = -1;

    /**
     * Read from arguments and only exposed through a static accessor, as is bankBuyMoney.
     */
    private String shouyibaoBuy = null;

    private String bankBuyMoney = null;

    private TextView fundNameView = null;

    private TextView fundCodeView = null;

    private TextView amountView = null;

    private EditText moneyInput = null;

    private EditText passwordInput = null;

    private Button confirmButton = null;

    private Spinner bankSpinner = null;

    private ArrayAdapter spinnerAdapter = null;

    /**
     * Written through setSelectedCardIndex and sent to the third fragment as "bank_card_position".
     */
    private int selectedCardIndex = 0;

    private boolean isBankSelected = false;

    /**
     * Built on demand by showLoading and set back to null by dismissLoading, so each new dialog
     * gets its own text.
     */
    private Dialog loadingDialog = null;

    private TextView helpTextView = null;

    /**
     * Returns 0 when the amount may be submitted, 1 when the account's valid flag is set to
     * anything other than "1", and 2 when the flag is "1" and the amount is over a non-zero
     * single-purchase limit. An empty or missing flag returns 0. For example, a limit of "50000"
     * and an amount of 60000 give 2 and also set isBuyAgain and isAddBankCard. A limit that cannot
     * be parsed comes back from parseAmount as 0 and so counts as no limit.
     */
    private int checkRechargeValid(SybRechargeDetail detail, double amount) {
        int result = 0;

        FundTradeAccInfo info = detail.getAccountInfo();
        String maxBuy = info.getIndiMaxPurchase(); // 单笔最大限额
        String valid = info.getValid();
        if (!isEmptyString(valid)) {
            if ("1".equals(valid)) {
                if (!isEmptyString(maxBuy)) {
                    // 金额比限额大，超限
                    if (maxBuy != null && !"".equals(maxBuy)) {
                        double maxAmount = parseAmount(maxBuy);
                        // maxAmount为0，表示没有限额。
                        if (maxAmount != 0 && !(amount <= maxAmount)) {
                            isBuyAgain = true;
                            isAddBankCard = true;
                            result = 2;
                        }
                    }
                }
            } else {
                result = 1;
            }
        }

        return result;
    }

    /**
     * Writes the private field for helper classes and returns the same value. The other static
     * setters below work the same way.
     */
    public static int setSelectedCardIndex(SybRechargeSecondFragment fragment, int index) {
        fragment.selectedCardIndex = index;
        return index;
    }

    public static Dialog setLoadingDialog(SybRechargeSecondFragment fragment, Dialog dialog) {
        fragment.loadingDialog = dialog;
        return dialog;
    }

    public static ArrayAdapter setSpinnerAdapter(SybRechargeSecondFragment fragment, ArrayAdapter adapter) {
        fragment.spinnerAdapter = adapter;
        return adapter;
    }

    /**
     * Static bridge to buildAccountNames, so classes outside this one can build the spinner
     * labels.
     */
    public static List toAccountNames(SybRechargeSecondFragment fragment, List list) {
        return fragment.buildAccountNames(list);
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns one label per account, in the
     * same order as the list, so a label's index matches the account's index. Each label is the
     * bank name followed by maskAccountNumber, so an account ending in 6789 gives the bank name
     * plus " (尾号6789)".
     */
    private List buildAccountNames(List list) {
        List names = null;
        if (list != null && list.size() > 0) {
            names = new ArrayList();
            Iterator it = list.iterator();
        
            while (it.hasNext()) {
                FundTradeAccInfo account = (FundTradeAccInfo) it.next();
                String bankNameAndFlag = account.getBankName() + maskAccountNumber(account.getBankAccount());
                names.add(bankNameAndFlag);
            }
        }

        return names;
    }

    /**
     * Picks the alert for a non-zero result from checkRechargeValid. Code 1 shows a fixed message.
     * Code 2 puts both limits, converted by formatQuotaWan, into a format string, so "50000" and
     * "200000" become "5万" and "20万". Any other code shows a generic message.
     */
    private void showValidityError(int checkValid, SybRechargeDetail detail) {
        FundTradeAccInfo info = detail.getAccountInfo();
        String maxBuy = info.getIndiMaxPurchase(); // 单笔最大限额
        String singleDaysBuy = info.getIndiDayMaxSumBuy(); // 单日最快买入限额

        if (checkValid == 1) {
            showAlertDialog(getActivity(), getString(2131362313), 
                    getString(2131361842), null);
        } else if (checkValid == 2) {
            maxBuy = formatQuotaWan(maxBuy);
            singleDaysBuy = formatQuotaWan(singleDaysBuy);
            String content = String.format(getString(2131362312), maxBuy, singleDaysBuy);
            showAlertDialog(getActivity(), content, getString(2131361842), null);
        } else {
            showAlertDialog(getActivity(), getString(2131361797), 
                    getString(2131361842), null);
        }
    }

    /**
     * Adds the formatQuota text after whatever the TextView already shows, and styles the old part
     * and the new part with two different text appearances. The old text is read again on every
     * call, so each call appends once more. Views that are not TextViews are ignored.
     */
    private void highlightLimitText(View view, FundTradeAccInfo info) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            String quota = formatQuota(info.getIndiMaxPurchase(), info.getIndiDayMaxSumBuy());
            StringBuilder builder = new StringBuilder();
            builder.append(text).append(quota);
            SpannableString spanString = new SpannableString(builder.toString());
            spanString.setSpan(new TextAppearanceSpan(getActivity(), 2131492901), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(getActivity(), 2131492902), text.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString, BufferType.NORMAL);
        }
    }

    /**
     * Checks the entered amount against the minimum and against checkRechargeValid, stores the
     * entered text as the money amount, and sends the trade request. Every failed check shows an
     * alert and returns without sending anything.
     */
    private void confirmRecharge(SybRechargeDetail rechargeDetail) {
        if (rechargeDetail == null) {
            Logger.debug(TAG, "confirmRecharge mSybRechargeDetail is null");

            return;
        }

        postEvent("recharge_second_confirm_recharge_onclick");

        // 最小金额
        String minMoney = null;
        // 判断是否从单只基金传递过来的最小金额
        if (minAmount != null && !"".equals(minAmount)) {
            minMoney = minAmount;
        } else {
            minMoney = rechargeDetail.getMinBuy();
        }

        // 最小充值金额提示
        String msg = getString(2131361893) + minMoney + getString(2131361911);
        // The minimum must parse as a number. If it does not, the method returns without telling
        // the user.
        double buySybMoney = 0.0;

        // 取最小金额
        try {
            buySybMoney = Double.parseDouble(minMoney);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

            return;
        }

        String buyMoney = moneyInput.getText().toString();
        if ("".equals(buyMoney)) {
            showAlertDialog(getActivity(), "请输入" + FundUtils.getSybName(getActivity()) + "金额", getString(2131361842), null);
        } else {
            try {
                double money = Double.parseDouble(buyMoney);
                // With a minimum of "1", an entry of "0.5" shows the minimum-amount message, while
                // "1" goes on to the limit check.
                if (money < buySybMoney)
                {
                    // 提示最小充值金额
                    showAlertDialog(getActivity(), msg, getString(2131361842), null);
                } else {
                    // 充值限额
                    int checkValid = checkRechargeValid(rechargeDetail, money);
                    Log.d(TAG, "Syb Recharge isVaild = " + checkValid);

                    // 快捷支付超限
                    if (checkValid != 0) {
                        Log.d(TAG, "FundBuy the bank is not valid");
                        showValidityError(checkValid, rechargeDetail);

                        try {
                            JSONObject statisticsJson = new JSONObject();
                            statisticsJson.put("bankAccount", rechargeDetail.getAccountInfo().getBankAccount());
                            statisticsJson.put("bankName", rechargeDetail.getAccountInfo().getBankName());
                            statisticsJson.put("purchaseTime", TimeUtils.getCurrentTime());
                            statisticsJson.put("phone", FundTradeActivity.mobileNumber);
                            statisticsJson.put("custId", FundTradeActivity.custId);
                            // Turns the double back into text, so an entry of "60000" is reported
                            // as "60000.0".
                            String rechargeMoney = money + "";
                            statisticsJson.put("purchaseAmount", rechargeMoney);
                            postEvent("trade_buy_second_big_amount_onclick", "",
                                            statisticsJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // The raw input text is stored, not the parsed double, and this text is what
                    // goes into the "money" and "txAmount" fields later.
                    rechargeDetail.setMoney(buyMoney);

                    // A trade type of "shen" uses the shen endpoint. Every other value uses the
                    // ren endpoint.
                    if (rechargeDetail.getFundAccBean().getTradeType().equals("shen"))
                    {
                        submitShenBuy(rechargeDetail);
                    } else {
                        // 发送认申购
                        submitRenBuy(rechargeDetail);
                    }
                }
            } catch (NumberFormatException ex) {
                // money不能转成double类型
                showAlertDialog(getActivity(), getString(2131362106), getString(2131361842), null);
            }
        }
    }

    /**
     * Static bridges so helper classes can run the private highlight, help-page and amount-update
     * methods.
     */
    public static void showLimitText(SybRechargeSecondFragment fragment, View view, FundTradeAccInfo info) {
        fragment.highlightLimitText(view, info);
    }

    public static void startHelpPage(SybRechargeSecondFragment fragment, String helpHtmlUrl) {
        fragment.openHelpPage(helpHtmlUrl);
    }

    public static void refreshAmountView(SybRechargeSecondFragment fragment, String moneyTxt, String hintTxt) {
        fragment.updateAmountView(moneyTxt, hintTxt);
    }

    /**
     * Shows the progress bar and sends the buy-init request with request method 0 and no
     * parameters. Its URL contains "/rs/trade/buy/", which is how onData and onError tell this
     * reply apart from the trade and withhold replies.
     */
    private void requestBuyInit(String fundCode) {
        showProgressBar();
        RequestParams header = new RequestParams();
        String url = "/rs/trade/buy/" + TradeUtils.getUserName(getActivity()) + "/init/" + fundCode;
        header.url = FundUtils.buildUrl(url);
        header.requestMethod = 0;
        WeiboShareProvider.sendRequest(header, this, getActivity(), true);
    }

    /**
     * Sends the payment fields as one JSON string under "rsPayDTO", using request method 1. The
     * log line goes through StringUtils.payRequestForLog instead of printing the object directly.
     * Any exception is only printed.
     */
    private void submitWithhold(JSONObject jsonObj) {
        try {
            HashMap paramsMap = new HashMap();
            Logger.debug(TAG, "jsonObj = " + StringUtils.payRequestForLog(jsonObj));
            paramsMap.put("rsPayDTO", jsonObj.toString());
            String url = "/rs/pay/allinpay/withhold";
            url = FundUtils.buildUrl(url);
            RequestParams header = new RequestParams();
            header.requestMethod = 1;
            header.params = paramsMap;
            header.url = url;

            WeiboShareProvider.sendRequest(header, this, getActivity(), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the replies to the shen/ren trade requests and to the withhold request. A null body
     * closes the loading dialog and shows a toast if the fragment is attached. The body is decoded
     * as UTF-8 JSON, and both "message" and "code" must be present.
     */
    private void handleResponse(byte[] msg, String url) {
        JSONObject json = null;
        if (msg == null) {
            dismissLoading();
            if (isAdded()) {
                showToast(getString(2131361798), false);
            }
            return;
        }
        try {
            String jsonStr = new String(msg, "utf-8");
            json = new JSONObject(jsonStr);
            String message = json.getString("message");
            String code = json.getString("code");

            if (!isAdded()) {
                return;
            }

            // Withhold reply: success goes to the third fragment with the serial number saved from
            // the trade reply. Failures show an alert.
            if (url.contains("/rs/pay/allinpay/withhold")) {
                if (code.equals(ResponseCode.CODE_SUCCESS)) {
                    dismissLoading();
                    postEvent("syb_recharge_confirm_success", rechargeDetail.getFundAccBean().getFundCode());
                    goToThirdFragment(appSheetSerialNo);
                } else if (code.equals(ResponseCode.CODE_FAILURE)) {
                    // A failure message containing one specific resource string goes to
                    // showRechargeFailed, whose dialog has a listener. Any other failure gets a
                    // plain titled alert.
                    if (message.contains(getString(2131361917))) {
                        dismissLoading();
                        showRechargeFailed(message);
                    }else {
                        dismissLoading();
                        postEvent("syb_recharge_confirm_fail", rechargeDetail.getFundAccBean().getFundCode(), code);
                        showTitleAlertDialog(getActivity(), getString(2131361857), message,
                                getString(2131361842), null);
                    }
                    
                } else {
                    dismissLoading();
                    postEvent("syb_recharge_confirm_fail", rechargeDetail.getFundAccBean().getFundCode(), code);
                    showTitleAlertDialog(getActivity(), getString(2131361857),
                            message, getString(2131361842), null);
                }
            } else {
                if (code.equals(ResponseCode.CODE_SUCCESS)) {
                    // A successful trade reply with capitalMethod "0" starts the withhold request,
                    // and the loading dialog stays open across both requests. Any other capital
                    // method is finished at this point and shows the success dialog.
                    if (rechargeDetail.getAccountInfo().getCapitalMethod().equals("0")) {
                        // 快捷支付
                        JSONObject singleData = json.getJSONObject("singleData");
                        // 调用快捷支付的接口
                        JSONObject obj = new JSONObject();
                        // Builds the withhold payload from the amount the user entered and from
                        // the trade reply's singleData. Each field is read with getString, so a
                        // missing key throws and ends up in the JSONException branch.
                        obj.put("txAmount", rechargeDetail.getMoney() == null ? "0" : rechargeDetail.getMoney());
                        appSheetSerialNo = singleData.getString("appSheetSerialNo");
                        obj.put("appSheetSerialNo", singleData.getString("appSheetSerialNo"));
                        obj.put("bankID", singleData.getString("bankID"));
                        obj.put("capitalAcc", singleData.getString("capitalAcc"));
                        obj.put("certificateNo", singleData.getString("certificateNo"));
                        obj.put("cardNo", singleData.getString("cardNo"));
                        obj.put("certificateTypeID", singleData.getString("certificateTypeID"));
                        obj.put("fundNo", singleData.getString("fundNo"));
                        obj.put("billNo", singleData.getString("billNo"));
                        // From here on, a network error reported to onError shows the pay-error
                        // dialog instead of a toast. No code in this class sets the flag back to
                        // false.
                        payRequested = true;
                         submitWithhold(obj);
                    } else {
                        // 网银
                        dismissLoading();
                        onRechargeSuccess();
                    }
                } else if (code.equals(ResponseCode.CODE_FAILURE)) {
                    if (message.contains(getString(2131361917))) {
                        dismissLoading();
                        showRechargeFailed(message);
                    }else {
                        dismissLoading();
                        postEvent("syb_recharge_confirm_fail", rechargeDetail.getFundAccBean().getFundCode(), code);
                        showTitleAlertDialog(getActivity(), getString(2131361857), message,
                                getString(2131361842), null);
                    }
                        
                } else {
                    dismissLoading();
                    postEvent("syb_recharge_confirm_fail", rechargeDetail.getFundAccBean().getFundCode(), code);
                    showTitleAlertDialog(getActivity(), getString(2131361857),
                            message, getString(2131361842), null);
                }
            }
        } catch (UnsupportedEncodingException e) {
            dismissLoading();
            e.printStackTrace();
        } catch (JSONException e) {
            dismissLoading();
            e.printStackTrace();
        }
    }

    public static boolean isBankSelected(SybRechargeSecondFragment fragment) {
        return fragment.isBankSelected;
    }

    public static boolean setBankSelected(SybRechargeSecondFragment fragment, boolean selected) {
        fragment.isBankSelected = selected;
        return selected;
    }

    public static EditText getMoneyInput(SybRechargeSecondFragment fragment) {
        return fragment.moneyInput;
    }

    public static String setLastMessage(SybRechargeSecondFragment fragment, String message) {
        fragment.lastMessage = message;
        return message;
    }

    /**
     * Sends the purchase request to the shen endpoint. The trade password is hashed with
     * PasswordHasher and upper-cased with the default locale. All fields go as one JSON string
     * under "rsBuyDTO" with request method 1. The loading dialog's text depends on whether
     * capitalMethod is "0".
     */
    private void submitShenBuy(SybRechargeDetail rsRecharge) {
        String tradePassWord = passwordInput.getText().toString();
        JSONObject obj = new JSONObject();

        ParamOpenFundAccBean accBean = rsRecharge.getFundAccBean();
        try {
            obj.put("fundCode", accBean.getFundCode());
            obj.put("fundName", accBean.getFundName());
            obj.put("registrar", accBean.getRegistrar());
            obj.put("supportShareType", accBean.getSupportShareType());
            obj.put("taCode", accBean.getTaCode());
            obj.put("transActionAccountId", rsRecharge.getAccountInfo().getTransActionAccountId());
            obj.put("tradePassword", PasswordHasher.hash(tradePassWord).toUpperCase(Locale.getDefault()));
            obj.put("money", rsRecharge.getMoney() == null ? "0" : rsRecharge.getMoney());
            obj.put("userName", TradeUtils.getUserName(getActivity()));
            obj.put("operator", FundUtils.getOperator(getActivity()));
            // 日志中不输出交易密码
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("tradePassword");
            Logger.debug(TAG, "obj =" + logObj.toString());
            HashMap paramsMap = new HashMap();
            paramsMap.put("rsBuyDTO", obj.toString());
            String userName = TradeUtils.getUserName(getActivity());
            String url = "/rs/trade/shen/" + userName + "/result";
            url = FundUtils.buildUrl(url);
            RequestParams header = new RequestParams();
            header.requestMethod = 1;
            header.params = paramsMap;
            header.url = url;
            WeiboShareProvider.sendRequest(header, this, getActivity(), true);

            if (rsRecharge.getAccountInfo().getCapitalMethod().equals("0")) {
                // 快捷支付
                showLoading(getString(2131361903));
            } else {
                // 网银
                showLoading(getString(2131361904));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a statistics event, then shows a two-button dialog whose clicks are handled by
     * PayErrorDialogListener.
     */
    private void showPayError(String msg) {
        postEvent("trade_buy_payerror_appear_onclick");
        showChoiceDialog(getActivity(), msg, "如何解决",
                "知道了", new PayErrorDialogListener(this));
    }

    /**
     * Shows the failed buy-init message in a titled alert whose button is handled by
     * ConfirmFailDialogListener.
     */
    private void showConfirmFailDialog(String message, String code) {
        showTitleAlertDialog(getActivity(), getString(2131361857),
                message, getString(2131361842), new ConfirmFailDialogListener(this));
    }

    public static String getLastMessage(SybRechargeSecondFragment fragment) {
        return fragment.lastMessage;
    }

    /**
     * Both values must be non-empty and digits only. If they are, each is divided by 10000 with
     * integer division. For example, "50000" and "200000" give "单笔5万，单日20万", and "5000" gives
     * "单笔0万". In every other case the result is an empty string.
     */
    private String formatQuota(String maxBuy, String singleDaysBuy) {
        if (!TextUtils.isEmpty(maxBuy) && !TextUtils.isEmpty(singleDaysBuy)
                && TextUtils.isDigitsOnly(maxBuy) && TextUtils.isDigitsOnly(singleDaysBuy)) {
            StringBuilder builder = new StringBuilder();
            builder.append("单笔").append(Integer.valueOf(maxBuy) / 10000).append("万，");
            builder.append("单日").append(Integer.valueOf(singleDaysBuy) / 10000).append("万");

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Same as submitShenBuy, with the same payload and password handling, except that the request
     * goes to the ren result path.
     */
    private void submitRenBuy(SybRechargeDetail rsRecharge) {
        String tradePassWord = passwordInput.getText().toString();
        JSONObject obj = new JSONObject();

        ParamOpenFundAccBean accBean = rsRecharge.getFundAccBean();
        try {
            obj.put("fundCode", accBean.getFundCode());
            obj.put("fundName", accBean.getFundName());
            obj.put("registrar", accBean.getRegistrar());
            obj.put("supportShareType", accBean.getSupportShareType());
            obj.put("taCode", accBean.getTaCode());
            obj.put("transActionAccountId", rsRecharge.getAccountInfo().getTransActionAccountId());
            obj.put("tradePassword", PasswordHasher.hash(tradePassWord).toUpperCase(Locale.getDefault()));
            obj.put("money", rsRecharge.getMoney() == null ? "0" : rsRecharge.getMoney());
            obj.put("userName", TradeUtils.getUserName(getActivity()));
            obj.put("operator", FundUtils.getOperator(getActivity()));
            // 日志中不输出交易密码
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("tradePassword");
            Logger.debug(TAG, "obj =" + logObj.toString());
            HashMap paramsMap = new HashMap();
            paramsMap.put("rsBuyDTO", obj.toString());
            String userName = TradeUtils.getUserName(getActivity());
            String url = "/rs/trade/ren/" + userName + "/result";
            url = FundUtils.buildUrl(url);
            RequestParams header = new RequestParams();
            header.requestMethod = 1;
            header.params = paramsMap;
            header.url = url;
            WeiboShareProvider.sendRequest(header, this, getActivity(), true);

            if (rsRecharge.getAccountInfo().getCapitalMethod().equals("0")) {
                // 快捷支付
                showLoading(getString(2131361903));
            } else {
                // 网银
                showLoading(getString(2131361904));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the fragment is attached, has an activity, and the URL is not null.
     * Otherwise it opens BrowserActivity with a fixed title and the URL in the "html" extra.
     */
    private void openHelpPage(String helphtmlurl) {
        Intent intent = null;
        if (isAdded() && getActivity() != null && helphtmlurl != null) {
            intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("title", "支付帮助");
            intent.putExtra("html", helphtmlurl);
        } else {
            return;
        }

        getActivity().startActivity(intent);
    }

    public static EditText getPasswordInput(SybRechargeSecondFragment fragment) {
        return fragment.passwordInput;
    }

    /**
     * Returns null, after showing a toast, either for a non-success code or for any exception,
     * including a missing required key. bonusMap is replaced as soon as singleData is read.
     * accountList is assigned only after all accounts and the fund bean have parsed.
     */
    private SybRechargeDetail parseAccountInfo(String json) {
        SybRechargeDetail rs = new SybRechargeDetail();;
        List list = new ArrayList();
        
        try {
            JSONObject parseJson = new JSONObject(json);
            String message = parseJson.getString("message");
            String code = parseJson.getString("code");

            if (code.equals(ResponseCode.CODE_SUCCESS)) {
                JSONObject singleData = parseJson.getJSONObject("singleData");
                // The bonus list key is read exactly as written here. Only entries whose own code
                // equals success are added to the map.
                JSONArray bounsArray = singleData.getJSONArray("bounsList");
                bonusMap = new HashMap();
                for (int i = 0; i < bounsArray.length(); i++) {
                    JSONObject jsonObj = bounsArray.getJSONObject(i);
                    if (ResponseCode.CODE_SUCCESS.equals(jsonObj.getString("code"))) {
                        bonusMap.put(jsonObj.getString("transActionAccountId"), jsonObj.getString("alg"));
                    }
                }
                JSONArray array = singleData.getJSONArray("fundTradeAccInfoList");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    FundTradeAccInfo fta = new FundTradeAccInfo();
                    fta.setCapitalMethod(obj.getString("capitalMethod"));
                    fta.setBankName(obj.getString("bankName"));
                    fta.setBranchBank(obj.getString("branchBank"));
                    fta.setBankCode(obj.getString("bankCode"));
                    fta.setCapitalAcco(obj.getString("capitalAcco"));
                    fta.setIdentityTypeInBank(obj.getString("identityTypeInBank"));
                    fta.setIdentityNoInBank(obj.getString("identityNoInBank"));
                    fta.setBankAccount(obj.getString("bankAccount"));
                    fta.setTransActionAccountId(obj.getString("transActionAccountId"));
                    fta.setFundTradeAccountSummary(obj.getString("fundTradeAccountSummary"));
                    fta.setPayMode(obj.getString("payMode"));
                    fta.setBranchBankName(obj.getString("branchBankName"));
                    fta.setIdentityTypeInBankText(obj.getString("identityTypeInBankText"));
                    fta.setCapitalMethodText(obj.getString("capitalMethodText"));
                    // The check looks at the whole response text, not just this account object. If
                    // the key appears anywhere in the response, optString stores "" for any
                    // account that does not have it.
                    if (json.contains("indiMaxPurchase")) {
                        fta.setIndiMaxPurchase(obj.optString("indiMaxPurchase"));
                    }

                    if (json.contains("indiDayMaxSumBuy")) {
                        fta.setIndiDayMaxSumBuy(obj.optString("indiDayMaxSumBuy"));
                    }

                    if (json.contains("valid")) {
                        fta.setValid(obj.optString("valid"));
                    }

                    list.add(fta);
                }

                rs.setFundRiskLevel(singleData.getString("fundRiskLevel"));
                rs.setFundStatus(singleData.getString("fundStatus"));
                rs.setMinBuy(singleData.getString("minBuy"));
                rs.setMaxBuy(singleData.getString("maxBuy"));
                JSONObject jsonObj = singleData.getJSONObject("paramOpenFundAccBean");
                ParamOpenFundAccBean paramOpenFundAccBean = new ParamOpenFundAccBean();
                paramOpenFundAccBean.setCapitalMethod(jsonObj.getString("capitalMethod"));
                paramOpenFundAccBean.setTaCode(jsonObj.getString("taCode"));
                paramOpenFundAccBean.setTransActionAccountId(jsonObj.getString("transActionAccountId"));
                paramOpenFundAccBean.setFundTradeAccountSummary(jsonObj.getString("fundTradeAccountSummary"));
                paramOpenFundAccBean.setFundCode(jsonObj.getString("fundCode"));
                paramOpenFundAccBean.setFundName(jsonObj.getString("fundName"));
                paramOpenFundAccBean.setSupportShareType(jsonObj.getString("supportShareType"));
                paramOpenFundAccBean.setFundType(jsonObj.getString("fundType"));
                paramOpenFundAccBean.setRegistrar(jsonObj.getString("registrar"));
                paramOpenFundAccBean.setBuyUrl(jsonObj.getString("buyUrl"));

                this.accountList = list;

                rs.setFundAccBean(paramOpenFundAccBean);

            } else {
                String msg = message;
                // A message that is null, empty or "null" in any letter case is replaced with the
                // generic error string.
                if (msg == null || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    msg = getString(2131361798);
                }

                showToast(msg, false);

                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isAdded()) {
                showToast(getString(2131361798), false);
            }
            return null;
        }

        return rs;
    }

    /**
     * Replaces every "_$m" in the hint with the money text, passes the result to
     * ExpressionCalculator.calculate, and parses the returned string as a double. The value is
     * cast to int, so "7.9" is shown as "7". Nothing happens if either input is null or empty. A
     * NumberFormatException is printed and the view keeps its old text.
     */
    private void updateAmountView(String moneyTxt, String hintTxt) {
        try {
            if (moneyTxt == null || hintTxt == null ||
                    "".equals(hintTxt) || "".equals(moneyTxt)) {
                return;
            }

            hintTxt = hintTxt.replace("_$m", moneyTxt);

            if (hintTxt == null || "".equals(hintTxt)) {
                return;
            }

            moneyTxt = ExpressionCalculator.calculate(hintTxt);
            double dAmount = Double.parseDouble(moneyTxt);
            int amount = (int) dAmount;
            amountView.setText(amount + "");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    public static Button getConfirmButton(SybRechargeSecondFragment fragment) {
        return fragment.confirmButton;
    }

    /**
     * Posts the UI refresh to mUiHandler, so it runs on that handler's thread and not on the
     * network callback thread.
     */
    private void refreshUi() {
        mUiHandler.post(new RefreshUiRunnable(this));
    }

    private boolean isEmptyString(String value) {
        return value == null || "".equals(value);
    }

    /**
     * Returns 0 for text that cannot be parsed. checkRechargeValid treats 0 as no limit.
     */
    private double parseAmount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();

            return 0;
        }
    }

    public static SybRechargeDetail getRechargeDetail(SybRechargeSecondFragment fragment) {
        return fragment.rechargeDetail;
    }

    /**
     * On the main thread it closes the dialog and clears the field, so the next showLoading builds
     * a new dialog. On any other thread it posts DismissLoadingRunnable to mUiHandler instead of
     * touching the dialog directly.
     */
    private void dismissLoading() {
        Looper looper = Looper.myLooper();
        Looper main = Looper.getMainLooper();
        if (looper == main) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } else {
            // 放入uihandler中
            mUiHandler.post(new DismissLoadingRunnable(this));
        }
    }

    public static Spinner getBankSpinner(SybRechargeSecondFragment fragment) {
        return fragment.bankSpinner;
    }

    /**
     * Returns "" for null or text that cannot be parsed. Values of 10000 or more become whole
     * ten-thousands plus "万", so "50000" gives "5万". Smaller values, such as "8000", are returned
     * unchanged.
     */
    private String formatQuotaWan(String quota) {
        String result = quota;
        if (quota == null) {
            return "";
        } else {
            try {
                int value = Integer.parseInt(quota) / 10000;

                if (value > 0) {
                    result = value + "万";
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * Clears the shared trade data, posts the success event, and shows the success dialog, whose
     * button is handled by RechargeSuccessDialogListener.
     */
    private void onRechargeSuccess() {
        TradeUtils.resetTradeData();
        postEvent("syb_recharge_confirm_success", rechargeDetail.getFundAccBean().getFundCode());
        showTitleAlertDialog(getActivity(), getString(2131361853),
                getString(2131361854),
                getString(2131361842), new RechargeSuccessDialogListener(this));
    }

    public static TextView getFundNameView(SybRechargeSecondFragment fragment) {
        return fragment.fundNameView;
    }

    /**
     * Returns "" for an empty number. Otherwise it returns " (尾号" plus the last four characters
     * plus ")". If the number is shorter than four characters, substring throws, the exception is
     * swallowed, and the number is returned unchanged; for example, "12" stays "12".
     */
    private String maskAccountNumber(String accountNumber) {
        String masked = accountNumber;

        if (FundUtils.isEmpty(accountNumber)) {
            masked = "";
        } else {
            try {
                masked = " (尾号"
                        + accountNumber.substring(accountNumber.length() - 4, accountNumber.length()) + ")";
            } catch (Exception ex) {}
        }

        return masked;
    }

    /**
     * The two known process values pop back to their named back-stack entries. With flags 0, that
     * entry stays on top. Any other process finishes the activity when it is a FundTradeActivity,
     * and otherwise pops a single entry.
     */
    private void navigateBack() {
        if ("process_singleFundDetail_syb_recharge".equals(process)) {
            // 返回详情页面
            getFragmentManager().popBackStack("singleFundDetail", 0);
        } else if ("process_syb".equals(process)) {
            getFragmentManager().popBackStack("syb", 0);
        } else {
            if (getActivity() instanceof FundTradeActivity) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    public static TextView getFundCodeView(SybRechargeSecondFragment fragment) {
        return fragment.fundCodeView;
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        View currentView = getActivity().getCurrentFocus();
        if (currentView != null) {
            InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    /**
     * Text is applied only when a new dialog is built. If a dialog already exists, it is shown
     * again with its old text. The dialog has no title and cannot be cancelled.
     */
    private void showLoading(String text) {
        if (loadingDialog == null) {
            View loadingView = LayoutInflater.from(getActivity()).inflate(2130903409, null);
            TextView textView = (TextView) loadingView.findViewById(R.id.loading_text);
            textView.setText(text);

            loadingDialog = new Dialog(getActivity());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(loadingView);
        }

        loadingDialog.show();
    }

    public static String getMinAmount(SybRechargeSecondFragment fragment) {
        return fragment.minAmount;
    }

    /**
     * The statistics event always reports CODE_BANK_FAILURE, whatever code the server sent. The
     * dialog's button is handled by RechargeFailDialogListener.
     */
    private void showRechargeFailed(String message){
        postEvent("syb_recharge_confirm_fail", rechargeDetail.getFundAccBean().getFundCode(), ResponseCode.CODE_BANK_FAILURE);
        showTitleAlertDialog(getActivity(), getString(2131361919),
                message, getString(2131361842), new RechargeFailDialogListener(this));
    }

    public static TextView getAmountView(SybRechargeSecondFragment fragment) {
        return fragment.amountView;
    }

    /**
     * Clears the shared trade data, packs the serial number, process, limit flags, card index and
     * entered amount into the arguments, and replaces the container under back-stack name
     * "rechargeThird". commitAllowingStateLoss is used because this runs from a network reply,
     * which may arrive after the activity has saved its state.
     */
    private void goToThirdFragment(String appSheetSerialNo){
        TradeUtils.resetTradeData();
        Bundle bundle = new Bundle();
        bundle.putString("appsheetserialno", appSheetSerialNo);
        bundle.putString("process", process);
        bundle.putBoolean("isAddBankCard", isAddBankCard);
        bundle.putBoolean("isBuyAgain", isBuyAgain);
        bundle.putInt("bank_card_position", selectedCardIndex);
        bundle.putString("bank_buy_money", moneyInput.getText().toString());

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment ft = new SybRechargeThirdFragment();
        ft.setArguments(bundle);
        transaction.replace(R.id.fund_trade_fl_fragment_container, ft);
        transaction.addToBackStack("rechargeThird");
        transaction.commitAllowingStateLoss();
    }

    public static List getAccountList(SybRechargeSecondFragment fragment) {
        return fragment.accountList;
    }

    public static ArrayAdapter getSpinnerAdapter(SybRechargeSecondFragment fragment) {
        return fragment.spinnerAdapter;
    }

    public static String getShouyibaoBuy(SybRechargeSecondFragment fragment) {
        return fragment.shouyibaoBuy;
    }

    public static int getBankCardPosition(SybRechargeSecondFragment fragment) {
        return fragment.bankCardPosition;
    }

    public static String getBankBuyMoney(SybRechargeSecondFragment fragment) {
        return fragment.bankBuyMoney;
    }

    public static HashMap getBonusMap(SybRechargeSecondFragment fragment) {
        return fragment.bonusMap;
    }

    public static Dialog getLoadingDialog(SybRechargeSecondFragment fragment) {
        return fragment.loadingDialog;
    }

    public static void goBack(SybRechargeSecondFragment fragment) {
        fragment.navigateBack();
    }

    /**
     * Back finishes the activity when the back stack is empty and pops otherwise, hiding the
     * keyboard first. Submit hides the keyboard and runs confirmRecharge. The help link calls
     * TradeUtils.showPaymentHelp, not openHelpPage.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // 返回按钮
        if (id == R.id.fund_trade_iv_back) {
            hideKeyboard();
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.syb_nopassword_submit) {
            hideKeyboard();
            confirmRecharge(rechargeDetail);
        } else if (id == R.id.payment_help_tv) {
            TradeUtils.showPaymentHelp(getActivity());
        }
    }

    /**
     * Copies the arguments into fields before any view is created. Each string field keeps its
     * empty default when its key is missing. Registers this fragment as the network listener;
     * onDestroy removes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("code")) {
                fundCode = bundle.getString("code");
            }
            if (bundle.containsKey("name")) {
                fundName = bundle.getString("name");
            }
            if (bundle.containsKey("minAmmount")) {
                minAmount = bundle.getString("minAmmount");
            }

            if (bundle.containsKey("process")) {
                process = bundle.getString("process");
            }

            bankCardPosition = bundle.getInt("bank_card_position", -1);

            shouyibaoBuy = bundle.getString("shouyibao_buy");
            bankBuyMoney = bundle.getString("bank_buy_money");
        }

        if (!(getActivity() instanceof FundTradeActivity)) {
            TradeUtils.setTitleBarVisibility(Integer.valueOf(8), getActivity());
        }

        // 监听网络变化
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    /**
     * Binds the views, attaches the focus listeners, text watchers and click listeners, and starts
     * the submit button as not clickable. It sends a buy-init request every time the view is
     * created. The button label depends on whether the stored "syb_name_plan" value is "0".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903394, container, false);
        // 返回按钮
        ((ImageView) view.findViewById(R.id.fund_trade_iv_back)).setOnClickListener(this);

        fundNameView = (TextView) view.findViewById(R.id.syb_nopassword_fundname);
        fundCodeView = (TextView) view.findViewById(R.id.syb_nopassword_fundcode);
        moneyInput = (EditText) view.findViewById(R.id.syb_nopassword_money);
        passwordInput = (EditText) view.findViewById(R.id.syb_nopassword_password);
        amountView = (TextView) view.findViewById(R.id.syb_nopassword_amount);
        confirmButton = (Button) view.findViewById(R.id.syb_nopassword_submit);
        bankSpinner = (Spinner) view.findViewById(R.id.syb_nopassword_bankspinner);
        helpTextView = (TextView) view.findViewById(R.id.payment_help_tv);
        helpTextView.setOnClickListener(this);

        // 监听文本编辑框焦点变化
        moneyInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        if(fundName!=null&&!"".equals(fundName)){
            fundNameView.setText(fundName);
        }

        if(fundCode!=null&&!"".equals(fundCode)){
            fundCodeView.setText(fundCode);
        }

        // 充值的金额
        moneyInput.addTextChangedListener(new RechargeMoneyWatcher(this));
        confirmButton.setOnClickListener(this);
        confirmButton.setBackgroundResource(2130838128);
        confirmButton.setClickable(false);
        passwordInput.addTextChangedListener(new RechargePasswordWatcher(this));

        ((TextView) view.findViewById(R.id.syb_nopassword_rechargemoneyhint)).setText(FundUtils.getSybName(getActivity()) + "金额");
        requestBuyInit(fundCode);

        // 购买
        String planNameType = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");

        if ("0".equals(planNameType)) {
            confirmButton.setText(getString(2131362074));
        } else {
            confirmButton.setText(getString(2131362075));
        }

        return view;
    }

    /**
     * Routes replies by URL. Buy-init replies hide the progress bar and are parsed here, and all
     * other replies go to handleResponse. The UI is refreshed only when the fragment is attached,
     * parsing succeeded and at least one account was parsed. A non-success code shows the
     * confirm-fail dialog instead.
     */
    @Override
    public void onData(byte[] msg, String url) {
        if (url.contains("/rs/trade/buy/")) {
            hideProgressBar();
            // 数据为空时给予提示
            if (msg == null) {
                if (isAdded()) {
                    showToast(getString(2131361798), false);
                }
            } else {
                if (msg != null) {
                    try {
                        String jsonStr = new String(msg, "utf-8");
                        JSONObject json = new JSONObject(jsonStr);
                        String message = json.getString("message");
                        String code = json.getString("code");

                        if (code.equals(ResponseCode.CODE_SUCCESS)) {
                            rechargeDetail = parseAccountInfo(jsonStr);

                            if (isAdded() && rechargeDetail != null && accountList != null && accountList.size() > 0) {
                                refreshUi();
                            }
                        } else {
                            dismissLoading();
                            showConfirmFailDialog(message, code);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            handleResponse(msg, url);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the network listener that onCreate registered.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any loading dialog when the view goes away.
        dismissLoading();
    }

    /**
     * A buy-init failure hides the progress bar and posts RequestErrorRunnable. Any other failure
     * closes the loading dialog. If the fragment is attached, it then shows the pay-error dialog
     * once a withhold request has been sent, and a toast otherwise.
     */
    @Override
    public void onError(Object msg, String url) {
        if (url.contains("/rs/trade/buy/")) {
            hideProgressBar();
            mUiHandler.post(new RequestErrorRunnable(this));
        } else {
            dismissLoading();
        }

        if (isAdded()) {
            if (payRequested) {
                showPayError(getString(2131362680));
            } else {
                showToast(getString(2131361796), false);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Posts a statistics event only when a field gains focus, never when it loses focus.
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.syb_nopassword_money) {
                postEvent("trade_sybbuy_input_onclick");
            } else if (id == R.id.syb_nopassword_password) {
                postEvent("trade_sybbuy_password_onclick");
            }
        }
    }

    @Override
    public void onNetWorkDisConnedted() {}

    /**
     * When the network comes back, it resends the buy-init request, but only if the fragment is
     * attached and a fund code was given.
     */
    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            if (fundCode != null && !"".equals(fundCode)) {
                requestBuyInit(fundCode);
            }
        }
    }

    @Override
    public void onPause() {
        // Sets the page tag before the base class's onPause runs.
        setPageTag("p_trade_buysyb");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
