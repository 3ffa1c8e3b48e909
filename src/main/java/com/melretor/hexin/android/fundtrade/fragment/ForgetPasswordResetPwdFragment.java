/*
 * Final step of the password reset: the user types a new password twice and submits it with the
 * identity data and SMS code handed over by the phone-check step. Text and focus listeners keep
 * the clear icons and the submit button in step with the two fields, and submit stays unclickable
 * until both trimmed entries have at least six characters. Pressing submit runs local checks for
 * network, emptiness, equality, digits and letters, then encrypts both passwords, wraps everything
 * in one JSON parameter and posts it. The reply arrives in onResponse or onError. On success,
 * depending on the hosting activity's process value, it either just closes FundTradeActivity or
 * logs the user out and closes the activity.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RetryDialogListener2;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;

/**
 * The fragment is its own text, focus, check-box and request callback; clicks come through
 * BaseFragment's onClick, which this class overrides.
 */
public class ForgetPasswordResetPwdFragment extends BaseFragment implements TextWatcher,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, RequestCallback {

    /**
     * ForgetPasswordCheckPhoneFragment builds its arguments with these constants, so their values
     * must stay in step with the keys read in onCreate.
     */
    public static final String BUNDLE_ARGS_USER_ID = "userid";
    
    private EditText newPasswordInput = null;

    private EditText confirmPasswordInput = null;

    private ImageView clearNewPasswordButton = null;

    private ImageView clearConfirmPasswordButton = null;

    private RelativeLayout showPasswordRow = null;

    private CheckBox showPasswordCheck = null;

    private String custId = null;

    private Button submitButton = null;
    
    private String idCard = null;
    
    private String bankAccount = null;
    
    private String capitalMethod = null;
    
    /**
     * The SMS code already verified in the previous step; it is sent again with the reset request.
     */
    private String smsRandom = null;
    
    /**
     * Taken from FundTradeActivity.process, and it stays null when another activity hosts the
     * fragment.
     */
    private String resetMode = null; /// 重置类型
    
    public static final String BUNDLE_ID_CARD = "bundle_id_card";
    
    public static final String BUNDLE_BANK_ACCOUNT = "bundle_bank_account";
    
    public static final String BUNDLE_BANK_CAPITAL_METHOD = "bundle_bank_capitalmethod";
    
    public static final String BUNDLE_CHECK_CODE = "bundle_check_code";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_forget_password_reset_pwd, container,
                false);
        ImageView backButton = (ImageView) contentView.findViewById(R.id.fragment_quick_login_back);
        backButton.setOnClickListener(this);
        
        newPasswordInput = (EditText) contentView.findViewById(R.id.et_new_pwd);
        clearNewPasswordButton = (ImageView) contentView.findViewById(R.id.clear_new_pwd_btn);
        confirmPasswordInput = (EditText) contentView.findViewById(R.id.et_confirm_pwd);
        clearConfirmPasswordButton = (ImageView) contentView.findViewById(R.id.clear_confirm_pwd_btn);
        submitButton = (Button) contentView.findViewById(R.id.fragment_quick_login_login_btn);
        showPasswordCheck = (CheckBox) contentView.findViewById(R.id.cb_show_password);
        showPasswordRow = (RelativeLayout) contentView.findViewById(R.id.rl_show_password);

        clearNewPasswordButton.setOnClickListener(this);
        clearConfirmPasswordButton.setOnClickListener(this);

        newPasswordInput.setOnFocusChangeListener(this);
        confirmPasswordInput.setOnFocusChangeListener(this);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(this);
        // A tap on the row flips the check box, so onCheckedChanged then updates both fields just
        // as a direct tap would.
        showPasswordRow.setOnClickListener(this);

        // Submit starts unclickable until afterTextChanged sees two long-enough entries.
        setSubmitEnabled(false);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!(getActivity() instanceof FundTradeActivity)){
            AppUtils.setPageState(View.GONE);
        } else {
            // Read once at creation; handleResetResponse compares this value with "reset_password"
            // to choose what happens after a successful reset.
            resetMode = ((FundTradeActivity) getActivity()).process;
        }
        Bundle args = getArguments();
        if(args != null){
            custId = args.getString(BUNDLE_ARGS_USER_ID);
            idCard = args.getString(BUNDLE_ID_CARD);
            bankAccount = args.getString(BUNDLE_BANK_ACCOUNT);
            capitalMethod = args.getString(BUNDLE_BANK_CAPITAL_METHOD);
            smsRandom = args.getString(BUNDLE_CHECK_CODE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_quick_login_back:
                InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService("input_method"));
                imm.hideSoftInputFromWindow(v.getWindowToken(), 
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getFragmentManager().popBackStack();
                break;
            case R.id.clear_new_pwd_btn:
                newPasswordInput.setText("");
                break;
            case R.id.clear_confirm_pwd_btn:
                confirmPasswordInput.setText("");
                break;
            case R.id.fragment_quick_login_login_btn:
                // No confirmation dialog opens here: showLoadingDialog validates the input and, if
                // all checks pass, sends the request.
                this.showLoadingDialog();
                break;
            case R.id.rl_show_password:
                showPasswordCheck.setChecked(!showPasswordCheck.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (newPasswordInput == null || confirmPasswordInput == null) {
            return;
        }
        // One watcher serves both fields, so both clear icons are refreshed on any change.
        updateClearIcon(newPasswordInput, clearNewPasswordButton);
        updateClearIcon(confirmPasswordInput, clearConfirmPasswordButton);

        String newPassword = newPasswordInput.getText().toString().trim();
        String reNewPassword = confirmPasswordInput.getText().toString().trim();

        // The gate counts trimmed length: "abc12" and "abc123" keep submit unclickable until the
        // shorter entry reaches six characters.
        if (StringUtils.isEmpty(newPassword) || 
                StringUtils.isEmpty(reNewPassword) || newPassword.length() < 6 || reNewPassword.length() < 6) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
    }

    /**
     * The icon shows only while its field is focused and not empty; otherwise it is hidden.
     */
    private void updateClearIcon(EditText input, ImageView button) {
        if (input.isFocused()) {
            if (input.getText().toString().length() > 0) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Uses clickability plus a background swap, the same scheme as the Next button in the
     * phone-check step.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (submitButton == null) {
            return;
        }
        submitButton.setClickable(enabled);

        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.button_login_pressed);
        } else {
            submitButton.setBackgroundResource(R.drawable.button_login_nopressed);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Clear-icon visibility is updated before the focus event is logged.
        updateClearButtonVisibility(v, hasFocus);
        trackPasswordFieldFocus(v, hasFocus);
    }

    private void trackPasswordFieldFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.et_new_pwd) {
                reportClickEvent("forgetpassword_new_password_one_onclick");
            } else if (v.getId() == R.id.et_confirm_pwd) {
                reportClickEvent("forgetpassword_new_password_two_onclick");
            }
        }
    }

    private void updateClearButtonVisibility(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_new_pwd:
                updateNewPasswordClearButton(hasFocus);
                break;
            case R.id.et_confirm_pwd:
                updateConfirmPasswordClearButton(hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Gaining focus can only show the icon, never hide it; losing focus hides it only while the
     * field itself is visible.
     */
    private void updateNewPasswordClearButton(boolean hasFocus) {
        if (hasFocus) {
            int length = newPasswordInput.getText().toString().length();
            if (length > 0) {
                clearNewPasswordButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (newPasswordInput.getVisibility() == View.VISIBLE) {
                clearNewPasswordButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateConfirmPasswordClearButton(boolean hasFocus) {
        if (hasFocus) {
            int length = confirmPasswordInput.getText().toString().length();
            if (length > 0) {
                clearConfirmPasswordButton.setVisibility(View.VISIBLE);
            }
        } else {
            clearConfirmPasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A single check box controls both fields, so they are always shown or masked together.
        setPasswordVisible(confirmPasswordInput, isChecked);
        setPasswordVisible(newPasswordInput, isChecked);
    }

    private void setPasswordVisible(EditText inputView, boolean visible) {
        if (visible) {
            // HideReturnsTransformationMethod displays the characters plainly, while
            // PasswordTransformationMethod masks them.
            inputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the focused field after the display mode changes.
        if(inputView.isFocused()){
            inputView.setSelection(inputView.getText().toString().length());
        }
    }

    /**
     * 显示确认重置密码对话框：
     */
    private void showLoadingDialog(){
        if (!isAdded()) {
            return;
        }
        // The toast here reuses the same send_error_no_reset_phone_ string that the JSON failure
        // in buildPasswordRequest shows.
        if (newPasswordInput == null || confirmPasswordInput == null ) {
            showToast(getString(R.string.send_error_no_reset_phone_), false);
            return;
        }
        // 判断网络状态：
        if (!isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.no_net), false);
            return;
        }
        // Unlike the gate in afterTextChanged, the checks below use untrimmed text, so "abc123 "
        // and "abc123" count as different.
        String newPassword = newPasswordInput.getText().toString();
        if (StringUtils.isEmpty(newPassword)) {
            showToast("新密码不能为空！", false);
            return;
        }
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (!newPassword.equals(confirmPassword)) {
            showToast("两次密码不一致！", false);
            return;
        }
        // The digit and letter rules belong to StringUtils; each failure shows its own string
        // resource.
        if (!StringUtils.checkPasswordDigits(newPassword)){
            showToast(getString(R.string.forget_password_rest_number), false);
            return;
        }
        if (!StringUtils.checkPasswordLetters(newPassword)) {
            showToast(getString(R.string.forget_password_rest_letter), false);
            return;
        }
        buildPasswordRequest(custId, newPassword, confirmPassword);
    }
    
    private boolean isNetworkAvailable(Context context) {
        // AppConfig.skipNetworkCheck() bypasses the check and reports the network as available.
        if (AppConfig.skipNetworkCheck()) {
            return true;
        }
        
        ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the method returns false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }
    @SuppressLint("DefaultLocale")
    private void buildPasswordRequest(String custId, String newPassword, String confirmPassword) {
        // This repeats the emptiness checks, so the method also holds when called from anywhere
        // else.
        if (StringUtils.isEmpty(custId) || StringUtils.isEmpty(newPassword)
                || StringUtils.isEmpty(confirmPassword)) {
            return;
        }
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("operator", StringUtils.getOperator(getActivity()));
            dataObj.put("dataSource", "WS");
            dataObj.put("custId", custId);
            // Each password is encrypted and then upper-cased with the default locale before it
            // goes into the payload.
            dataObj.put("passwordNew", PasswordEncryptor.encrypt(newPassword).toUpperCase(Locale.getDefault()));
            dataObj.put("passwordCom", PasswordEncryptor.encrypt(confirmPassword).toUpperCase(Locale.getDefault()));
            dataObj.put("certificateNo", idCard.toUpperCase());
            dataObj.put("certificateType", "0");
            dataObj.put("bankAccount", bankAccount);
            dataObj.put("capitalMethod", capitalMethod);
            dataObj.put("smsRandom", smsRandom);
            /**发送请求***/
            HashMap<String, String> params = new HashMap<String, String>();
            // The whole DTO travels as one serialized JSON string under the rsTradeAccDTO key.
            params.put("rsTradeAccDTO", dataObj.toString());
            submitPasswordReset(params);
            
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build error is printed and shown as a generic send-error toast, and no
            // request is sent.
            showToast(getString(R.string.send_error_no_reset_phone_), false);
        }
    }

    /**
     * 提交密码修改：
     * @param params 参数
     */
    private void submitPasswordReset(HashMap<String, String> params) {
        // The wait dialog stays open until onResponse or onError calls dismissTipDialog.
        showTipDialogSafe("正在提交",getString(R.string.please_wait));
        String forgetPwdUrl;
        if (AppConfig.useTestServer) {
            forgetPwdUrl = "https://trade.fundsite.example:8443" + "/rs/tradeacc/resetpwd/updatecheck";
        } else {
            forgetPwdUrl = "https://trade.fundsite.example" + "/rs/tradeacc/resetpwd/updatecheck";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.url = forgetPwdUrl;
        // The earlier steps use requestType 0, but this request uses 1.
        requestParams.requestType = 1;
        requestParams.timeout = 100;
        requestParams.params = params;

        HttpClient.request(requestParams,this,getActivity(),false);

    }

    /**
     * In spite of its name, this shows the net_failure toast when the reply body is null.
     */
    private void dismissLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        showToast(getString(R.string.net_failure), false);
    }

    @Override
    public void onResponse(byte[] responseData, String charset) {
        dismissTipDialog();
        if (responseData == null) {
            dismissLoadingDialog();
        } else {
            handleResetResponse(responseData,charset);
        }
    }
    
    /**
     * 处理返回结果：
     * @param responseData 数据
     * @param charset 字符集
     */
    private void handleResetResponse(byte[] responseData, String charset){
        String responseContent;
        try {
            // Decodes with the given charset and falls back to the platform default if that fails,
            // for example with a null or unknown name.
            responseContent = new String(responseData, charset);
        } catch (Exception e) {
            responseContent = new String(responseData);
        }
        if (responseContent != null) {
            try {
                JSONObject dataObject = new JSONObject(responseContent);
                String code = dataObject.getString("code");
                // optString gives "" when message is missing, while a missing code throws and
                // reaches the catch below.
                String message = dataObject.optString("message");
                if (ResponseCodes.SUCCESS.equals(code)) {
                    // The "reset_password" process only closes the activity; every other value,
                    // including null, logs the user out first.
                    if(resetMode != null && "reset_password".equals(resetMode)){
                        showToast("密码重置成功", false);
                        finishFundTradeActivity();
                    }else {
                        showToast("密码重置成功，请重新登录", false);
                        reportClickEvent("forgetpassword_reset_password_success_onclick");
                        if (isAdded()) {
                            logoutAndFinish();
                        }
                    }
                } else {
                    // The failure dialog is shown only while attached, but the debug log is
                    // written either way.
                    if (isAdded()) {
                        showResetFailure(message);
                    }
                    AppConfig.logDebug("ForgetPasswordFirstFragment","ForgetPasswordFirstFragment_showResult" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    showToast(getString(R.string.net_failure), false);
                }
            }
        }
    }
    
    /**
     * 修改密码失败对话框，只有一个按钮：
     * @param tip 提示语
     */
    private void showResetFailure(String tip){
        if (!isAdded()) {
            return;
        }
        // A dialog with one confirm button; RetryDialogListener2 handles the press.
        showDialogWithButton(getActivity(), "重置失败", tip, getString(R.string.trade_ok),
                new RetryDialogListener2(this));
    }

    private void finishFundTradeActivity() {
        if (getActivity() != null && getActivity() instanceof FundTradeActivity) {
            getActivity().finish();
        }
    }

    /**
     * 重置成功后退出登录并关闭页面：
     */
    private void logoutAndFinish() {
        if (getActivity() != null) {
            //退出已登录的用户
            AppUtils.logout();
            AppUtils.clearLoginState(getActivity());
            FundTradeActivity.accountInfo = null;
            FundTradeActivity.ipAddress = null;
            AppUtils.saveCustId(getActivity(), custId);
            getActivity().finish();
        }
    }

    @Override
    public void onError(Object responseData, String charset) {
        // Like the phone-check step, any request error shows the no-network toast.
        dismissTipDialog();
        if (isAdded()) {
            showToast(getString(R.string.no_net), false);
        }
    }

}
