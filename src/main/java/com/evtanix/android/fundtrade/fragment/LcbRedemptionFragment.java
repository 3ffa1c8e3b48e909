/*
 * Runs a redemption screen for one fund holding. It loads the holding's redeemable lots from the
 * server, lets the user pick a lot by maturity in a spinner, collects a volume and a trade
 * password, and submits the redemption. The init response is parsed into LcbRedemptionBean objects
 * kept in redemptionList. The spinner's selection callback sets selectedBean, which the confirm
 * and result paths read. A lot whose maturity matches its application day gets an editable volume
 * that is checked against the lot's minimum and confirmVol; any other lot is ordered for its whole
 * confirmVol through a separate order endpoint. Both requests answer through onData, which routes
 * on the URL, and the window and network listeners registered in onCreate are removed in
 * onDestroy.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.LcbRedemptionBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.DateFormatUtil;
import unnamed.NumberFormatUtil;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * Serves as its own network callback, click and focus listener, and global layout listener, so one
 * instance receives every event the screen reacts to.
 */
public class LcbRedemptionFragment extends com.evtanix.android.fundtrade.fragment.BaseFragment implements ResponseListener, View.OnClickListener, View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener, ConnectionChangeReceiver.NetWorkConnectListener {
    private TextView fundNameView = null;
    private TextView fundCodeView = null;
    private TextView usableVolView = null;
    private TextView bankNameView = null;
    private EditText volEdit = null;
    private EditText passwordEdit = null;
    private Button allButton = null;
    private Button confirmButton = null;
    private TextView completeMessageView = null;
    private TextView tipView = null;
    private LinearLayout volLayout = null;
    private TextView overdueVolView = null;
    private TextView hintView = null;
    private ScrollView scrollView = null;
    private View emptyView = null;
    /**
     * Filled first from the "list" argument, then replaced by each init response; it becomes null
     * when that response is rejected or fails to parse.
     */
    private List<LcbRedemptionBean> redemptionList = null;
    /**
     * Set only by the spinner's selection callback. Until the spinner reports a selection, the
     * confirm button, redeem-all and validation do nothing.
     */
    private LcbRedemptionBean selectedBean = null;
    private String fundCode = null;
    private String fundName = null;
    private String transactionAccountId = null;
    private Spinner dateSpinner = null;
    /**
     * Index into redemptionList of the lot to show first. It starts from the "position" argument
     * and then follows the spinner selection.
     */
    private int position = 0;
    /**
     * Unpaid income text from the arguments, used only by updateUnpayTip.
     */
    private String unPayIncome = null;
    private TextView unpayTipView = null;
    /**
     * Re-entry guard for limitDecimalInput, whose setText call fires the volume TextWatcher again.
     */
    private boolean isFormatting = false;
    private TextView forgetPwdView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A host other than FundTradeActivity is notified with code 8 before the arguments are
        // read.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
        }
        // All six values are optional. Without arguments the fields keep their null or zero
        // defaults, and the init request is built with "null" path segments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.fundCode = bundle.getString("code");
            this.fundName = bundle.getString("name");
            this.transactionAccountId = bundle.getString("transActionAccountId");
            this.redemptionList = bundle.getParcelableArrayList("list");
            this.position = bundle.getInt("position");
            this.unPayIncome = bundle.getString("unPayIncome");
        }
        // The receiver is a singleton, so the registration outlives this fragment unless onDestroy
        // removes it.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        // Registered on the activity's decor view, so onGlobalLayout runs on every layout pass of
        // the whole window, including keyboard show and hide.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The window shrinks for the keyboard. onDestroy sets the mode back to pan with the
        // keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.layout.ft_lcb_redemption_layout, container, false);
        ImageView leftButton = (ImageView) rootView.findViewById(ResourceIds.id.left_btn);
        ImageView rightButton = (ImageView) rootView.findViewById(ResourceIds.id.right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        this.emptyView = rootView.findViewById(ResourceIds.id.emptyView);
        this.fundNameView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_fundname);
        this.fundCodeView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_fundcode);
        this.usableVolView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redempton_usable_vol_text);
        this.bankNameView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_bankname);
        this.dateSpinner = (Spinner) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_date_and_vol);
        this.volEdit = (EditText) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_vol_edit);
        this.completeMessageView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_complete_message);
        this.allButton = (Button) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_all_btn);
        this.passwordEdit = (EditText) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_confirm_password_edit);
        this.confirmButton = (Button) rootView.findViewById(ResourceIds.id.ft_lcb_confirm_redemption);
        this.unpayTipView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_unpay_tip_text);
        this.forgetPwdView = (TextView) rootView.findViewById(ResourceIds.id.ft_trade_forget_pwd_text);
        this.tipView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_tip);
        this.volLayout = (LinearLayout) rootView.findViewById(ResourceIds.id.ft_redemption_vol_layout);
        this.overdueVolView = (TextView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_overdata_vol_text);
        this.hintView = (TextView) rootView.findViewById(ResourceIds.id.lcb_redemption_hint);
        this.scrollView = (ScrollView) rootView.findViewById(ResourceIds.id.ft_lcb_redemption_scroll);
        this.forgetPwdView.setOnClickListener(this);
        this.volEdit.setOnFocusChangeListener(this);
        this.passwordEdit.setOnFocusChangeListener(this);
        // The password hint text depends on which app build ConfigUtils reports.
        if (ConfigUtils.isIjijinVersion()) {
            this.passwordEdit.setHint(getString(ResourceIds.string.ijijin_passwd));
        } else {
            this.passwordEdit.setHint(getString(ResourceIds.string.ft_confirm_password_edit));
        }
        // Shows the name and code from the arguments at once. showFundDetail overwrites them with
        // server values once the init response arrives.
        showFundInfo();
        this.confirmButton.setOnClickListener(this);
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled from here as soon as any password text exists. Whether a
                // password is present is checked again in onClick.
                if (LcbRedemptionFragment.this.passwordEdit.getText().toString().length() > 0) {
                    LcbRedemptionFragment.this.confirmButton.setBackgroundResource(ResourceIds.drawable.ft_red_btn_selector);
                    LcbRedemptionFragment.this.confirmButton.setClickable(true);
                }
            }
        });
        this.volEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on the raw text before limitDecimalInput trims it, and also runs again on
                // the nested call caused by setText.
                LcbRedemptionFragment.this.updateUnpayTip(editable.toString().trim(), LcbRedemptionFragment.this.usableVolView.getText().toString().trim(), LcbRedemptionFragment.this.unPayIncome);
                // The volume is formatted after every edit, including edits made through setText
                // by the redeem-all button.
                LcbRedemptionFragment.this.limitDecimalInput(editable.toString(), LcbRedemptionFragment.this.volEdit);
            }
        });
        Drawable drawable = getResources().getDrawable(ResourceIds.drawable.lcb_redemption_waring);
        // setCompoundDrawables draws using the drawable's own bounds, so a drawable without bounds
        // would not be shown. The same instance is shared by both views.
        drawable.setBounds(0, 0, 24, 24);
        this.hintView.setCompoundDrawables(drawable, null, null, null);
        this.unpayTipView.setCompoundDrawables(drawable, null, null, null);
        // Loads the lots for this fund and account. The response fills the spinner and the lot
        // details.
        requestRedemptionInit(this.fundCode, this.transactionAccountId);
        return rootView;
    }

    // Keeps a single decimal point and at most two decimal places
    private void limitDecimalInput(String input, EditText editText) {
        // When the flag is set, the call is the nested afterTextChanged from setText below and
        // returns at once, which stops endless recursion.
        if (!this.isFormatting && input != null && editText != null) {
            this.isFormatting = true;
            int selectEndIndex = editText.getSelectionEnd();
            int selectIndex = selectEndIndex;
            if (input.contains(".")) {
                int firstIndex = input.indexOf(".");
                int lastIndex = input.lastIndexOf(".");
                // With more than one dot, everything from the last dot on is dropped. For example
                // "1.2.3" gives first index 1 and last index 3, so the text becomes "1.2".
                if (firstIndex != lastIndex) {
                    input = input.substring(0, lastIndex);
                }
            }
            // Only the first fraction is kept, cut to two digits: "12.345" splits into "12" and
            // "345" and becomes "12.34". A trailing dot such as "12." splits into one part and is
            // left as it is.
            String[] decimals = input.split("[.]");
            if (decimals.length > 1) {
                if (decimals[1].length() > 2) {
                    decimals[1] = decimals[1].substring(0, 2);
                }
                input = decimals[0] + "." + decimals[1];
            }
            // The cursor is clamped, because the text may now be shorter than the old selection
            // end, and setSelection needs an index within the text.
            if (selectEndIndex > input.length()) {
                selectIndex = input.length();
            }
            // setText is called even when the text is unchanged. Re-entry is blocked only by the
            // isFormatting flag.
            editText.setText(input);
            editText.setSelection(selectIndex);
            this.isFormatting = false;
        }
    }

    /**
     * Shows or hides the unpaid-income warning for a requested volume. When the usable volume or
     * the unpaid income is not positive, the tip's visibility is left as it was.
     */
    private void updateUnpayTip(String inputVolText, String usableVolText, String unpayIncomeText) {
        if (isAdded()) {
            double inputVol = NumberFormatUtil.parseDouble(inputVolText);
            double usableVol = NumberFormatUtil.parseDouble(usableVolText);
            double unpayIncome = NumberFormatUtil.parseDouble(unpayIncomeText);
            if (usableVol > 0.0d && unpayIncome > 0.0d) {
                // The tip shows once the request reaches the whole usable volume. With usable 100
                // and unpaid 1.5, input 100 shows the tip with "1.5", and input 50 hides it.
                if (inputVol >= usableVol) {
                    this.unpayTipView.setVisibility(View.VISIBLE);
                    this.unpayTipView.setText(String.format(getString(ResourceIds.string.ft_enchash_unpay_tip), new Object[]{unpayIncomeText}));
                    return;
                }
                this.unpayTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_trade_sale");
        super.onPause();
    }

    /**
     * Every button hides the keyboard first, so dialogs and new fragments do not open under the
     * soft keyboard.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (ResourceIds.id.left_btn == id) {
            hideKeyboard();
            getFragmentManager().popBackStack();
        } else if (ResourceIds.id.right_btn == id) {
            hideKeyboard();
            postEventMethod("redemption_help_onclick");
            showHelpTip(view);
        } else if (ResourceIds.id.ft_lcb_confirm_redemption == id) {
            hideKeyboard();
            // A missing password only raises a dialog. No lot or volume checks run.
            if (isPasswordEntered()) {
                if (this.selectedBean != null) {
                    // A plain string comparison is used here. Lots whose maturity differs from the
                    // application day take the order path.
                    if (!this.selectedBean.getAppDay().equals(this.selectedBean.getMaturity())) {
                        String orderConfirmVol = this.selectedBean.getOrderConfirmVol();
                        // A lot that already has an ordered volume cannot be ordered again. The
                        // user sees a tip with the maturity date, and nothing is sent.
                        if (UserInfoUtil.hasValue(orderConfirmVol)) {
                            postEventMethod("sale_lcb_set_tip_done");
                            showOrderedTip(this.selectedBean.getMaturity());
                            return;
                        }
                        postEventMethod("sale_lcb_set");
                        // A new order for the lot's whole confirmVol is sent only if the user
                        // continues in this dialog.
                        confirmRedemptionTip();
                    } else {
                        postEventMethod("lcbredemption_confirm_onclick");
                        // Same-day lots take the typed volume, which validateAndSubmit checks
                        // before sending.
                        validateAndSubmit();
                    }
                }
            } else {
                createNoTitleDialog(getActivity(), getString(ResourceIds.string.ft_input_password), getString(ResourceIds.string.ft_confirm), null);
            }
        } else if (ResourceIds.id.ft_trade_forget_pwd_text == id) {
            UserInfoUtil.gotoForgetPassword(getActivity());
        }
    }

    private void showFundInfo() {
        if (!(this.fundName == null || "".equals(this.fundName))) {
            this.fundNameView.setText(this.fundName);
        }
        if (this.fundCode != null && !"".equals(this.fundCode)) {
            this.fundCodeView.setText(this.fundCode);
        }
    }

    /**
     * Replaces the content container with the help page, tagged with tip id 5. The back stack
     * entry lets Back return here.
     */
    private void showHelpTip(View helpView) {
        Bundle bundle = new Bundle();
        bundle.putInt("help_tip", 5);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        TipFragment tipFragment = new TipFragment();
        tipFragment.setArguments(bundle);
        transaction.replace(ResourceIds.id.content, tipFragment);
        transaction.addToBackStack("redemptionTip");
        transaction.commit();
    }

    /**
     * Requests redemption of the whole confirmed volume of the selected lot, bypassing the volume
     * field.
     */
    private void redeemAll() {
        if (this.selectedBean != null) {
            submitRedemption(this.selectedBean, this.selectedBean.getConfirmVol(), "0");
        }
    }

    /**
     * Checks the typed volume against the lot's minimum and its confirmed volume, then submits or
     * shows the matching dialog.
     */
    private void validateAndSubmit() {
        if (this.selectedBean != null) {
            LcbRedemptionBean redemptionBean = this.selectedBean;
            String min = redemptionBean.getMinRedemptionVol();
            String tip = getString(ResourceIds.string.ft_redemption_at_least) + min + getString(ResourceIds.string.ft_part);
            // min is parsed on its own, so a malformed minRedemptionVol is not turned
            // into the "input right" dialog.
            double minValue;
            try {
                minValue = Double.parseDouble(min);
            } catch (NumberFormatException e) {
                createNoTitleDialog(getActivity(), getString(ResourceIds.string.ft_response_error_tip), getString(ResourceIds.string.ft_confirm), null);
                return;
            }
            // Empty input is caught here, before parsing, so it gets its own prompt instead of the
            // number-format dialog.
            String vol = this.volEdit.getText().toString();
            if ("".equals(vol)) {
                createNoTitleDialog(getActivity(), getString(ResourceIds.string.ft_redemption_input), getString(ResourceIds.string.ft_confirm), null);
                return;
            }
            try {
                // The input is parsed before confirmVol. Either value failing to parse leads to
                // the "input right" dialog.
                double v = Double.parseDouble(vol);
                double usableVol = Double.parseDouble(redemptionBean.getConfirmVol());
                String exceeds = getString(ResourceIds.string.ft_redemption_exceed);
                if (v < minValue) {
                    // Below the minimum, the request is refused when the balance itself is above
                    // the minimum. With min 100 and usable 500, an input of 50 shows the minimum
                    // tip.
                    if (usableVol > minValue) {
                        createNoTitleDialog(getActivity(), tip, getString(ResourceIds.string.ft_confirm), null);
                    } else if (v == usableVol) {
                        submitRedemption(redemptionBean, vol, "0");
                    } else {
                        createNoTitleDialog(getActivity(), "可用余额小于最低取现金额，请全部赎回", getString(ResourceIds.string.ft_confirm), null);
                    }
                } else if (v > usableVol) {
                    createNoTitleDialog(getActivity(), exceeds, getString(ResourceIds.string.ft_confirm), null);
                } else {
                    submitRedemption(redemptionBean, vol, "0");
                }
            } catch (NumberFormatException e) {
                createNoTitleDialog(getActivity(), getString(ResourceIds.string.ft_redemption_input_right), getString(ResourceIds.string.ft_confirm), null);
            }
        }
    }

    /**
     * Builds the redemption request and sends it. The answer arrives in onData and is handled by
     * handleRedemptionResult.
     */
    private void submitRedemption(LcbRedemptionBean redemption, String vol, String minRedemptionSelect) {
        postEventMethod("syb_enchash_comfirm_onclick");
        displayProgressBarLay();
        String password = this.passwordEdit.getText().toString();
        JSONObject object = new JSONObject();
        String url = null;
        try {
            object.put("fundCode", redemption.getFundCode());
            object.put("shareType", redemption.getShareType());
            object.put("transActionAccountId", redemption.getTransactionAccountId());
            // Only the digest produced by PasswordEncryptor is sent, uppercased, never the typed
            // password.
            object.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            object.put("money", vol);
            // Every caller shown here passes "0" for this flag.
            object.put("largeRedemptionSelect", minRedemptionSelect);
            object.put("operator", StringUtils.getOperator(getActivity()));
            // Lots whose maturity is not the application day are sent to the order endpoint
            // together with the maturity date. Other lots use the plain redemption endpoint.
            if (!UserInfoUtil.isSameDay(redemption.getMaturity(), redemption.getAppDay())) {
                object.put("maturity", redemption.getMaturity());
                url = "/rs/trade/redemption/order/" + UserInfoUtil.getCustId(getActivity()) + "/result";
            } else {
                url = "/rs/trade/redemption/" + UserInfoUtil.getCustId(getActivity()) + "/result";
            }
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("rsShareDTO", object.toString());
            RequestParams requestParams = new RequestParams();
            // The submit request uses method code 1, while the init request uses 0.
            requestParams.requestMethod = 1;
            requestParams.params = paramMap;
            requestParams.url = StringUtils.buildUrl(url);
            RequestSender.send(requestParams, this, getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressBarLay();
        }
    }

    /**
     * Requests the redeemable lots for one fund and account. It runs when the view is created,
     * when the network reconnects, and after an order succeeds.
     */
    private void requestRedemptionInit(String fundCode2, String transactionAccountId2) {
        displayProgressBarLay();
        RequestParams requestPameter = new RequestParams();
        requestPameter.url = StringUtils.buildUrl("/rs/trade/financial/redemption/order/" + UserInfoUtil.getCustId(getActivity()) + "/init/" + fundCode2 + "/" + transactionAccountId2);
        requestPameter.requestMethod = 0;
        RequestSender.send(requestPameter, this, getActivity(), true);
    }

    /**
     * Handles both the init and the submit responses, which share this callback.
     */
    @Override
    public void onData(byte[] data, String requestUrl) {
        hideProgressBarLay();
        if (data == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.string.ft_response_error_tip), false);
            }
        } else if (data != null) {
            try {
                String result = new String(data, "utf-8");
                // Only the init URL contains "financial", so the redemption and order submit
                // answers both fall through to handleRedemptionResult.
                if (requestUrl.contains("/rs/trade/financial/redemption/")) {
                    if (isAdded()) {
                        // A rejected or unparseable response sets the list to null. The spinner
                        // then keeps its earlier contents.
                        this.redemptionList = parseRedemptionList(result);
                        if (isAdded() && this.redemptionList != null && this.redemptionList.size() > 0) {
                            focusVolumeInput();
                        }
                    }
                } else {
                    handleRedemptionResult(result);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads message and code from the submit response. A response missing either field shows the
     * generic error toast.
     */
    private void handleRedemptionResult(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);
            String msg = resultObject.getString("message");
            String code = resultObject.getString("code");
            if (isAdded()) {
                // Code "0000" means success. An order leads to a dialog, and a same-day redemption
                // opens the success page with the returned serial number.
                if (code.equals("0000")) {
                    // selectedBean must still be set, as it was when the request was sent, because
                    // it decides which success path runs.
                    if (!UserInfoUtil.isSameDay(this.selectedBean.getMaturity(), this.selectedBean.getAppDay())) {
                        showRedemptionSuccess();
                    } else {
                        showSuccessPage(resultObject.getString("singleData"));
                    }
                } else if (!code.equals("2000") || !msg.contains(getString(ResourceIds.string.ft_password_error))) {
                    showRedemptionFailure(msg, code);
                } else {
                    postEventMethod("redemption_confirm_fail", this.selectedBean.getFundCode(), "-1000");
                    createDialog(getActivity(), getString(ResourceIds.string.ft_dialog_password_error), msg, getString(ResourceIds.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(Context context, CustomDialog dialog, Dialog dlg, int index, int which) {
                            // The password field is cleared so a new password must be typed.
                            LcbRedemptionFragment.this.passwordEdit.setText("");
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) {
                showToast(getString(ResourceIds.string.ft_response_error_tip), false);
            }
        }
    }

    private void showRedemptionSuccess() {
        createNoTitleDialog(getActivity(), getString(ResourceIds.string.lcb_redemption_redemptionsuccess_text), getString(ResourceIds.string.queren_key), new CustomDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Context context, CustomDialog dialog, Dialog dlg, int index, int which) {
                // After an order succeeds, the lots are loaded again, so the spinner and order
                // status reflect the new order.
                LcbRedemptionFragment.this.requestRedemptionInit(LcbRedemptionFragment.this.fundCode, LcbRedemptionFragment.this.transactionAccountId);
            }
        });
    }

    private void showSuccessPage(String singleData) {
        postEventMethod("redemption_confirm_success", this.selectedBean.getFundCode());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        RedemptionSuccessFragment success = new RedemptionSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appsheetserialno", singleData);
        bundle.putString("process", "process_singlefunddetail_redemption");
        success.setArguments(bundle);
        transaction.addToBackStack("fundTradeLcbRedemption");
        transaction.replace(ResourceIds.id.content, success);
        // The response may arrive after the activity has saved its state. In that case commit
        // would throw IllegalStateException, while commitAllowingStateLoss does not.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Logs the failure with the server's code, then shows the server's message.
     */
    private void showRedemptionFailure(String msg, String code) {
        postEventMethod("redemption_confirm_fail", this.selectedBean.getFundCode(), code);
        createDialog(getActivity(), getString(ResourceIds.string.ft_fundtade_fail), msg, getString(ResourceIds.string.ft_confirm), new CustomDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Context context, CustomDialog dialog, Dialog dlg, int index, int which) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Tells the user that this lot is already ordered for its maturity date and cannot be redeemed
     * again.
     */
    private void showOrderedTip(String maturity) {
        createNoTitleDialog(getActivity(), getString(ResourceIds.string.lcb_redemption_youhaveordered) + DateFormatUtil.formatDate(maturity, "yyyymmdd", "mm月dd日") + getString(ResourceIds.string.lcb_redemption_outoredemption) + getString(ResourceIds.string.lcb_redemption_canntredemption), getString(ResourceIds.string.queren_key), new CustomDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Context context, CustomDialog dialog, Dialog dlg, int index, int which) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Network failures remove the overlay and show a toast only while the fragment is attached.
     */
    @Override
    public void onError(Object exception, String url) {
        hideProgressBarLay();
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
    }

    /**
     * Returns the lots from an init response, or null after a non-success code or any parse error.
     */
    private List<LcbRedemptionBean> parseRedemptionList(String result) {
        List<LcbRedemptionBean> redemptionList2 = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            String msg = object.getString("message");
            if (!object.getString("code").equals("0000")) {
                // A message that is null, empty or the text "null" in any case is replaced by the
                // generic error tip. A conversion-error message gets a dialog, and any other
                // message gets a toast.
                if (msg != null && !"".equals(msg) && !"null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    if (msg.contains(getResources().getString(ResourceIds.string.fund_convert_error))) {
                        showConvertErrorDialog(msg);
                    } else {
                        showToast(msg, false);
                    }
                } else {
                    showToast(getString(ResourceIds.string.ft_response_error_tip), false);
                }
                return null;
            }
            // A success response without a listData array throws here and returns null through the
            // catch below.
            JSONArray array = object.getJSONArray("listData");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = array.getJSONObject(i);
                LcbRedemptionBean redemption = new LcbRedemptionBean();
                // optString turns missing fields into empty strings, so each bean field is
                // non-null.
                redemption.setCustId(o.optString("custId"));
                redemption.setBankName(o.optString("bankName"));
                redemption.setTaAccountId(o.optString("taAccountId"));
                redemption.setFundCode(o.optString("fundCode"));
                redemption.setFundName(o.optString("fundName"));
                redemption.setShareType(o.optString("shareType"));
                redemption.setAppDay(o.optString("appDay"));
                redemption.setTransactionAccountId(o.optString("transactionAccountId"));
                redemption.setMaxRedemptionVol(o.optString("maxRedemptionVol"));
                redemption.setMinRedemptionVol(o.optString("minRedemptionVol"));
                redemption.setTransactionCfmDate(o.optString("transactionCfmDate"));
                redemption.setBankAccountSummary(o.optString("bankAccountSummary"));
                redemption.setFundSelectText(o.optString("fundSelectText"));
                redemption.setTransactionDate(o.optString("transactionDate"));
                redemption.setMaturity(o.optString("maturity"));
                redemption.setNowVol(o.optString("nowVol"));
                redemption.setConfirmFlag(o.optString("confirmFlag"));
                redemption.setConfirmVol(o.optString("confirmVol"));
                redemption.setToAccountTime(o.optString("toAccountTime"));
                redemption.setOrderDate(o.optString("orderDate"));
                redemption.setOrderConfirmVol(o.optString("orderConfirmVol"));
                redemption.setAllvol(o.optString("allvol"));
                redemptionList2.add(redemption);
            }
            return redemptionList2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dialog body comes from a value stored in shared preferences, with the server message as
     * the title.
     */
    private void showConvertErrorDialog(String msg) {
        String data = MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_redemption_hint");
        createDialog(getActivity(), msg, data, getString(ResourceIds.string.ft_confirm), new CustomDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId, int buttonIndex) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The UI work runs as a posted task, so isAdded is checked again inside it.
     */
    private void focusVolumeInput() {
        this.mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (LcbRedemptionFragment.this.isAdded()) {
                    // position must be a valid index into the new list, otherwise get throws
                    // IndexOutOfBoundsException.
                    LcbRedemptionFragment.this.showFundDetail(LcbRedemptionFragment.this.redemptionList.get(LcbRedemptionFragment.this.position));
                    LcbRedemptionFragment.this.setupDateSpinner(LcbRedemptionFragment.this.redemptionList);
                    LcbRedemptionFragment.this.volEdit.setFocusableInTouchMode(true);
                    LcbRedemptionFragment.this.volEdit.setFocusable(true);
                    // After focus moves to the volume field, the keyboard is shown with flag 2,
                    // which is InputMethodManager.SHOW_FORCED.
                    LcbRedemptionFragment.this.volEdit.requestFocus();
                    ((InputMethodManager) LcbRedemptionFragment.this.getActivity().getSystemService("input_method")).showSoftInput(LcbRedemptionFragment.this.volEdit, 2);
                }
            }
        });
    }

    /**
     * Replaces the name, code, usable volume and bank line with the lot's server values.
     */
    private void showFundDetail(LcbRedemptionBean redemption) {
        if (redemption != null) {
            this.fundNameView.setText(redemption.getFundName());
            this.fundCodeView.setText(redemption.getFundCode());
            showConfirmVol(redemption);
            // The bank line is built from the bean's bank name field.
            String bandAccountSummary = redemption.getBankName();
            this.bankNameView.setText(formatBankName(bandAccountSummary));
        }
    }

    private void showConfirmVol(LcbRedemptionBean redemption) {
        this.usableVolView.setText(StringUtils.formatNumber(Double.valueOf(redemption.getConfirmVol()), "0.00"));
    }

    /**
     * Turns "Bank-account" text into a payout line with the last four account digits. For example
     * "Bank-6222001234" becomes "到账银行： Bank (尾号1234)".
     */
    private String formatBankName(String bandAccountSummary) {
        if (!StringUtils.isEmpty(bandAccountSummary)) {
            try {
                String[] securityName = bandAccountSummary.split("-");
                String bankPart = "到账银行： " + securityName[0] + " ";
                // Text without "-", or with an account part shorter than four characters, throws
                // inside this block and is returned unchanged.
                String accName = securityName[1];
                String tailPart = "(尾号" + accName.substring(accName.length() - 4, accName.length()) + ")";
                bandAccountSummary = bankPart + tailPart;
            } catch (Exception e) {
            }
        }
        return bandAccountSummary;
    }

    /**
     * Lists each lot as its formatted maturity plus total volume, and wires selection to
     * selectedBean.
     */
    private void setupDateSpinner(List<LcbRedemptionBean> redemptionList2) {
        List<String> maturityDateList = new ArrayList<>();
        for (int i = 0; i < redemptionList2.size(); i++) {
            maturityDateList.add(formatMaturityVol(redemptionList2.get(i).getMaturity(), redemptionList2.get(i).getAllvol()));
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), ResourceIds.layout.ft_lcb_spinner_item, maturityDateList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.dateSpinner.setAdapter(spinnerAdapter);
        // The listener is attached after setSelection, and the spinner reports its selection in a
        // later layout pass, so this initial selection still sets selectedBean.
        this.dateSpinner.setSelection(this.position);
        this.dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (LcbRedemptionFragment.this.redemptionList != null && LcbRedemptionFragment.this.redemptionList.size() > 0) {
                    LcbRedemptionFragment.this.selectedBean = LcbRedemptionFragment.this.redemptionList.get(position);
                    LcbRedemptionFragment.this.showRedemptionState(LcbRedemptionFragment.this.selectedBean);
                    LcbRedemptionFragment.this.showConfirmVol(LcbRedemptionFragment.this.selectedBean);
                    // The callback parameter shadows the field. This line stores the new index in
                    // the field.
                    LcbRedemptionFragment.this.position = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Switches the form between the same-day redemption mode and the order mode for the chosen
     * lot.
     */
    private void showRedemptionState(LcbRedemptionBean redemption) {
        if (redemption != null) {
            String orderMessage = getString(ResourceIds.string.haveorder) + DateFormatUtil.formatDate(redemption.getMaturity(), "yyyymmdd", "mm月dd日") + getString(ResourceIds.string.lcb_redemption_redemptionword) + redemption.getOrderConfirmVol() + getString(ResourceIds.string.fen_key);
            // Unlike the string comparison in onClick, isSameDay decides the mode here.
            if (UserInfoUtil.isSameDay(redemption.getMaturity(), redemption.getAppDay())) {
                this.volLayout.setVisibility(View.VISIBLE);
                this.overdueVolView.setVisibility(View.GONE);
                // The hint shows the lot's minimum volume.
                this.volEdit.setHint(getString(ResourceIds.string.ft_at_least) + this.selectedBean.getMinRedemptionVol() + getString(ResourceIds.string.ft_part));
                this.allButton.setVisibility(View.VISIBLE);
                // Redeem-all fills the field with confirmVol. That runs the TextWatcher, which
                // trims it to two decimals and updates the unpaid tip.
                this.allButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LcbRedemptionFragment.this.postEventMethod("syb_enchash_all_btn_onclick");
                        LcbRedemptionFragment.this.volEdit.setText(LcbRedemptionFragment.this.selectedBean.getConfirmVol());
                    }
                });
                this.confirmButton.setText(getString(ResourceIds.string.queren_key) + getString(ResourceIds.string.lcb_redemption_redemptionword));
                this.tipView.setVisibility(View.GONE);
                if (UserInfoUtil.hasValue(redemption.getOrderConfirmVol())) {
                    this.completeMessageView.setText(orderMessage);
                    this.completeMessageView.setVisibility(View.VISIBLE);
                    return;
                }
                this.completeMessageView.setVisibility(View.GONE);
                return;
            }
            // Order mode hides the volume entry, because an order always covers the lot's whole
            // confirmVol.
            this.volLayout.setVisibility(View.GONE);
            this.overdueVolView.setVisibility(View.VISIBLE);
            this.overdueVolView.setText(formatMaturityVol(redemption.getMaturity(), redemption.getConfirmVol()));
            // confirmVol is passed as both the input and the usable volume, so the tip shows
            // whenever both it and the unpaid income are positive.
            updateUnpayTip(redemption.getConfirmVol(), redemption.getConfirmVol(), this.unPayIncome);
            this.confirmButton.setText(getString(ResourceIds.string.order) + getString(ResourceIds.string.lcb_redemption_redemptionword));
            this.tipView.setVisibility(View.VISIBLE);
            // Both modes show the existing-order line when the lot already has an ordered volume.
            if (UserInfoUtil.hasValue(redemption.getOrderConfirmVol())) {
                this.completeMessageView.setText(orderMessage);
                this.completeMessageView.setVisibility(View.VISIBLE);
                return;
            }
            this.completeMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the maturity with DateFormatUtil, then appends the volume and the share unit.
     */
    private String formatMaturityVol(String maturity, String vol) {
        return DateFormatUtil.formatDate(maturity, "yyyymmdd", "mm月dd日") + " " + vol + "份";
    }

    /**
     * Only checks that the field is not empty. Its content is checked by the server.
     */
    private boolean isPasswordEntered() {
        return this.passwordEdit.getText().toString().length() != 0;
    }

    /**
     * Asks the user to confirm an order of the whole lot before anything is sent.
     */
    private void confirmRedemptionTip() {
        createDialog(getActivity(), getString(ResourceIds.string.lcb_redemption_title), getString(ResourceIds.string.lcb_redemption_tip), getString(ResourceIds.string.ft_cancel), getString(ResourceIds.string.lcb_redemption_queren), new CustomDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int index, int which) {
                // Button 0 is cancel and only dismisses the dialog. Button 1 sends the order for
                // the full confirmVol.
                if (which == 0) {
                    LcbRedemptionFragment.this.postEventMethod("sale_lcb_set_tip_cancel");
                    dialog.dismiss();
                } else if (which == 1) {
                    LcbRedemptionFragment.this.postEventMethod("sale_lcb_set_tip_goon");
                    LcbRedemptionFragment.this.redeemAll();
                }
            }
        });
    }

    /**
     * If no view has focus, there is no window token to pass, so nothing is hidden.
     */
    private void hideKeyboard() {
        View currentFocusView = getActivity().getCurrentFocus();
        if (currentFocusView != null) {
            ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Reloading on reconnect recovers from an init request that failed while offline.
     */
    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            requestRedemptionInit(this.fundCode, this.transactionAccountId);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    /**
     * Only logs events when the volume or password field gains focus. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean isFocused) {
        if (isFocused) {
            if (v.getId() == ResourceIds.id.ft_lcb_redemption_vol_edit) {
                postEventMethod("trade_redemp_input_onclick");
            } else if (v.getId() == ResourceIds.id.ft_lcb_redemption_confirm_password_edit) {
                postEventMethod("trade_redemp_password_onclick");
            }
        }
    }

    /**
     * While the keyboard is up, a spacer view is shown and the scroll view moves 200 pixels, which
     * keeps the lower fields in view.
     */
    @Override
    public void onGlobalLayout() {
        if (StringUtils.isSoftInputShown(getActivity())) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.scrollView.smoothScrollBy(0, 200);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // This mode replaces the resize mode set in onCreate. The layout listener is removed, so
        // the activity window no longer calls back into a destroyed fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The listener is removed from the singleton receiver, so network changes no longer call
        // back into this fragment.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }
}
