/*
 * Runs the redemption screen for one fund. It shows the fund name and code from the fragment
 * arguments and gets the list of redeemable holdings, either from those arguments or from the
 * server. The user then picks a holding, enters an amount and a trade password, and submits. The
 * list request and the submit request both go through HttpClient with this fragment as the
 * RequestCallback, and onRequestSuccess tells their responses apart by URL. redemptionList and
 * selectedItem are the shared state: in the shown code selectedItem is set only through
 * setSelectedItem, and no submission is sent while it is null. A result ends either in
 * RedemptionSuccessFragment replacing this screen or in an alert.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountTextWatcher;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ConfirmDialogListener;
import unnamed.ConfirmFailListener;
import unnamed.DateUtils;
import unnamed.ErrorRetryListener;
import unnamed.HttpClient;
import unnamed.NumberUtils;
import unnamed.PasswordEncryptor;
import unnamed.PasswordTextWatcher;
import unnamed.RedeemAllListener;
import unnamed.RedemptionItem;
import unnamed.RedemptionListRunnable;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.SpinnerSelectListener;
import unnamed.StringUtils;

/**
 * Acts as click listener, network listener and HTTP callback at once, so taps, connectivity
 * changes and request results all arrive in this one object.
 */
public class LcbRedemptionFragment extends BaseFragment implements View.OnClickListener,
        ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

    private TextView fundNameView = null;
    private TextView fundCodeView = null;
    private TextView totalAmountView = null;
    private TextView bankAccountView = null;
    private EditText amountInput = null;
    private TextView arrivalTimeView = null;
    private EditText passwordInput = null;
    private Button redeemAllButton = null;
    private Button submitButton = null;

    /**
     * Raw list of RedemptionItem, taken from the "list" argument or replaced by
     * parseRedemptionList, which can return null for a failed response.
     */
    private List redemptionList = null;
    /**
     * Holding the user is acting on; the submit path in onClick and dismissLoadingDialog both skip
     * submission while it is null.
     */
    private RedemptionItem selectedItem = null;

    private String fundCode = null;
    private String fundName = null;
    private String transActionAccountId = null;
    private Spinner accountSpinner = null;
    /**
     * Initial spinner index from the arguments; it is 0 when the argument is absent.
     */
    private int position = 0;
    private String unPayIncome = null;
    private TextView largeRedemptionTipView = null;

    /**
     * True only while formatAmount is rewriting the amount field.
     */
    private boolean formattingText = false;

    private TextView helpView = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry source is recorded only when the host activity is not a FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setEntrySource(8);
        }

        Bundle args = getArguments();

        // Without arguments the fields keep their defaults, so onCreateView takes the fetch path.
        if (args != null) {
            fundCode = args.getString("code");
            fundName = args.getString("name");
            transActionAccountId = args.getString("transActionAccountId");
            redemptionList = args.getParcelableArrayList("list");
            position = args.getInt("position");
            unPayIncome = args.getString("unPayIncome");
        }

        // Registers on the shared receiver so onNetworkConnected can fetch the list again when
        // connectivity returns.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View redemptionView = inflater.inflate(2130903286, container, false);

        ImageView bagButton = (ImageView) redemptionView.findViewById(2131166202);
        ImageView tipButton = (ImageView) redemptionView.findViewById(2131166206);

        bagButton.setOnClickListener(this);

        tipButton.setOnClickListener(this);

        fundNameView = (TextView) redemptionView.findViewById(2131166432);

        fundCodeView = (TextView) redemptionView.findViewById(2131166433);

        totalAmountView = (TextView) redemptionView.findViewById(2131166434);

        bankAccountView = (TextView) redemptionView.findViewById(2131166435);

        accountSpinner = (Spinner) redemptionView.findViewById(2131166438);

        amountInput = (EditText) redemptionView.findViewById(2131166440);

        arrivalTimeView = (TextView) redemptionView.findViewById(2131166436);

        redeemAllButton = (Button) redemptionView.findViewById(2131166441);

        passwordInput = (EditText) redemptionView.findViewById(2131166444);

        submitButton = (Button) redemptionView.findViewById(2131166446);

        largeRedemptionTipView = (TextView) redemptionView.findViewById(2131166442);

        helpView = (TextView) redemptionView.findViewById(2131166278);

        helpView.setOnClickListener(this);

        // Fills name and code from the arguments right away, so the header is not blank while the
        // list loads.
        showLoadingDialog();
        submitButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        amountInput.addTextChangedListener(new AmountTextWatcher(this));

        // A non-empty list from the arguments skips the network. Otherwise showTipDialog fetches
        // the list, and onRequestSuccess posts the same runnable once a non-empty list has been
        // parsed.
        if(redemptionList != null && redemptionList.size() > 0){
            dismissTipDialog();
        }else{
            showTipDialog(fundCode, transActionAccountId);
        }

        return redemptionView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case 2131166202:
            // Hides the soft keyboard before popping the back stack, so it does not stay open over
            // the previous screen.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            FragmentManager manager = getFragmentManager();
            manager.popBackStack();
            break;
        case 2131166278:
            AppUtils.openHelp(getActivity());
            break;
        case 2131166206:
            showTipFragment(v);
            break;
        case 2131166446:
            // dismissCurrentDialog only checks that some password was typed; an empty password
            // gets an alert and nothing is sent.
            boolean isValid = this.dismissCurrentDialog();

            if (isValid) {
                // A tap does nothing while no holding is selected. If the holding's transaction
                // date differs from its app day, a confirmation dialog comes first; if they match,
                // the amount checks run at once.
                if ((selectedItem != null)) {
                    String confirmFlag = selectedItem.getTransactionDate();
                    String bankAcctNo = selectedItem.getAppDay();

                    if (!confirmFlag.equals(bankAcctNo)) {
                        showConfirmDialog();
                    } else {
                        this.dismissLoadingDialog();
                    }
                }
            } else {
                showAlert(getActivity(), getString(2131361941), getString(2131361845), null);
            }

            break;
        default:
            break;
        }

    }

    private void showConfirmDialog() {
        // The dialog itself sends nothing; what happens on a choice is left to the
        // ConfirmDialogListener bound to this fragment.
        showChoiceAlert(getActivity(), getString(2131362405), getString(2131362406), getString(2131361843), getString(2131362407), new ConfirmDialogListener(this));

    }

    /**
     * Returns false only for an empty password; any non-empty text passes.
     */
    private boolean dismissCurrentDialog() {
        boolean isValid = true;

        String password = passwordInput.getText().toString();

        if (password.length() == 0) {
            isValid = false;
        }

        return isValid;
    }

    // Checks the entered amount against the item's minimum and maximum before submitting.
    private void dismissLoadingDialog() {
        // The click event is reported before any checks, so it is counted even when validation
        // then fails.
        reportClickEvent("lcbredemption_confirm_onclick");

        if (this.selectedItem != null) {
            RedemptionItem item = this.selectedItem;
            String minAmount = item.getMinRedemptionVol();
            String minAmountTip = getString(2131361893) + minAmount + getString(2131361908);
            double minValue = Double.parseDouble(minAmount);
            String amount = amountInput.getText().toString();

            // An empty amount field stops here with an alert, before any number parsing.
            if ("".equals(amount)) {
                showAlert(getActivity(), getString(2131361898), getString(2131361845), null);
            } else {
                try {
                    double amountValue = Double.parseDouble(amount);
                    double maxValue = Double.parseDouble(item.getMaxRedemptionVol());
                    String overMaxTip = getString(2131361896);

                    // Worked cases with min 100. With max 500, an amount of 50 gets the minimum
                    // alert. With max 50, meaning the balance is below the minimum, an amount of
                    // 30 gets the redeem-everything alert, while exactly 50 is submitted.
                    if (amountValue < minValue) {
                        if (maxValue > minValue) {
                            showAlert(getActivity(), minAmountTip, getString(2131361845), null);
                        } else if (amountValue != maxValue) {
                            showAlert(getActivity(), "可用余额小于最低取现金额，请全部赎回", getString(2131361845), null);
                        } else {
                            submitRedemption(item, amount, "0");
                        }
                    } else if (amountValue > maxValue) {
                        showAlert(getActivity(), overMaxTip, getString(2131361845), null);
                    } else {
                        // In the shown code every submission passes "0" as the large-redemption
                        // choice.
                        submitRedemption(item, amount, "0");
                    }
                } catch (NumberFormatException e) {
                    showAlert(getActivity(), getString(2131361899), getString(2131361845), null);
                }
            }
        }
    }

    private void showTipDialog(String code, String accountId) {
        // The loading indicator shown here is hidden again in both onRequestSuccess and
        // onRequestFailed.
        showLoading();

        RequestParams params = new RequestParams();

        // The path joins the customer id, the fund code and the account id. Its prefix is what
        // onRequestSuccess matches to recognise this response.
        String url = "/rs/trade/financial/redemption/" + AppUtils.getCustId(getActivity()) + "/init/" + code + "/" + accountId;

        // The base address switches to the alternate port when AppConfig.useAlternatePort is set.
        if (AppConfig.useAlternatePort) {
            params.url = "https://broker.example:8443" + url;
        } else {
            params.url = "https://broker.example" + url;
        }

        params.method = 0;

        HttpClient.request(params, this, getActivity(), true);
    }

    @Override
    public void onRequestSuccess(byte[] responseData, String url) {
        this.hideLoading();

        // A null body counts as a failure and only shows a toast, and only while the fragment is
        // attached.
        if (responseData == null) {
            if (isAdded()) {
                showToast(getString(2131361806), false);
            }
        } else {
            if (responseData != null) {
                try {
                    String responseStr = new String(responseData, "utf-8");

                    // The list request's path contains the financial redemption prefix, but the
                    // submit path does not, so submit results fall through to handleQueryResponse.
                    if (url.contains("/rs/trade/financial/redemption/")) {
                        if (isAdded()) {
                            // Assigns the parsed result even when it is null; the runnable is
                            // posted only for a non-empty list.
                            redemptionList = parseRedemptionList(responseStr);

                            if (isAdded() && redemptionList != null && redemptionList.size() > 0) {
                                dismissTipDialog();
                            }
                        }
                    } else {
                        handleQueryResponse(responseStr);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRequestFailed(Object errorObj, String url) {
        this.hideLoading();

        // isAdded guards getString, which needs the fragment to be attached to an activity.
        if (isAdded()) {
            showToast(getString(2131361804), false);
        }

    }

    private void dismissTipDialog() {
        // Posts RedemptionListRunnable through mainHandler instead of running it inline; both the
        // argument path and the fetch path go through here.
        mainHandler.post(new RedemptionListRunnable(this));
    }

    private void showLoadingDialog() {
        // A null or empty value leaves the view's existing text in place.
        if (fundName != null && !"".equals(fundName)) {
            fundNameView.setText(fundName);
        }

        if (fundCode != null && !"".equals(fundCode)) {
            fundCodeView.setText(fundCode);
        }
    }

    private void bindItem(RedemptionItem item) {
        if (item != null) {
            // The hint reads its minimum from selectedItem, not from the item argument, so
            // selectedItem needs to be set before this call.
            amountInput.setHint(getString(2131361907) + selectedItem.getMinRedemptionVol() + getString(2131361908));
            // Each call installs a fresh RedeemAllListener on the redeem-all button.
            redeemAllButton.setOnClickListener(new RedeemAllListener(this));

            // The arrival-time row is filled and made visible only when the item carries a time.
            if (!StringUtils.isEmpty(item.getToAccountTime())) {
                arrivalTimeView.setText("预计 " + formatArrivalTime(item.getToAccountTime()) + " 到账");
                arrivalTimeView.setVisibility(View.VISIBLE);
            }

        }
    }

    private String formatArrivalTime(String arrivalTime) {
        String result = null;

        // DateUtils.convertFormat rewrites the time text from the first pattern into the second.
        result = DateUtils.convertFormat(arrivalTime, "yyyy.MM.dd HH:ss", "MM月dd日 HH:ss");

        return result;
    }

    private void fillItem(RedemptionItem item) {
        if (item != null) {

            fundNameView.setText(item.getFundName());

            fundCodeView.setText(item.getFundCode());

            // The total is the sum over the whole list, not just this item. The float becomes text
            // by concatenation, so a sum of 300.5f prints as 300.5.
            totalAmountView.setText(sumMaxRedemptionVol(redemptionList) + "");

            String bankAccountSummary = item.getBankAccountSummary();
            bankAccountSummary = formatBankAccount(bankAccountSummary);
            bankAccountView.setText(bankAccountSummary);
        }
    }

    // Turns "bank-account" into the bank name and the last four digits of the account.
    private String formatBankAccount(String bankAccountSummary) {
        String result = bankAccountSummary;

        if (!StringUtils.isEmpty(bankAccountSummary)) {
            try {
                // For a summary such as "X-12345678", values[1] is "12345678" and its last four
                // characters are "5678".
                String[] values = bankAccountSummary.split("-");

                String bankName = values[0];
                String bankAcctNo = values[1];

                result = "到账银行： " + bankName + " ";

                int length = bankAcctNo.length();

                String tail = bankAcctNo.substring(length - 4, length);

                result += "(尾号" + tail + ")";
            } catch (Exception e) {
                result = bankAccountSummary;
            }
        }

        return result;
    }

    private float sumMaxRedemptionVol(List list) {
        // Adds every item's maximum volume, so items with "100.5" and "200" give 300.5; a null
        // list gives 0.
        float result = 0f;

        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                RedemptionItem item = (RedemptionItem) it.next();

                String maxRedemptionVol = item.getMaxRedemptionVol();

                result += NumberUtils.toFloat(maxRedemptionVol);
            }
        }

        return result;
    }

    private List parseRedemptionList(String responseStr) {
        // Returns null for a non-success code and for any parsing exception; a success with an
        // empty listData returns an empty list.
        List result = null;

        List itemlist = new ArrayList();

        try {
            JSONObject dataJson = new JSONObject(responseStr);

            // getString throws when message or code is missing, which lands in the catch and
            // yields null.
            String message = dataJson.getString("message");
            String code = dataJson.getString("code");

            if (!code.equals(ResponseCodes.CODE_SUCCESS)) {
                // A blank message, or the text "null" in any letter case, is replaced by a generic
                // string resource before the toast.
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(2131361806);
                }

                showToast(message, false);
            } else {
                JSONArray listArray = dataJson.getJSONArray("listData");

                int size = listArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject itemObj = listArray.getJSONObject(i);

                    RedemptionItem item = new RedemptionItem();

                    // optString gives an empty string for an absent key, so an item is built even
                    // from a partial entry.
                    item.setCustId(itemObj.optString("custId"));
                    item.setBankName(itemObj.optString("bankName"));
                    item.setTaAccountId(itemObj.optString("taAccountId"));
                    item.setFundCode(itemObj.optString("fundCode"));
                    item.setFundName(itemObj.optString("fundName"));

                    item.setShareType(itemObj.optString("shareType"));
                    item.setAppDay(itemObj.optString("appDay"));
                    item.setTransactionAccountId(itemObj.optString("transactionAccountId"));
                    item.setMaxRedemptionVol(itemObj.optString("maxRedemptionVol"));
                    item.setMinRedemptionVol(itemObj.optString("minRedemptionVol"));

                    item.setTransactionCfmDate(itemObj.optString("transactionCfmDate"));
                    item.setBankAccountSummary(itemObj.optString("bankAccountSummary"));
                    item.setFundSelectText(itemObj.optString("fundSelectText"));
                    item.setTransactionDate(itemObj.optString("transactionDate"));
                    item.setMaturity(itemObj.optString("maturity"));

                    item.setNowVol(itemObj.optString("nowVol"));
                    item.setConfirmFlag(itemObj.optString("confirmFlag"));
                    item.setConfirmVol(itemObj.optString("confirmVol"));
                    item.setToAccountTime(itemObj.optString("toAccountTime"));

                    itemlist.add(item);
                }

                result = itemlist;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String formatArrivalText(String date, String num) {
        // Builds a spinner label from the converted date, a space and the share count with the 份
        // unit; a count of "500" ends the label with "500份".
        String result = DateUtils.convertFormat(date, "yyyymmdd", "mm月dd日");

        result = result + " " + num + "份";
        return result;
    }

    private void setupSpinner(List redemptionList) {
        List spinnerList = new ArrayList();

        // Makes one label per holding in list order, so spinner index i matches redemptionList
        // index i.
        for (int i = 0; i < redemptionList.size(); i++) {
            String appDay = ((RedemptionItem) redemptionList.get(i)).getAppDay();
            String num = ((RedemptionItem) redemptionList.get(i)).getMaxRedemptionVol();

            spinnerList.add(formatArrivalText(appDay, num));
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), 2130903287, spinnerList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(arrayAdapter);
        // Starts at the position passed in the arguments, and the selection listener is attached
        // afterwards.
        accountSpinner.setSelection(position);

        accountSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
    }

    @Override
    public void onNetworkConnected() {
        // Fetches the list again after reconnection, but only while the fragment is attached.
        if (isAdded()) {
            showTipDialog(fundCode, transActionAccountId);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    public void onPause() {
        // The page event is reported before the superclass pause runs.
        reportEvent("2053");

        super.onPause();
    }

    private void showTipFragment(View headerView) {

        // Hides the keyboard before the tip screen replaces this one.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(headerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Bundle args = new Bundle();

        // TipFragment gets the value 5 under the key help_tip.
        args.putInt("help_tip", 5);

        android.support.v4.app.FragmentManager manager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        TipFragment tipFragmentNext = new TipFragment();

        tipFragmentNext.setArguments(args);

        // Replaces the fragment in the container and adds a back-stack entry, so Back returns to
        // this screen.
        transaction.replace(2131165658, tipFragmentNext);

        transaction.addToBackStack("redemptionTip");

        transaction.commit();
    }

    private void submitRedemption(RedemptionItem item, String money, String type) {
        showLoading();

        // The password is read at submit time, so text edited after the confirmation dialog opened
        // is the text sent.
        String password = passwordInput.getText().toString();

        JSONObject redemptionObj = new JSONObject();

        try {
            redemptionObj.put("fundCode", item.getFundCode());
            redemptionObj.put("shareType", item.getShareType());
            redemptionObj.put("transActionAccountId", item.getTransactionAccountId());
            // In the request body the trade password appears only in encrypted, upper-cased form.
            redemptionObj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            redemptionObj.put("money", money);
            redemptionObj.put("largeRedemptionSelect", type);
            redemptionObj.put("operator", StringUtils.getOperator(getActivity()));

            // The whole JSON object travels as a single form field named rsShareDTO.
            HashMap dataMap = new HashMap();
            dataMap.put("rsShareDTO", redemptionObj.toString());

            String url = null;

            // This path lacks the financial segment, which is how onRequestSuccess routes its
            // response to handleQueryResponse.
            String urlPart = "/rs/trade/redemption/" + AppUtils.getCustId(getActivity()) + "/result";
            if (AppConfig.useAlternatePort) {
                url = "https://broker.example:8443" + urlPart;
            } else {
                url = "https://broker.example" + urlPart;
            }

            RequestParams params = new RequestParams();
            params.method = 1;
            params.formData = dataMap;
            params.url = url;

            HttpClient.request(params, this, getActivity(), true);

        } catch (Exception e) {
            // Hides the loading indicator shown at the start, as the request callbacks would
            // otherwise do.
            e.printStackTrace();
            hideLoading();
        }
    }

    private void handleQueryResponse(String queryResponse) {
        try {
            JSONObject queryObj = new JSONObject(queryResponse);

            String message = queryObj.getString("message");
            String code = queryObj.getString("code");

            // The whole result is ignored if the fragment was detached while the request ran.
            if (isAdded()) {
                if (code.equals(ResponseCodes.CODE_SUCCESS)) {
                    // singleData is passed to onConfirmSuccess as appSheetSerialNo.
                    String appSheetSerialNo = queryObj.getString("singleData");
                    onConfirmSuccess(appSheetSerialNo);
                } else if (code.equals(ResponseCodes.CODE_TRADE_FAIL)) {
                    // A trade failure whose message contains a specific string resource is
                    // reported with CODE_ROLLBACK instead of the server code, and gets a
                    // retry-style alert; any other failure goes to onConfirmFail.
                    if (message.contains(getString(2131361915))) {
                        reportTradeEventWithCode("redemption_confirm_fail", selectedItem.getFundCode(), ResponseCodes.CODE_ROLLBACK);
                        showTitledAlert(getActivity(), getString(2131361917), message, getString(2131361845), new ErrorRetryListener(this));
                    } else {
                        onConfirmFail(message, code);
                    }
                } else {
                    onConfirmFail(message, code);
                }
            }

        } catch (JSONException e) {
            // Malformed or incomplete JSON gives a generic toast, again only while attached.
            e.printStackTrace();
            if (isAdded()) {
                showToast(getString(2131361806), false);
            }
        }
    }

    private void onConfirmSuccess(String appSheetSerialNo) {
        // Reads the fund code from selectedItem, which was non-null when dismissLoadingDialog sent
        // the submission.
        reportTradeEvent("redemption_confirm_success", selectedItem.getFundCode());
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        RedemptionSuccessFragment successFragment = new RedemptionSuccessFragment();

        Bundle args = new Bundle();
        args.putString("appsheetserialno", appSheetSerialNo);
        successFragment.setArguments(args);

        String tag = "fundTradeLcbRedemption";
        ft.addToBackStack(tag);

        ft.replace(2131165658, successFragment);

        // commitAllowingStateLoss keeps the commit from throwing if the response arrives after the
        // activity saved its state.
        ft.commitAllowingStateLoss();
    }

    private void onConfirmFail(String message, String code) {
        // The server's own code is reported along with the fund code.
        reportTradeEventWithCode("redemption_confirm_fail", selectedItem.getFundCode(), code);
        showTitledAlert(getActivity(), getString(2131361859), message, getString(2131361845), new ConfirmFailListener(this));
    }

    // Keeps a single decimal point and at most two decimal places; the flag stops the watcher from re-entering.
    private void formatAmount(String amount, EditText input) {
        if (!formattingText && amount != null && input != null) {
            formattingText = true;

            // Remembers the cursor position so it can be restored after the text is replaced.
            int selection = input.getSelectionEnd();

            if (amount.contains(".")) {
                int begin = amount.indexOf(".");
                int last = amount.lastIndexOf(".");

                // For "12.3.4", begin is 2 and last is 4, so the text is cut to "12.3"; with three
                // or more points only the part after the last one is dropped.
                if (begin != last) {
                    amount = amount.substring(0, last);
                }

                String[] values = amount.split("[.]");

                // A trailing point such as "5." splits into one part and is kept as typed.
                if (values.length > 1) {
                    int digitDecimals = values[1].length();

                    if (digitDecimals > 2) {
                        String decimal = values[1].substring(0, 2);
                        amount = values[0] + "." + decimal;
                    } else {
                        amount = values[0] + "." + values[1];
                    }

                }
            }

            // Trimming "1.2345" to "1.23" with the cursor at 6 moves the cursor to 4, the new end.
            if (selection > amount.length()) {
                selection = amount.length();
            }

            input.setText(amount);

            input.setSelection(selection);

            formattingText = false;
        }

    }

    private void updateTipVisibility(String amount, String limitAmount,
            String gateValue) {

        // Does nothing while detached or when any of the three values is null.
        if (this.isAdded() && amount != null && limitAmount != null
                && gateValue != null) {
            double amountNum = NumberUtils.toDouble(amount);
            double fundRedeemPromptLimit = NumberUtils.toDouble(limitAmount);
            double fundRedeemGateValue = NumberUtils.toDouble(gateValue);

            // When either threshold is zero or negative, the tip's visibility is left as it was.
            if (fundRedeemPromptLimit > 0 && fundRedeemGateValue > 0) {
                // With a limit of 10000 and a gate of 5000, an amount of 12000 shows the tip with
                // the gate text filled in, while 9000 hides it.
                if (amountNum >= fundRedeemPromptLimit) {
                    largeRedemptionTipView.setVisibility(View.VISIBLE);
                    largeRedemptionTipView.setText(String.format(
                            getString(2131362569), gateValue));
                } else {
                    largeRedemptionTipView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Static accessors from here on let code outside the class reach private fields and methods;
     * each works on the fragment passed in.
     */
    public static EditText getPasswordInput(LcbRedemptionFragment fragment) {
        return fragment.passwordInput;
    }

    public static void applyItem(LcbRedemptionFragment fragment, RedemptionItem item) {
        fragment.fillItem(item);
    }

    public static void applyAmountFormat(LcbRedemptionFragment fragment, String amount, EditText input) {
        fragment.formatAmount(amount, input);
    }

    public static void applyTipVisibility(LcbRedemptionFragment fragment, String amount, String limitAmount,
            String gateValue) {
        fragment.updateTipVisibility(amount, limitAmount, gateValue);
    }

    public static void applySpinner(LcbRedemptionFragment fragment, List list) {
        fragment.setupSpinner(list);
    }

    public static Button getSubmitButton(LcbRedemptionFragment fragment) {
        return fragment.submitButton;
    }

    /**
     * Returns the item it stored, so a caller can assign and use it in one expression.
     */
    public static RedemptionItem setSelectedItem(LcbRedemptionFragment fragment, RedemptionItem item) {
        fragment.selectedItem = item;
        return item;
    }

    public static TextView getTotalAmountView(LcbRedemptionFragment fragment) {
        return fragment.totalAmountView;
    }

    public static void applyBindItem(LcbRedemptionFragment fragment, RedemptionItem item) {
        fragment.bindItem(item);
    }

    public static String getUnPayIncome(LcbRedemptionFragment fragment) {
        return fragment.unPayIncome;
    }

    public static EditText getAmountInput(LcbRedemptionFragment fragment) {
        return fragment.amountInput;
    }

    public static int getPosition(LcbRedemptionFragment fragment) {
        return fragment.position;
    }

    public static List getRedemptionList(LcbRedemptionFragment fragment) {
        return fragment.redemptionList;
    }

    public static RedemptionItem getSelectedItem(LcbRedemptionFragment fragment) {
        return fragment.selectedItem;
    }

    /**
     * Runs the amount checks on the given fragment and submits if they pass.
     */
    public static void applyConfirm(LcbRedemptionFragment fragment) {
        fragment.dismissLoadingDialog();
    }
}
