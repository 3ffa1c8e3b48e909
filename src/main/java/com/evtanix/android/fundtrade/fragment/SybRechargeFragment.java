/*
 * Runs a fund recharge (buy) screen where the user enters an amount and trade password, picks one
 * of the bank accounts returned by the server, and submits a buy order. onCreate reads the
 * arguments, and onCreateView wires the views, may load the fund list and fund values, then sends
 * an init request for fundCode. Replies come back through onData: an init reply fills buyBean and
 * accountInfoList, and showSuccessDialog then fills the amount hint and the bank spinner. The
 * confirm button validates the amount and posts the order; handleResponse either posts a second
 * withhold request (payMode "0") and then opens the result fragment, or shows a success dialog.
 * buyBean, accountInfoList, fundCode, selectedBankIndex and appSheetSerialNo are shared across
 * these steps, and a network reconnect repeats the init request.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.BuyBean;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SybFund;
import com.evtanix.android.fundtrade.view.ConvertFundSpinner;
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

import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.FundListLoader;
import unnamed.FundTradeKeys;
import unnamed.FundValueLoader;
import unnamed.Logger;
import unnamed.PasswordEncryptor;
import unnamed.R;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.SybFundAdapter;
import unnamed.UserInfoUtil;

/**
 * Every request this fragment sends names itself as the ResponseListener, so onData and onError
 * must tell the init, buy and withhold replies apart by URL. The network listener lets a reconnect
 * repeat the init request.
 */
public class SybRechargeFragment extends BaseFragment implements ResponseListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

    private static final String FUND_MONEY_STRING = "金额";
    private static final String TAG = "SybRechargeFragment";
    private static final String BANK_LIST_IS_NULL_ERROR = "SybRecharge getBankList is null";
    private static final String CONFIRM_RECHARGE_FAIL = "confirmRecharge mSybRechargeDetail is null";
    private static final String TRANSACTION_ACC_ID = "transActionAccountId";
    private static final String OBJ_LOG = "obj =";
    private static final String KEY_FUND_CODE = "fundCode";
    private static final String KEY_FUND_NAME = "fundName";
    private static final String QUICK_PAY_ERROR_MSG = "payForQuickPay error, Exception = ";
    private static final String PROGRESS_MESSAGE_TRADE_REQUEST_RESULT = "正在发起交易请求";
    /**
     * First entry delivered by FundValueLoader, or null. getDefaultFundCode prefers it over
     * defaultFund.
     */
    private FundValueBean fundValue;
    /**
     * Index shared by the bank-name list and accountInfoList. selectBankCard sets it, the spinner
     * listener compares against it to detect a change, and it is forwarded as bank_card_position.
     */
    private int selectedBankIndex;
    /**
     * Filled by loadSybFunds and searched by findFundByCode. It stays null until the loader
     * reports a non-empty list.
     */
    private List<SybFund> fundList;
    /**
     * Fund picked by pickBestYieldFund, or null when no fund has status "0". findFundByCode falls
     * back to it.
     */
    private SybFund defaultFund;
    private static final String SYB = "syb";
    private static final String RECHARGE_THIRD = "rechargeThird";
    private static final String MIN_BUY = "元起购";
    private static final String MIN_BUY_OF_CHINESE = "起购";
    private ImageView backButton;
    private EditText amountEdit;
    private EditText passwordEdit;
    private Button confirmButton;
    private ListView fundListView;
    private View rootView;
    private ConvertFundSpinner bankSpinner;
    /**
     * Code used in the init URL, the page name and the result bundle. It comes from the "code"
     * argument or the nested bundle, and may be replaced by getDefaultFundCode or by
     * findFundByCode's fallback.
     */
    private String fundCode = "";
    /**
     * When non-empty, this overrides buyBean.getMinBuy() in both the amount hint and the minimum
     * check in confirmRecharge.
     */
    private String minAmount = "";
    /**
     * Flow marker from the arguments. It chooses the back-navigation path in goBack, decides
     * whether fund lists are loaded, and is forwarded to the result fragment.
     */
    private String process = "";
    private String pageTitle;
    /**
     * Stays null until an init reply parses. confirmRecharge refuses to submit while it is null,
     * and selectBankCard stores the chosen account in it.
     */
    private BuyBean buyBean = null;
    /**
     * Set to true just before the withhold request is sent. onError then shows the payment-error
     * dialog instead of a toast.
     */
    private boolean isQuickPay = false;
    /**
     * Accounts from the last successful init parse. They are in the same order as the names built
     * by buildBankNames, so one index selects both.
     */
    private List<FundTradeAccInfo> accountInfoList = null;
    /**
     * Serial number from the buy result's singleData in the payMode "0" path. It is forwarded to
     * the result fragment and to the order event.
     */
    private String appSheetSerialNo = null;
    private ArrayAdapter<String> bankAdapter;
    /**
     * Re-entrancy guard: setText inside afterTextChanged fires the watcher again, and this flag
     * makes that nested call return at once.
     */
    private boolean isFormatting = false;
    /**
     * Built lazily by showProcessingDialog and reset to null when dismissed, so the next show
     * builds a new one.
     */
    private Dialog processingDialog = null;
    private TextView forgetPwdText;
    /**
     * Only written into the result fragment's bundle.
     */
    private boolean isAddBankCard = false;
    private boolean isBuyAgain = false;
    /**
     * Card index passed in by the caller; -1 means none was given. It is used only when buyType is
     * "buy_again".
     */
    private int bankCardPosition = -1;
    private TextView titleView;
    private String buyType = null;
    private String bankBuyMoney = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Each string key is read only when present, so the field defaults
        // above survive when a key is missing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("code")) {
                fundCode = bundle.getString("code");
            }
            if (bundle.containsKey("minAmmount")) {
                minAmount = bundle.getString("minAmmount");
            }
            if (bundle.containsKey("process")) {
                process = bundle.getString("process");
            }
            if (bundle.containsKey("name")) {
                pageTitle = bundle.getString("name");
            }
            // getInt returns -1 when the key is absent, which matches the "no card" value checked
            // in showSuccessDialog.
            bankCardPosition = bundle.getInt("bank_card_position", -1);
            buyType = bundle.getString("shouyibao_buy");
            bankBuyMoney = bundle.getString("bank_buy_money");
        }
        // When hosted by any other activity, the host is notified through UserInfoUtil.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        // This registration is paired with the removal in onDestroy. Without that removal the
        // receiver would keep calling a destroyed fragment.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before requestBuyInit below, because it may replace the code read in
        // onCreate and that code goes into the init URL.
        loadFundCodeFromBundle();
        rootView = inflater.inflate(R.layout.ft_syb_recharge_second_layout, container, false);
        backButton = (ImageView) rootView.findViewById(R.id.left_btn);
        backButton.setOnClickListener(this);

        amountEdit = (EditText) rootView.findViewById(R.id.ft_syb_recharge_ammount_edit);
        passwordEdit = (EditText) rootView.findViewById(R.id.ft_syb_recharge_pwd_edit);
        confirmButton = (Button) rootView.findViewById(R.id.ft_syb_recharge_conifrm_btn);
        bankSpinner = (ConvertFundSpinner) rootView.findViewById(R.id.ft_syb_recharge_bank_spinner);
        forgetPwdText = (TextView) rootView.findViewById(R.id.ft_trade_forget_pwd_text);
        fundListView = (ListView) rootView.findViewById(R.id.ft_syb_selecte_syb_listview);
        titleView = (TextView) rootView.findViewById(R.id.syb_title);
        fundListView.setVisibility(View.VISIBLE);

        // The password hint depends on a config switch; the validation and submission steps do
        // not.
        if (ConfigUtils.useIjijinPassword()) {
            passwordEdit.setHint(getString(R.string.ijijin_passwd));
        } else {
            passwordEdit.setHint(getString(R.string.ft_confirm_password_edit));
        }
        forgetPwdText.setOnClickListener(this);
        amountEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        fundListView.setOnItemClickListener(this);
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: when the user types "12.345", the setText("12.34") below re-enters this
                // method, which returns here instead of formatting again.
                if (isFormatting) {
                    return;
                }
                isFormatting = true;
                // The caret position is saved so it can be put back after setText, which would
                // otherwise move it.
                int selectionEndIndex = amountEdit.getSelectionEnd();
                String str = s.toString();
                if (str.contains("%.2f")) {
                    int firstPointIndex = str.indexOf(".");
                    int lastPointIndex = str.lastIndexOf(".");
                    if (firstPointIndex != lastPointIndex) {
                        str = str.substring(0, lastPointIndex);
                    }
                }
                // The dot is a regex metacharacter, so it is wrapped in a class. Example: "12.345"
                // splits to ["12","345"] and becomes "12.34"; "12.3.4" keeps only the first two
                // parts and becomes "12.3".
                String[] strs = str.split("[.]"); // 转义.号，不让其按正则表达式截
                if (strs.length > 1) {
                    if (strs[1].length() > 2) {
                        strs[1] = strs[1].substring(0, 2); // 只能输入两位小数
                    }
                    str = strs[0] + "." + strs[1];
                }
                // The caret is clamped after trimming. Example: typing the 6th character of
                // "12.345" leaves the caret at 6, but "12.34" has length 5, so it moves to 5.
                if (selectionEndIndex > str.length()) {
                    selectionEndIndex = str.length();
                }
                amountEdit.setText(str);
                amountEdit.setSelection(selectionEndIndex);
                isFormatting = false;
            }
        });

        // The button starts grey and unclickable; only the password watcher enables it.
        confirmButton.setOnClickListener(this);
        confirmButton.setBackgroundResource(R.drawable.ft_gray_btn_normal);
        confirmButton.setClickable(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the password length gates the button. Amount checks happen later in
                // confirmRecharge.
                int length = passwordEdit.getText().toString().length();
                if (length > 0) {
                    confirmButton.setBackgroundResource(R.drawable.ft_red_btn_selector);
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.ft_gray_btn_normal);
                    confirmButton.setClickable(false);
                }
            }
        });
        // The single-fund-detail flow already has a fund, so it shows the passed title and skips
        // loading the fund list and values.
        if ("process_singleFundDetail_syb_recharge".equals(process)) {
            titleView.setText(pageTitle);
        } else {
            if (!"process_singleFundDetail_syb_recharge".equals(process)) {
                loadSybFunds();
                loadFundValue();
            }
        }
        // Sent with the current fundCode, which may still be empty. loadSybFunds sends a second
        // init once the list arrives and a default code is known.
        requestBuyInit(fundCode);
        TextView buyCout = (TextView) rootView.findViewById(R.id.ft_buy_vol_text);
        String recharge = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
        // A stored "0" selects the recharge label; any other value, including a missing one,
        // selects the buy label.
        if ("0".equals(recharge)) {
            confirmButton.setText(getString(R.string.ft_syb_now_recharge));
        } else {
            confirmButton.setText(getString(R.string.ft_syb_now_buy));
        }
        // pageName is set only here, so later changes to fundCode do not rename the page used in
        // events.
        updatePageName();
        return rootView;
    }

    /**
     * When the arguments hold a nested "sybFundListFragment" bundle, its "code" replaces fundCode.
     * That value becomes null if the nested bundle has no "code".
     */
    public void loadFundCodeFromBundle() {
        Bundle bundle = this.getArguments();
        Bundle sybFundBundle = bundle.getBundle("sybFundListFragment");
        if (sybFundBundle != null) {
            fundCode = sybFundBundle.getString("code");
        }
    }

    public void updatePageName() {
        pageName = "trade_buy_chongzhi_" + fundCode;
    }

    @Override
    public void onPause() {
        // The page tag is set and the keyboard hidden before the base pause logic runs.
        setPageTag("page_syb_recharge_init");
        StringUtils.hideSoftInput(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the processing dialog from outliving the fragment's views.
        dismissProcessingDialog();
    }


    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.left_btn) {
            onBackPressed();
        } else if (viewId == R.id.ft_syb_recharge_conifrm_btn) {
            StringUtils.hideSoftInput(getActivity());
            // Submits using the buyBean from the most recent init reply. confirmRecharge checks it
            // for null.
            confirmRecharge(buyBean);
        } else if (viewId == R.id.ft_trade_forget_pwd_text) {
            UserInfoUtil.gotoResetPassword(getActivity());
            trackViewEvent(viewId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so the caller treats the back press as handled here.
        super.onBackPressed();
        goBack();
        return true;
    }

    /**
     * Picks how to leave based on process: pop the top entry, pop through the
     * "sybrechargefragment" entry inclusively, pop back to the "syb" entry while keeping it, or
     * otherwise finish a FundTradeActivity host or pop once.
     */
    private void goBack() {
        StringUtils.hideSoftInput(getActivity());
        if ("process_sybfragment_recharge".equals(process)) { // 来自SybFragment,充值
            getFragmentManager().popBackStack();
        } else if ("process_singleFundDetail_syb_recharge".equals(process)) {
            getFragmentManager().popBackStack("sybrechargefragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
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

    /**
     * Shows a one-row list holding the fund for fundCode. If findFundByCode returns null, the list
     * holds null and no adapter is set.
     */
    public void fillFundListView(ListView lv) {
        List<SybFund> syblist = new ArrayList<SybFund>();
        syblist.add(findFundByCode(fundCode));
        if (syblist.get(0) != null) {
            SybFundAdapter adapter = new SybFundAdapter(getActivity(), syblist, syblist.get(0).getFundCode());
            lv.setAdapter(adapter);
        }
    }

    /**
     * The fund-value result wins over the picked default fund. The method returns null when
     * neither has been loaded yet.
     */
    public String getDefaultFundCode() {
        if (fundValue != null) {
            return fundValue.getFundCode();
        }else if (defaultFund != null) {
            return defaultFund.getFundCode();
        }
        else {
            return null;
        }
    }

    /**
     * Maps a view id to its statistics event. Ids not listed here send nothing.
     */
    public void trackViewEvent(int viewId) {
        if (viewId == R.id.ft_syb_selecte_syb_listview) {
            postEvent(pageName + ".sfund", "list_shouyibao");
        } else if (viewId == R.id.ft_syb_recharge_ammount_edit) {
            StatisticsTracker.onEvent(getActivity(), "syb_recharge_input", fundCode,
                    new HashMap<String, String>());
        } else if (viewId == R.id.ft_syb_recharge_bank_spinner) {
            StatisticsTracker.onEvent(getActivity(), "syb_recharge_card_switch", fundCode, new HashMap<String, String>());
        } else if (viewId == R.id.ft_syb_recharge_pwd_edit) {
            StatisticsTracker.onEvent(getActivity(), "syb_recharge_pw_input", fundCode, new HashMap<String, String>());
        } else if (viewId == R.id.ft_trade_forget_pwd_text) {
            postEvent(pageName + ".resetpwd", "resetpwd_identity");
        }
    }

    /**
     * Returns the first fund whose code matches. If the scan reaches the last fund without a
     * match, it returns defaultFund and also rewrites fundCode to that fund's code. Example: codes
     * [A, B] and code C give defaultFund. An empty list or a null default gives null.
     */
    public SybFund findFundByCode(String code) {
        if (fundList == null || code == null) {
            return null;
        }
        for (int i = 0; i < fundList.size(); i++) {
            if (code.equals(fundList.get(i).getFundCode())) {
                return fundList.get(i);
            } else {
                if (i == fundList.size() - 1) {
                    if (defaultFund == null) {
                        return null;
                    }
                    this.fundCode = defaultFund.getFundCode();
                    return defaultFund;
                }
            }

        }
        return null;
    }

    /**
     * Runs only outside the single-fund-detail flow. The loader's own default argument is ignored;
     * the default is picked here instead.
     */
    public void loadSybFunds() {
        FundListLoader fundLoader = new FundListLoader();
        fundLoader.load(getActivity(), new FundListLoader.LoadListener() {
            @Override
            public void onLoaded(SybFund defaultFund, List<SybFund> fundList) {
                if (fundList != null && fundList.size() > 0) {
                    // Written before the UI post so that fillFundListView, running later, sees
                    // both fields.
                    SybRechargeFragment.this.defaultFund = pickBestYieldFund(fundList);
                    SybRechargeFragment.this.fundList = fundList;
                    // Posted to mUiHandler so the list view is only updated on the handler's
                    // thread.
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            fillFundListView(fundListView);
                        }
                    });
                    // A null or empty code is replaced with the default fund's code.
                    if (fundCode == null || "".equals(fundCode)) {
                        fundCode = getDefaultFundCode();
                    }
                    // This is the second init request. It is needed when the first one went out
                    // with an empty code.
                    requestBuyInit(fundCode);
                }
            }

            @Override
            public void onFailed(String reason) {
            }
        }, 1);
    }

    /**
     * Only the first value is stored and no view is updated. It matters only to
     * getDefaultFundCode.
     */
    public void loadFundValue() {
        FundValueLoader loader = new FundValueLoader();
        loader.load(getActivity(), new FundValueLoader.LoadListener() {

            @Override
            public void onLoaded(FundValueLoader.Result result, List<FundValueBean> fundValues) {
                if (fundValues != null && fundValues.size() > 0) {
                    fundValue = fundValues.get(0);
                }
            }

            @Override
            public void onFailed(String mesg) {
            }
        });
    }

    /**
     * Starts from a placeholder with yield "0" and no code. Only funds with status "0" whose yield
     * is strictly greater replace it, so ties keep the earlier fund and yields of 0 or below never
     * win. Example: A(status 0, 2.1), B(status 1, 3.0), C(status 0, 2.5) gives C.
     */
    public SybFund pickBestYieldFund(List<SybFund> funds) {// 选取七日年化最高的
        SybFund bestFund = new SybFund();
        bestFund.setYield("0");
        for (int i = 0; i < funds.size(); i++) {// 返回申购状态正常且七日年化最高的
            if ("0".equals(funds.get(i).getFundStatus())) {
                if (Float.valueOf(funds.get(i).getYield()) > Float.valueOf(bestFund.getYield())) {
                    bestFund = funds.get(i);
                }
            }
        }
        // A null code means the placeholder was never replaced.
        if (bestFund.getFundCode() == null) {
            return null; // 没有正常申购状态的货币基金
        } else {
            return bestFund;
        }
    }

    /**
     * Shows the progress bar and sends the init request built from the user name and the fund
     * code. The reply is matched in onData by its "/rs/trade/buy/" URL part.
     */
    private void requestBuyInit(String fundCode) {
        displayProgressBarLay();
        RequestParams params = new RequestParams();
        params.url = StringUtils.buildUrl(
                "/rs/trade/buy/"
                        + UserInfoUtil.getUserName(getActivity()) + "/init/" + fundCode
        );
        params.requestMethod = 0;
        RequestSender.send(params, this, getActivity(), true);
    }

    @Override
    public void onData(byte[] data, String url) {
        // Init replies are handled here. The buy-result and withhold URLs use other paths and fall
        // through to handleResponse.
        if (url.contains("/rs/trade/buy/")) {
            hideProgressBarLay();
            if (data == null) {
                if (isAdded()) {
                    showToast(getString(R.string.ft_response_error_tip), false);
                }
                return;
            }
            if (data != null) {
                try {
                    String responseString = new String(data, "UTF-8");
                    JSONObject responseJson = new JSONObject(responseString);
                    String message = responseJson.getString("message");
                    String code = responseJson.getString("code");
                    // "0000" is the success code throughout this fragment.
                    if (code.equals("0000")) {
                        buyBean = parseBuyBean(responseString);
                        if (isAdded() && buyBean != null) {
                            // The form is filled only when the reply held at least one account.
                            // Otherwise buyBean is set but no card is selected.
                            if (accountInfoList != null && accountInfoList.size() > 0) {
                                showSuccessDialog();
                            }
                        }
                    } else {
                        // Any other code closes a processing dialog, if one is shown, and shows
                        // the server's message.
                        dismissProcessingDialog();
                        showTradeFailDialog(message, code);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        showToast(getString(R.string.ft_response_error_tip), false);
                    }
                }
            }
        } else { // 请求响应
            handleResponse(data, url);
        }
    }

    /**
     * The dialog's only button just dismisses it; the code argument is not shown.
     */
    private void showTradeFailDialog(String reasonStr, String code) {
        createDialog(getActivity(),
                getString(R.string.ft_fundtade_fail),
                reasonStr,
                getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int index, int whichButton) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onError(Object exception, String url) {
        // For the init request, the bank spinner is made unclickable on the UI thread if no
        // buyBean exists yet. For the other requests, the processing dialog is closed.
        if (url.contains("/rs/trade/buy/")) {
            hideProgressBarLay();
            mUiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (buyBean == null) {
                        bankSpinner.setClickable(false);
                    }

                }
            });

        } else {
            dismissProcessingDialog();
        }
        if (isAdded()) {
            postEvent(pageName + ".error");
            // After a withhold request has been sent, errors get the payment-help dialog instead
            // of a toast.
            if (isQuickPay) {
                showPayErrorDialog(getString(R.string.ft_buy_error_tip_str));
            } else {
                showToast(getString(R.string.ft_request_error_tip), false);
            }
        }
    }

    /**
     * 快捷支付错误弹窗提示
     *
     * @param errorMessage 错误信息
     */
    private void showPayErrorDialog(String errorMessage) {
        // Button 0 opens the help page; the other button only records a cancel event.
        postEventMethod("trade_buy_payerror_appear_onclick");
        createNoTitleDialog(getActivity(), errorMessage, getString(R.string.ft_howtodealwith),
                getString(R.string.ft_know), new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog,
                                  Dialog dialog, int index, int whichButton) {
                        dialog.dismiss();
                        if (whichButton == 0) { // 处理方案
                            postEventMethod("trade_buy_payerror_go_help_onclick");
                            openHelpPage("http://fund.example/public/help/zflc.html");
                        } else {
                            postEventMethod("trade_buy_payerror_cancel_onclick");
                        }
                    }
                });
    }

    /**
     * 打开帮助页
     */
    private void openHelpPage(String urlStr) {
        // Returns without doing anything when the fragment is detached or the URL is null, since
        // the intent needs a live activity.
        if (!isAdded() || getActivity() == null || urlStr == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("title", getString(R.string.pay_help));
        intent.putExtra("html", urlStr);
        getActivity().startActivity(intent);
    }

    /**
     * Builds the BuyBean from the init reply. Any missing key or parse error returns null after a
     * toast.
     * accountInfoList is replaced only after the account list and the fund fields have parsed; on
     * failure the previous list is kept.
     */
    private BuyBean parseBuyBean(final String buyResponse) {
        BuyBean buyBean = new BuyBean();
        List<FundTradeAccInfo> accInfoList = new ArrayList<FundTradeAccInfo>();
        try {
            JSONObject init = new JSONObject(buyResponse);
            String message = init.getString("message");
            String code = init.getString("code");
            // onData calls this only after checking "0000", so from that caller this branch is not
            // reached.
            if (!code.equals("0000")) {
                String errorMessage = getString(R.string.ft_response_error_tip);
                // An empty message, or the literal text "null" in any case, falls back to the
                // generic error text.
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    errorMessage = getString(R.string.ft_response_error_tip);
                } else {
                    errorMessage = message;
                }
                showToast(errorMessage, false);
                return null;
            }
            JSONObject singleData = init.getJSONObject("singleData");
            JSONArray infoList = singleData.getJSONArray(FundTradeKeys.TRANSACTION_ACC_INFO_LIST);
            int len = infoList.length();
            JSONObject temp;
            FundTradeAccInfo info = null;
            // Each array element becomes one account, in server order. That order is the index
            // later used by selectBankCard.
            for (int i = 0; i < len; i++) {
                temp = infoList.getJSONObject(i);
                info = FundTradeAccInfo.parseFundTradeAccInfo(temp);
                accInfoList.add(info);
            }
            buyBean.setFundRiskLevel(singleData.getString(FundTradeKeys.FUND_RISK_LEVLE));
            buyBean.setFundStatus(singleData.getString(FundTradeKeys.FUND_STATUS));
            buyBean.setMinBuy(singleData.getString(FundTradeKeys.MIN_BUY));
            buyBean.setMaxBuy(singleData.getString(FundTradeKeys.MAX_BUY));
            JSONObject paramsJson = singleData.getJSONObject(FundTradeKeys.PARAMOPENFUNDACCBEAN);
            ParamOpenFundAccBean bean = ParamOpenFundAccBean.parseParamOpenFundAccBean(paramsJson);
            accountInfoList = accInfoList;
            buyBean.setParamOpenFundAccBean(bean);
        } catch (Exception e) {
            e.printStackTrace();
            buyBean = null;
            if (isAdded()) {
                showToast(getString(R.string.ft_response_error_tip), false);
            }
        }
        return buyBean;
    }

    /**
     * Despite the name, this fills the purchase form rather than showing a dialog. It is posted to
     * the UI thread and checks isAdded, because the fragment may have been detached while the
     * reply was on its way.
     */
    private void showSuccessDialog() {
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The hint uses the caller's minimum when one was passed; otherwise it uses the
                // server's minBuy.
                if (minAmount == null || "".equals(minAmount)) {
                    amountEdit.setHint(getString(R.string.ft_at_least_buy) + buyBean.getMinBuy() + getString(R.string.ft_yuan));
                } else {
                    amountEdit.setHint(getString(R.string.ft_at_least_buy) + minAmount + getString(R.string.ft_yuan));
                }
                final List<String> bankNames = buildBankNames(accountInfoList);
                if (bankNames != null && bankNames.size() > 0) {
                    bankAdapter = new ArrayAdapter<String>(getActivity(), R.layout.convert_fund_spinner_item, bankNames);
                    bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    bankSpinner.setPostInfo(pageName + ".openway", "trade_buy_chongzhi_");
                    bankSpinner.setAdapter(bankAdapter);
                    bankSpinner.setClickable(true);
                    bankSpinner.setKeyBoardEditText(amountEdit);
                    // When coming back for a repeat purchase with a known card, the previous
                    // amount and card are restored. Otherwise the first account is selected.
                    if ("buy_again".equals(buyType) && bankCardPosition != -1) {
                        amountEdit.setText(bankBuyMoney);
                        selectBankCard(bankCardPosition, bankNames, accountInfoList);
                    } else {
                        // 银行卡选择器
                        selectBankCard(0, bankNames, accountInfoList);
                    }
                    bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Only a different position sends the event. Re-selecting the same
                            // card still refreshes the text and closes the popup.
                            if (selectedBankIndex != pos) {
                                postEvent(pageName + ".sbank");
                            }
                            selectBankCard(pos, bankNames, accountInfoList);
                        }
                    });
                    // The amount field is focused and the keyboard is forced open once the
                    // accounts are ready.
                    amountEdit.setFocusableInTouchMode(true);
                    amountEdit.setFocusable(true);
                    amountEdit.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(amountEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    Logger.log(TAG, BANK_LIST_IS_NULL_ERROR);
                }
            }
        });
    }

    /**
     * Returns silently when position is outside either list. Otherwise it records the index,
     * stores the account in buyBean, and shows the name with its limits. buyBean must be non-null,
     * which holds on every call from showSuccessDialog.
     */
    public void selectBankCard(int position, List<String> bankNames, List<FundTradeAccInfo> accountInfoList) {
        if (accountInfoList == null || accountInfoList.size() <= position) {
            return;
        }
        if (bankNames == null || bankNames.size() <= position) {
            return;
        }
        selectedBankIndex = position;
        String name = bankNames.get(position);
        FundTradeAccInfo info = accountInfoList.get(position);
        buyBean.setFundTradeAccInfo(info);
        bankSpinner.changeSelectedViewContent(name);
        // This runs after changeSelectedViewContent, because the limit line is appended to
        // whatever text the spinner now shows.
        showBankLimitText(bankSpinner, info);
        bankSpinner.dissmissPop();
    }

    /**
     * Does nothing unless the view is a TextView. The current text becomes a styled first line,
     * and formatLimit's result becomes a second line with its own style.
     */
    private void showBankLimitText(View selectedView, FundTradeAccInfo info) {
        if (selectedView instanceof TextView) {
            TextView textView = (TextView) selectedView;
            String prefixStr = textView.getText().toString() + "\n";
            String suffixStr = this.formatLimit(info.getOne_limit(), info.getDay_limit());
            String str = prefixStr + suffixStr;
            SpannableString s = new SpannableString(str);
            s.setSpan(new TextAppearanceSpan(getActivity(), R.style.ft_buy_bank_account), 0, prefixStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new TextAppearanceSpan(getActivity(), R.style.ft_buy_limit), prefixStr.length(), str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(s, TextView.BufferType.NORMAL);
        }
    }

    /**
     * Returns "" unless both limits are digit strings. A limit below 10000 is shown as is; a
     * larger one is divided by 10000 (integer division) and given a different unit text. Example:
     * one 5000 and day 50000 give single_trade, "5000", single_day, "5", wan.
     */
    private String formatLimit(String one_limit, String day_limit) {
        String ret = "";
        if (TextUtils.isDigitsOnly(one_limit) && TextUtils.isDigitsOnly(day_limit)) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.single_trade));
            if (Integer.valueOf(one_limit) < 10000) {
                builder.append(one_limit).append(getString(R.string.single_day));
            } else {
                builder.append(Integer.valueOf(one_limit) / 10000).append(getString(R.string.single_day2));
            }
            if (Integer.valueOf(day_limit) < 10000) {
                builder.append(day_limit);
            } else {
                builder.append(Integer.valueOf(day_limit) / 10000).append(getString(R.string.wan));
            }
            ret = builder.toString();
        }
        return ret;
    }

    /**
     * Checks run in order: buyBean present, minimum parsable, amount non-empty, amount numeric and
     * at least the minimum. Each failure records an error event and returns. Example: minimum
     * "100" with input "50" shows the "at least" dialog. Only a passing amount is stored and
     * submitted.
     */
    private void confirmRecharge(BuyBean buyBean) {
        if (buyBean == null) {
            Logger.log(TAG, CONFIRM_RECHARGE_FAIL);
            postEvent(pageName + ".error");
            return;
        }
        // This local copy hides the field of the same name, and the field is not changed here.
        String minAmount = "";
        if (this.minAmount == null || "".equals(this.minAmount)) {
            minAmount = buyBean.getMinBuy();
        } else {
            minAmount = this.minAmount;
        }
        String minStatc = getString(R.string.ft_buy_at_least) + minAmount + getString(R.string.ft_yuan);
        double minAmount_double;
        try {
            minAmount_double = Double.parseDouble(minAmount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            postEvent(pageName + ".error");
            return;
        }
        String buyNum = amountEdit.getText().toString();
        if ("".equals(buyNum)) {
            createNoTitleDialog(getActivity(), getString(R.string.syb_input_str)
                    + StringUtils.getSybName(getActivity()) + getString(R.string.syb_money_str), getString(R.string.ft_confirm), null);
            postEvent(pageName + ".error");
            return;
        }
        try {
            if (Double.parseDouble(buyNum) < minAmount_double) {
                createNoTitleDialog(getActivity(), minStatc, getString(R.string.ft_confirm), null);
                postEvent(pageName + ".error");
                return;
            }
        } catch (NumberFormatException nfe) {
            createNoTitleDialog(getActivity(), getString(R.string.ft_syb_recharge_input_right),
                    getString(R.string.ft_confirm), null);
            postEvent(pageName + ".error");
            return;
        }
        buyBean.setConfirmAmount(buyNum);
        submitBuyRequest(buyBean);
    }

    /**
     * Builds the rsBuyDTO JSON from the init parameters and the selected account, then posts it.
     * An account must already be selected, because getFundTradeAccInfo is used without a null
     * check.
     */
    private void submitBuyRequest(BuyBean bean) {
        String passwd = passwordEdit.getText().toString();
        JSONObject jItem = new JSONObject();
        ParamOpenFundAccBean paramsItem = bean.getParamOpenFundAccBean();
        try {
            jItem.put(KEY_FUND_CODE, paramsItem.getFundCode());
            jItem.put(KEY_FUND_NAME, paramsItem.getFundName());
            jItem.put("registrar", paramsItem.getRegistrar());
            jItem.put("supportShareType", paramsItem.getSupportShareType());
            jItem.put("taCode", paramsItem.getTaCode());
            String ai = bean.getFundTradeAccInfo().getTransActionAccountId();
            jItem.put(TRANSACTION_ACC_ID, ai);
            // The password is sent only in its encrypted, upper-cased form.
            passwd = PasswordEncryptor.encrypt(passwd).toUpperCase(Locale.getDefault());
            jItem.put("tradePassword", passwd);
            // A missing confirmed amount is sent as "0".
            jItem.put("money", bean.getConfirmAmount() == null ? "0" : bean.getConfirmAmount());
            jItem.put("userName", UserInfoUtil.getUserName(getActivity()));
            jItem.put("operator", StringUtils.getOperator(getActivity()));
            // the trade password is left out of the log
            JSONObject logItem = new JSONObject(jItem.toString());
            logItem.remove("tradePassword");
            Logger.log(TAG, OBJ_LOG + logItem.toString());
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("rsBuyDTO", jItem.toString());
            String buyUrl = null;
            // The server's buyUrl value "ren" or "shen" picks which result endpoint receives the
            // order.
            if ("ren".equals(paramsItem.getBuyUrl())) {
                buyUrl = StringUtils.buildUrl("/rs/trade/ren/" + UserInfoUtil.getUserName(getActivity()) + "/result");
            } else if ("shen".equals(paramsItem.getBuyUrl())) {
                buyUrl = StringUtils.buildUrl("/rs/trade/shen/" + UserInfoUtil.getUserName(getActivity()) + "/result");
            }
            RequestParams request = new RequestParams();
            request.requestMethod = 1;
            request.params = paramsMap;
            request.url = buyUrl;
            RequestSender.send(request, this, getActivity(), true);
            // payMode "0" (the withhold path) and other modes show different waiting texts. The
            // dialog stays up until handleResponse or onError closes it.
            if (bean.getFundTradeAccInfo().getPayMode().equals("0")) {
                showProcessingDialog(getString(R.string.ft_buy_wait_tips));
            } else {
                showProcessingDialog(getString(R.string.ft_trade_wait_tips));
            }
        } catch (JSONException e) {
            postEvent(pageName + ".error");
            e.printStackTrace();
        }
    }

    /**
     * Posts the withhold request as rsPayDTO. Its reply returns through onData to the withhold
     * branch of handleResponse.
     */
    private void submitWithhold(JSONObject jItem) {
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            Logger.log(TAG, OBJ_LOG + StringUtils.payRequestForLog(jItem));
            paramsMap.put("rsPayDTO", jItem.toString());
            String buyUrl = StringUtils.buildUrl("/rs/pay/allinpay/withhold");
            RequestParams request = new RequestParams();
            request.requestMethod = 1;
            request.params = paramsMap;
            request.url = buyUrl;
            RequestSender.send(request, this, getActivity(), true);
        } catch (Exception e) {
            postEvent(pageName + ".error");
            e.printStackTrace();
        }
    }

    /**
     * The message is set only when the dialog is built. Because dismissProcessingDialog nulls the
     * field, the next call builds a new dialog with its own message. The dialog cannot be
     * cancelled by the user.
     */
    private void showProcessingDialog(String message) {
        if (processingDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ft_trade_processing_item, null);
            TextView msgTextView = (TextView) view.findViewById(R.id.text_doing);
            msgTextView.setText(message);
            processingDialog = new Dialog(getActivity());
            processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processingDialog.setCancelable(false);
            processingDialog.setContentView(view);
        }
        processingDialog.show();
    }

    /**
     * Runs directly on the main thread; otherwise it posts the dismissal to mUiHandler, because
     * reply callbacks may arrive on another thread.
     */
    private void dismissProcessingDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (processingDialog != null && processingDialog.isShowing()) {
                processingDialog.dismiss();
                processingDialog = null;
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (processingDialog != null && processingDialog.isShowing()) {
                        processingDialog.dismiss();
                        processingDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Handles replies to the buy-result and withhold requests. Null data or a parse failure closes
     * the dialog and records an error. The UI work after parsing runs only while the fragment is
     * added.
     */
    private void handleResponse(byte[] data, String url) {
        if (data == null) {
            dismissProcessingDialog();
            if (isAdded()) {
                showToast(getString(R.string.ft_response_error_tip), false);
            }
            postEvent(pageName + ".error");
            return;
        }
        try {
            String responseString = new String(data, "UTF-8");
            JSONObject responseJson = new JSONObject(responseString);
            String message = responseJson.getString("message");
            String code = responseJson.getString("code");
            if (isAdded()) {
                if (!url.contains("/rs/pay/allinpay/withhold")) {
                    if (code.equals("0000")) {
                        // In the withhold path, fields from the buy result's singleData are copied
                        // into the withhold request, the serial number is kept for the result
                        // fragment, and a second request follows before the user sees any result.
                        if (buyBean.getFundTradeAccInfo().getPayMode().equals("0")) {
                            JSONObject singleData = responseJson.getJSONObject("singleData");
                            JSONObject params = new JSONObject();
                            params.put("txAmount", buyBean.getConfirmAmount() == null ? "0" : buyBean
                                    .getConfirmAmount());
                            appSheetSerialNo = singleData.getString("appSheetSerialNo");
                            params.put("appSheetSerialNo",
                                    singleData.getString("appSheetSerialNo"));
                            params.put("bankID", singleData.getString("bankID"));
                            params.put("capitalAcc", singleData.getString("capitalAcc"));
                            params.put("certificateNo", singleData.getString("certificateNo"));
                            params.put("cardNo", singleData.getString("cardNo"));
                            params.put("certificateTypeID",
                                    singleData.getString("certificateTypeID"));
                            params.put("fundNo", singleData.getString("fundNo"));
                            params.put("billNo", singleData.getString("billNo"));
                            isQuickPay = true;
                            submitWithhold(params);
                        } else {
                            postEvent(pageName + ".order", null, null, appSheetSerialNo);
                            dismissProcessingDialog();
                            showSuccessDialog2();
                        }
                    } else {
                        // Code "2000" whose message contains the password-error text gets the
                        // password dialog; other "2000" messages and other codes get the generic
                        // failure dialog.
                        if (code.equals("2000")) {
                            if (message.contains(getString(R.string.ft_password_error))) {
                                dismissProcessingDialog();
                                showPasswordError(message);
                                postEvent(pageName + ".error");
                            } else {
                                dismissProcessingDialog();
                                postEventMethod("syb_recharge_confirm_fail", buyBean.getParamOpenFundAccBean()
                                        .getFundCode(), code);
                                createDialog(getActivity(), getString(R.string.ft_fundtade_fail),
                                        message, getString(R.string.ft_confirm), null);
                                postEvent(pageName + ".error");
                            }
                        } else {
                            dismissProcessingDialog();
                            createDialog(getActivity(), getString(R.string.ft_fundtade_fail),
                                    message,
                                    getString(R.string.ft_confirm), null);
                            postEvent(pageName + ".error");
                        }
                    }
                } else { // 代扣
                    // A successful withhold opens the result fragment with the saved serial
                    // number.
                    if (code.equals("0000")) {
                        postEvent(pageName + ".order", null, ".trade_result_chongzhi_" + fundCode, appSheetSerialNo);
                        dismissProcessingDialog();
                        openThirdFragment(appSheetSerialNo);
                    } else {
                        if (code.equals("2000")) {
                            if (message.contains(getString(R.string.ft_password_error))) {
                                dismissProcessingDialog();
                                showPasswordError(message);
                                postEvent(pageName + ".error");
                            } else {
                                dismissProcessingDialog();
                                postEventMethod("syb_recharge_confirm_fail", buyBean.getParamOpenFundAccBean()
                                        .getFundCode(), code);
                                createDialog(getActivity(), getString(R.string.ft_fundtade_fail),
                                        message, getString(R.string.ft_confirm), null);
                                postEvent(pageName + ".error");
                            }
                        } else {
                            dismissProcessingDialog();
                            postEventMethod("syb_recharge_confirm_fail", buyBean.getParamOpenFundAccBean()
                                    .getFundCode(), code);
                            createDialog(getActivity(), getString(R.string.ft_fundtade_fail),
                                    message,
                                    getString(R.string.ft_confirm), null);
                            postEvent(pageName + ".error");
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            dismissProcessingDialog();
            e.printStackTrace();
            postEvent(pageName + ".error");
        } catch (JSONException e) {
            dismissProcessingDialog();
            e.printStackTrace();
            postEvent(pageName + ".error");
        }
    }

    /**
     * Notifies others of the trade, then leaves the screen through goBack when the button is
     * pressed.
     */
    private void showSuccessDialog2() {
        UserInfoUtil.notifyTradeSuccess();
        createDialog(getActivity(), getString(R.string.ft_buy_net_fundtrade_success),
                getString(R.string.ft_buy_net_fundtade_success_message), getString(R.string.ft_confirm),
                new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog,
                                  Dialog dialog, int index, int whichButton) {
                        dialog.dismiss();
                        goBack();
                    }
                });
    }

    /**
     * Records the failure with code "-1000". Clearing the password also greys out the confirm
     * button through the password watcher.
     */
    private void showPasswordError(String message) {
        postEventMethod("syb_recharge_confirm_fail", buyBean.getParamOpenFundAccBean().getFundCode(), "-1000");
        createDialog(getActivity(), getString(R.string.ft_dialog_password_error), message,
                getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int index, int whichButton) {
                        passwordEdit.setText("");
                    }
                });
    }

    /**
     * Hands the serial number, flow marker, card index, amount and fund code to the result
     * fragment, replacing this one under back-stack name "sybrechargethirdfragment".
     * commitAllowingStateLoss keeps the commit from throwing when it runs after state has been
     * saved.
     */
    private void openThirdFragment(String number) {
        UserInfoUtil.notifyTradeSuccess();
        Bundle bundle = new Bundle();
        bundle.putString("appSheetSerialNo", number);
        bundle.putString("process", process);
        // 新增加银行卡标识
        bundle.putBoolean("isAddBankCard", isAddBankCard);
        bundle.putBoolean("isBuyAgain", isBuyAgain);
        bundle.putInt("bank_card_position", selectedBankIndex);
        bundle.putString("bank_buy_money", amountEdit.getText().toString());
        bundle.putString("code", fundCode);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new SybRechargeThirdFragment();
        fragment.setArguments(bundle);
        ft.addToBackStack("sybrechargethirdfragment");
        ft.replace(R.id.content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns null for a null or empty list. Each name is the bank name followed by the formatted
     * account, in the same order as the accounts.
     */
    private List<String> buildBankNames(List<FundTradeAccInfo> accounts) {
        List<String> names = null;
        if (accounts != null && accounts.size() > 0) {
            names = new ArrayList<String>();
            FundTradeAccInfo ai;
            for (Iterator<FundTradeAccInfo> it = accounts.iterator(); it.hasNext();) {
                ai = it.next();
                names.add(ai.getBankName() + StringUtils.formatBankAccount(ai.getBankAccount()));
            }
        }
        return names;
    }

    @Override
    public void onNetworkConnected() {
        // The init request is repeated only while the fragment is added and a fund code is known.
        if (isAdded() && fundCode != null && !"".equals(fundCode)) {
            requestBuyInit(fundCode);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on the amount or password field sends that field's statistics event.
        if (hasFocus) {
            trackViewEvent(v.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping any row opens the fund list for the current code; the tapped position is not
        // used.
        UserInfoUtil.gotoSybFundList(getActivity(), fundCode);
        trackViewEvent(R.id.ft_syb_selecte_syb_listview);
    }
}
