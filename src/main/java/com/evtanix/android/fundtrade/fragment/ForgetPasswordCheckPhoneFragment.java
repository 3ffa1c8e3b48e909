/*
 * Runs the final step of a forgotten-password flow: the user types an SMS verification code and a
 * new password twice, the input is checked locally, and the encoded passwords are posted as a
 * reset request. The fragment is the listener for that request and for a follow-up login, so
 * onData sends both replies through handleResponse, which tells them apart by URL and then
 * branches on the process flag. With "reset_password" the host activity is closed. With
 * "fill_pwd_process" the fragment logs in again with the kept encoded password and stores the
 * account it gets back. Otherwise login state is cleared and the user is sent back to log in. A
 * 60-second countdown, posted on a main-thread Handler, keeps the resend link disabled, and the
 * field values needed for the requests come from the arguments bundle.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.evtanix.android.bank.manager.LoginDialogInfo;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DeviceInfoUtil;
import unnamed.Logger;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * One instance listens to every view it inflates and to both network requests it sends, so each
 * callback has to tell its sources apart by view id or request URL.
 */
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class ForgetPasswordCheckPhoneFragment extends BaseFragment implements ResponseListener, TextWatcher, View.OnClickListener, View.OnFocusChangeListener,  CompoundButton.OnCheckedChangeListener{

    private EditText checkCodeEdit = null;
    private TextView resendCodeView = null;
    private Button nextStepButton = null;
    private EditText newPwdEdit = null;
    private EditText repeatPwdEdit = null;
    private ImageView newPwdClearImage = null;
    private ImageView repeatPwdClearImage = null;
    private RelativeLayout showPwdLayout = null;
    private CheckBox showPwdCheckBox = null;
    private TextView warningText = null;
    // custId, idCardNo, userName, bankAccount and capitalMethod are filled only by readArguments;
    // custId keys both the reset and the follow-up login, and idCardNo is sent as certificateNo.
    private String custId = null;
    private String idCardNo = null;
    private String userName = null;
    private String bankAccount = null;
    private String capitalMethod = null;

    // Read from checkCodeEdit in checkAndSubmit just before submitting, then sent by
    // requestResetPassword as smsRandom.
    private String smsCode = null;

    private String phoneNumber = null;
    // Seconds left before resend is enabled again; onResendCode sets it to 60 and each tick
    // decrements before displaying, so the first value shown is 59.
    private int countdown = 60;
    // Chooses which branch runs after a successful reset; readArguments can overwrite the value
    // taken from the host activity.
    private String process = null;
    // Uppercased encoded new password from requestResetPassword, kept so the fill_pwd_process
    // branch can log in with it once the reset succeeds.
    private String encryptedPwd = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside FundTradeActivity the host is notified with entry type 8 and process stays null
        // until the arguments are read.
        if(!(getActivity() instanceof FundTradeActivity)){
            Integer entryType = Integer.valueOf(8);
            UserInfoUtil.notifyActivity(entryType, getActivity());
        }else{
            process = ((FundTradeActivity)getActivity()).process;
        }
        // Runs after the activity value is copied, so a non-empty "process" argument takes
        // precedence over the activity's.
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.layout.ft_forget_password_checkphone, container, false);

        root.findViewById(ResourceIds.id.left_btn).setOnClickListener(this);

        checkCodeEdit = (EditText) root.findViewById(ResourceIds.id.ft_forget_password_checkcode_edit);
        resendCodeView = (TextView) root.findViewById(ResourceIds.id.ft_forget_password_resend_checkcode);
        nextStepButton = (Button) root.findViewById(ResourceIds.id.ft_forget_password_next_step);
        newPwdEdit = (EditText) root.findViewById(ResourceIds.id.ft_forget_password_resetpwd_edit);
        newPwdClearImage = (ImageView) root.findViewById(ResourceIds.id.ft_forget_password_resetpwd_cancel_image);
        repeatPwdEdit = (EditText) root.findViewById(ResourceIds.id.ft_forget_password_repeatpwd_edit);
        repeatPwdClearImage = (ImageView) root.findViewById(ResourceIds.id.ft_forget_password_repeatpwd_image);
        showPwdCheckBox = (CheckBox) root.findViewById(ResourceIds.id.ft_forget_password_showpwd_checkbox);
        warningText = (TextView) root.findViewById(ResourceIds.id.message_warning);
        showPwdLayout = (RelativeLayout) root.findViewById(ResourceIds.id.ft_forget_password_showpwd_checklayout);
        newPwdClearImage.setOnClickListener(this);
        repeatPwdClearImage.setOnClickListener(this);

        // All three edit fields share one TextWatcher, so afterTextChanged re-checks every field
        // whichever one changed.
        newPwdEdit.setOnFocusChangeListener(this);
        repeatPwdEdit.setOnFocusChangeListener(this);
        newPwdEdit.addTextChangedListener(this);
        repeatPwdEdit.addTextChangedListener(this);
        checkCodeEdit.addTextChangedListener(this);
        checkCodeEdit.setOnFocusChangeListener(this);;
        resendCodeView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        showPwdCheckBox.setOnCheckedChangeListener(this);
        showPwdLayout.setOnClickListener(this);
        // Next starts disabled; only afterTextChanged can turn it on once all three fields are
        // long enough.
        setNextButtonEnabled(false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void onPause() {
        setPageTag("p_pwfind3");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending countdown tick so the runnable cannot touch resendCodeView after the
        // view hierarchy is gone.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.id.left_btn) {
            postEventMethod("pwd_find_third_back_onclick");
            // The keyboard is hidden before the back stack is popped, because its window token
            // belongs to this view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getFragmentManager().popBackStack();
        }else if(id == ResourceIds.id.ft_forget_password_resend_checkcode){
            postEventMethod("forgetpassword_phone_code_no_receiver_onclick");
            onResendCode();
        }else if(id == ResourceIds.id.ft_forget_password_resetpwd_cancel_image){
            newPwdEdit.setText("");
        }else if(id == ResourceIds.id.ft_forget_password_repeatpwd_image){
            repeatPwdEdit.setText("");
        }else if(id == ResourceIds.id.ft_forget_password_next_step){
            checkAndSubmit();
        }else if(id == ResourceIds.id.ft_forget_password_showpwd_checklayout){
            postEventMethod("pwd_find_fourth_show_password_onclick");
            // Flipping the checkbox fires onCheckedChanged, so a tap on the whole row has the same
            // effect as a tap on the box.
            showPwdCheckBox.setChecked(!showPwdCheckBox.isChecked());
        }

    }

    // Checks run in a fixed order and each failure shows one toast and returns, so only the first
    // problem is reported; for example a filled code with passwords "abc123" and "abc124" stops at
    // the mismatch toast, and the format and strength checks never run.
    private void checkAndSubmit(){
        if(!isAdded()){
            return;
        }
        String newPassword = null;
        String newPasswordRecheck = null;
        if(newPwdEdit == null || repeatPwdEdit == null){
            showToast(getString(ResourceIds.string.ft_software_error_tip),false);
            return;
        }
        if(!isNetworkAvailable(getActivity())){
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
            return;
        }

        // Kept in a field rather than passed on, because requestResetPassword reads smsCode
        // directly when it builds the request body.
        smsCode = checkCodeEdit.getText().toString();
        if(TextUtils.isEmpty(smsCode)){
            showToast(getString(ResourceIds.string.fund_scan_verification_code_hint), false);
            return;
        }

        newPassword = newPwdEdit.getText().toString();
        if(StringUtils.isEmpty(newPassword)){
            showToast(getString(ResourceIds.string.fund_new_pwd_cannot_empty),false);
            return;
        }
        newPasswordRecheck = repeatPwdEdit.getText().toString();
        if(!newPassword.equals(newPasswordRecheck)){
            showToast(getString(ResourceIds.string.fund_pwd_is_different), false);
            return;
        }
        if(!StringUtils.isPasswordFormatValid(newPassword)){
            // 比较密码是否符合规则
            showToast(getString(ResourceIds.string.ft_user_password_tip_error1), false);
            return;
        }
        if(!StringUtils.isPasswordStrengthValid(newPassword)){
            showToast(getString(ResourceIds.string.ft_user_password_tip_error2), false);
            return;
        }
        // Both strings are equal at this point, but both are still passed because the request
        // carries passwordNew and passwordCom separately.
        requestResetPassword(custId,newPassword,newPasswordRecheck);

    }

    // In debug mode this reports the network as available without checking; otherwise a null
    // active network, such as when no connection is up, gives false.
    private boolean isNetworkAvailable(final Context context) {
        if (Logger.isDebugMode()) {
            return true;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    @SuppressLint("DefaultLocale")
    private void requestResetPassword(String custId,String pwdNew,String pwdCom){

        // Returns without any message when a value is empty, so a bundle without the customer id
        // leaves the button doing nothing visible.
        if(StringUtils.isEmpty(custId) || StringUtils.isEmpty(pwdNew) ||
                StringUtils.isEmpty(pwdCom)){
            return;
        }
        JSONObject jObject = new JSONObject();
        try {
            // Uses the same encoding and uppercasing as passwordNew, so the later login sends
            // exactly the password the server just stored.
            encryptedPwd = PasswordEncryptor.encode(pwdNew).toUpperCase(Locale.getDefault());
            jObject.put("operator", StringUtils.getOperator(getActivity()));
            jObject.put("dataSource", "WS");
            jObject.put("custId", custId);
            jObject.put("passwordNew",PasswordEncryptor.encode(pwdNew).toUpperCase(Locale.getDefault()));
            jObject.put("passwordCom", PasswordEncryptor.encode(pwdCom).toUpperCase(Locale.getDefault()));
            // Uppercasing makes a trailing lowercase letter in the ID number, such as "x", match
            // the "X" form sent by requestSmsCode.
            jObject.put("certificateNo", idCardNo.toUpperCase());
            jObject.put("certificateType", "0");
            jObject.put("bankAccount", bankAccount);
            jObject.put("capitalMethod", capitalMethod);
            jObject.put("bankAccountName", userName);
            jObject.put("smsRandom", smsCode);
            HashMap<String, String> params = new HashMap<String, String>();
            // The whole DTO travels as one JSON string under the single form key rsTradeAccDTO.
            params.put("rsTradeAccDTO", jObject.toString());
            sendResetRequest(params);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(ResourceIds.string.ft_software_error_tip), false);
            return;
        }
    }

    private void sendResetRequest(HashMap<String, String> params){
        // The progress dialog stays up until onData or onError dismisses it, which blocks repeated
        // taps while the request is in flight.
        showTradeProcessDialog("正在提交", getString(ResourceIds.string.ft_do_not_close_widow));
        String url = StringUtils.getUrl("/rs/tradeacc/resetpwd/updatewithsmsrandom");
        com.evtanix.android.fundtrade.obj.RequestParams reqParams = new com.evtanix.android.fundtrade.obj.RequestParams();
        reqParams.url = url;
        reqParams.requestMethod = 1;
        reqParams.requestType = 100;
        reqParams.params = params;
        // Passing this makes the reply arrive in onData with this URL, which handleResponse treats
        // as a reset reply because it is not the login URL.
        RequestSender.send(reqParams, this, getActivity(),false);
    }

    // Keys are read exactly as written, including "bundler_cust_id"; a missing key leaves its
    // field null, and process changes only when the argument is non-empty.
    private void readArguments(Bundle bundle) {
        if(bundle != null){
            custId = bundle.getString("bundler_cust_id");
            userName = bundle.getString("bundle_user_name");
            idCardNo = bundle.getString("bundle_id_card");
            bankAccount = bundle.getString("bundle_bank_account");
            capitalMethod  = bundle.getString("bundle_bank_capitalmethod");
            phoneNumber = bundle.getString("bundle_phone_number");
            if(!TextUtils.isEmpty(bundle.getString("process"))){
                process = bundle.getString("process");
            }
        }
    }

    // Enabling works through clickability and background drawable rather than setEnabled, and the
    // null check allows calls before onCreateView has bound the button.
    private void setNextButtonEnabled(boolean can) {
        if (nextStepButton != null) {
            nextStepButton.setClickable(can);
            if (can) {
                nextStepButton.setBackgroundResource(ResourceIds.drawable.ft_red_btn_selector);
            } else {
                nextStepButton.setBackgroundResource(ResourceIds.drawable.ft_gray_btn_normal);
            }
        }
    }

    // Needs both password fields to hold at least six characters, so "12345" fails and "123456"
    // passes; it does not compare the two fields, which checkAndSubmit does.
    private boolean isInputValid() {
        String userPwd = repeatPwdEdit.getText().toString();
        String password = newPwdEdit.getText().toString();
        return !TextUtils.isEmpty(password) && password.length() > 5
                && !TextUtils.isEmpty(userPwd) && userPwd.length() > 5;
    }

    // Removing the runnable first stops two tick chains from running at once, which would make the
    // display count down twice a second; the first tick comes one second after the call.
    private void startCountdown(){
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    // Order matters: the network is checked first, the warning shows the phone number, the
    // countdown is reset and the link disabled before the SMS request, so a quick second tap
    // cannot send a second request.
    private void onResendCode(){
        if(!StringUtils.isNetworkConnected((Context)getActivity())){
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
            return;
        }

        // The text of the rate_unit string acts as a placeholder inside the warning message and is
        // replaced with phoneNumber from the arguments.
        warningText.setText(getString(ResourceIds.string.fund_message_warning).replace(getString(ResourceIds.string.rate_unit), phoneNumber));
        warningText.setVisibility(View.VISIBLE);
        countdown = 60;
        resendCodeView.setClickable(false);
        startCountdown();
        requestSmsCode();
    }

    // Bound to the main looper, so the countdown ticks posted through it update views on the UI
    // thread.
    private Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdown --;
                    if(countdown > 0){
                        resendCodeView.setClickable(false);
                        resendCodeView.setText(countdown + "秒后重发");
                        resendCodeView.setBackgroundResource(ResourceIds.drawable.ft_open_account_gray_item);
                    }else{
                        resendCodeView.setClickable(true);
                        resendCodeView.setText(getActivity().getString(ResourceIds.string.ft_trade_reset_pwd_resend));
                        resendCodeView.setBackgroundResource(ResourceIds.drawable.ft_open_account_resendcode_selecor);
                        handler.removeCallbacks(countdownRunnable);
                    }
                    break;
            }
        };
    };

    // Each run decrements, then either shows the remaining seconds and posts itself again after
    // one second, or restores the resend link when the count reaches zero; from 60 that is 59 down
    // to 1 shown, and the link comes back about 60 seconds after the tap.
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown --;
            if(countdown > 0){
                resendCodeView.setClickable(false);
                resendCodeView.setText(countdown + "秒后重发");
                resendCodeView.setBackgroundResource(ResourceIds.drawable.ft_open_account_gray_item);
                handler.postDelayed(countdownRunnable, 1000);
            }else{
                resendCodeView.setClickable(true);
                resendCodeView.setText(getActivity().getString(ResourceIds.string.ft_trade_reset_pwd_resend));
                resendCodeView.setBackgroundResource(ResourceIds.drawable.ft_open_account_resendcode_selecor);
                handler.removeCallbacks(countdownRunnable);
            }
        }
    };

    // Quietly returns when any of the three identity arguments is null, while the countdown
    // started by onResendCode keeps running.
    private void requestSmsCode() {
        if (custId == null || userName == null || idCardNo == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", custId);
        params.put("certificateNo", idCardNo.toUpperCase());
        params.put("certificateType", "0");
        params.put("bankAccountName", userName);

        String url = StringUtils.getUrl("/rs/tradeacc/resetpwd/get/sms");
        com.evtanix.android.fundtrade.obj.RequestParams reqParams = new com.evtanix.android.fundtrade.obj.RequestParams();
        reqParams.url = url;
        reqParams.requestMethod = 0;
        reqParams.requestType = 100;
        reqParams.params = params;
        // A separate listener keeps SMS replies away from the fragment's onData; a success reply
        // is ignored, and only an error is acted on.
        RequestSender.send(reqParams, new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
            }

            @Override
            public void onError(Object error, String url) {
                if (isAdded()) {
                    showToast(getString(ResourceIds.string.ft_request_error_tip), false);
                    // With countdown at 0 the next tick, one second later, decrements to -1, takes
                    // the else branch and re-enables resend at once instead of after the full
                    // minute.
                    countdown = 0;
                    startCountdown();
                }
            }
        }, getActivity(),false);
    }

    // Clears cached user data and the static account fields before routing, so no screen reached
    // next can see the old session.
    private void returnAfterReset(){
        if(getActivity() != null){
            UserInfoUtil.clearUserInfo();
            UserInfoUtil.clearLoginState(getActivity());
            FundTradeActivity.accountInfo = null;
            FundTradeActivity.mobileNumber = null;

            if(getActivity() instanceof FundTradeActivity){
                // In FundTradeActivity a fresh login entry is started with the ID number and this
                // activity is finished; other hosts are handled with fragment transactions.
                LoginDialogInfo.gotoFundTradeActivity(getActivity(),"login_login",null,idCardNo);
                getActivity().finish();
            }else{
                if("fill_pwd_process".equals(process)){
                    popToBankManager();
                }else{
                    gotoLoginFragment();
                }
            }

        }

    }

    private void popToBankManager(){
        // With flags 0 this pops down to the "bankManager" back-stack entry and leaves that entry
        // showing.
        getFragmentManager().popBackStack("bankManager", 0);
    }

    // Replaces the content container with a login screen, prefilled with the ID number under the
    // "custId" key; only the fill_pwd_process route also gets the auto_login flag.
    private void gotoLoginFragment(){
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        if("fill_pwd_process".equals(process)){
            bundle.putString("process", process);
            bundle.putString("flag", "auto_login");
        }else{
            bundle.putString("process", "login_myaccount");
        }
        bundle.putString("custId", idCardNo);
        fragment.setArguments(bundle);
        mFragmentTransaction.replace(ResourceIds.id.content, fragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onData(byte[] data, String url) {
        // The dialog is dismissed before parsing because reset and login replies both arrive here,
        // and each request opened one only for the reset; a null body shows a generic response
        // error.
        dismissTradeProcessDialog();
        if(data == null){
            showResponseError();
        }else{
            handleResponse(data, url);
        }
    }

    @Override
    public void onError(Object error, String url) {
        // The isAdded check keeps getString from running on a fragment already detached from its
        // activity.
        dismissTradeProcessDialog();
        if(isAdded()){
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
    }

    private void showResponseError() {
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_response_error_tip), false);
        }
    }

    private void handleResponse(byte[] data ,String url){
        // Decodes the body with the platform default charset before parsing it as JSON.
        String response = new String(data);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing code or message throws, and the catch only prints the trace, so
                // nothing is shown to the user.
                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                if ("0000".equals(code)) {
                    String resetSuccessTip = "密码重置成功";
                    // The login URL is checked before process, because in fill_pwd_process the
                    // login reply also reaches this method with code "0000".
                    if(url.contains("/rs/loginservice/login/withoutmobile")){
                        handleLoginResponse(response);
                    }else if(process != null && "reset_password".equals(process)){
                        resetSuccessTip = "密码重置成功";
                        showToast(resetSuccessTip, false);
                        finishIfTradeActivity();
                    }else if("fill_pwd_process".equals(process)){
                        requestLoginWithPwd(custId, encryptedPwd);
                    }else{
                        resetSuccessTip = "密码重置成功，请重新登录";
                        showToast(resetSuccessTip, false);
                        postEventMethod("forgetpassword_reset_password_success_onclick");
                        if(isAdded()){
                            returnAfterReset();
                        }

                    }
                } else {
                    // If the follow-up login fails, the password has already been changed, so the
                    // user is told the reset worked and sent through returnAfterReset to log in by
                    // hand.
                    if(isAdded() && url.contains("/rs/loginservice/login/withoutmobile")){
                        showToast("密码重置成功，请重新登录", false);
                        returnAfterReset();
                    }else if(isAdded()){
                        showResetFailDialog(message);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    // Parses the login reply again, requires a non-empty accountInfo array and builds the account
    // from its first element only.
    private void handleLoginResponse(String responseData) {
        try {
            JSONObject jObject = new JSONObject(responseData);
            String code = jObject.getString("code");
            if ("0000".equals(code)) {
                AccountInfo accountInfo = new AccountInfo();
                JSONObject singleData = jObject.getJSONObject("singleData");
                if (singleData != null) {
                    JSONArray jAccountInfoArray = singleData.getJSONArray("accountInfo");
                    if (jAccountInfoArray.length() <= 0) {
                        showToast(getString(ResourceIds.string.ft_response_error_tip), false);
                        return;
                    }
                    // The three keys default to an empty string and are saved before the account
                    // fields are read, so they are stored even when a later field is missing.
                    String key3 = singleData.optString("key3", "");
                    String key4 = singleData.optString("key4", "");
                    String key5 = singleData.optString("key5", "");
                    MelretorSPConfig.saveValue(getActivity(), "login_key3", key3, "sp_hexin_new");
                    MelretorSPConfig.saveValue(getActivity(), "login_key4", key4, "sp_hexin_new");
                    MelretorSPConfig.saveValue(getActivity(), "login_key5", key5, "sp_hexin_new");

                    // Each getString below throws on a missing field. The catch then skips the
                    // state changes below, leaving the previous login state in place.
                    JSONObject accountObject = jAccountInfoArray.getJSONObject(0);
                    accountInfo.setCertificateNo(accountObject.getString("certificateNo"));
                    accountInfo.setCertificateType(accountObject.getString("certificateType"));
                    accountInfo.setClientRiskRate(accountObject.getString("clientRiskRate"));
                    accountInfo.setClientRiskRateText(accountObject.getString("clientRiskRateText"));
                    accountInfo.setCustId(accountObject.getString("custId"));
                    accountInfo.setInvestorName(accountObject.getString("investorName"));
                    accountInfo.setIpAddress(accountObject.getString("ipAddress"));
                    accountInfo.setLastLogTime(accountObject.getString("lastLogTime"));
                    accountInfo.setMacAddress(accountObject.getString("macAddress"));
                    accountInfo.setOpenAccoSteps(accountObject.getString("openAccoSteps"));
                    accountInfo.setVerifyInfo(accountObject.getString("verifyInfo"));
                    accountInfo.setMobileNumber(accountObject.getString("mobileTelNo"));
                    accountInfo.setTradePassword(accountObject.getString("tradePassword"));

                    //登录成功Data数据处理
                    UserInfoUtil.clearUserInfo();
                    UserInfoUtil.clearLoginState(getActivity());

                    // These static fields on FundTradeActivity hold the shared session that other
                    // screens read.
                    FundTradeActivity.accountInfo = accountInfo;
                    FundTradeActivity.custId = accountInfo.getCustId();
                    FundTradeActivity.mobileNumber = accountInfo.getMobileNumber();

                    SynchronizeFundUtil.synchronizeFundGetUserId(getActivity(),
                            accountInfo.getMobileNumber(), accountInfo.getCertificateNo()
                            ,null);

                    if(!custId.contains("**")){// 不存储带“**”的账号
                        MelretorSPConfig.saveValue(getActivity(), "login_account", custId, "login_new");
                    }
                    // The raw response is stored both through RequestSender and under
                    // "account_info", together with the user name and mobile number.
                    RequestSender.saveLoginResponse(responseData);
                    MelretorSPConfig.saveValue(getActivity(), "account_info", responseData, "login_new");
                    MelretorSPConfig.saveValue(getActivity(), "user_name", accountInfo.getCustId(), "login_new");
                    MelretorSPConfig.saveValue(getActivity(), "mobile_num", accountInfo.getMobileNumber(), "login_new");
                    RequestSender.refreshUserData(getActivity(), false);
                    // After a successful login the user is returned to the bank manager screen
                    // rather than to a login page.
                    popToBankManager();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Called with custId and encryptedPwd, so the login uses the ID from the arguments and the
    // password the reset just stored.
    private void requestLoginWithPwd(String ceNo, String pwd) {
        if (ceNo == null || pwd == null || "".equals(ceNo)
                || "".equals(pwd)) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("serviceId", "null");
            jObject.put("operator", StringUtils.getOperator(getActivity()));
            jObject.put("dataSource", "null");
            // A 12-character ID is sent with certificate type "T" and any other length, such as
            // 18, with "0".
            jObject.put("certificateType", ceNo.length() == 12 ? "T" : "0");
            jObject.put("certificateNo", ceNo.toUpperCase(Locale.getDefault()));
            jObject.put("tradePassword", pwd);
            jObject.put("ipAddress", DeviceInfoUtil.getIpAddress());
            String macAddress = DeviceInfoUtil.getMacAddress(getActivity());
            // A missing MAC address is sent as the literal text "null" rather than left out of the
            // JSON.
            jObject.put("macAddress", macAddress == null ? "null" : macAddress);
            jObject.put("rsConType", "ANDROID");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("rsLoginDto", jObject.toString());

            String url = StringUtils.getUrl("/rs/loginservice/login/withoutmobile");
            com.evtanix.android.fundtrade.obj.RequestParams reqParams = new com.evtanix.android.fundtrade.obj.RequestParams();
            reqParams.url = url;
            reqParams.requestMethod = 1;
            reqParams.requestType = 100;
            reqParams.params = params;
            // Passing this routes the login reply into onData, where handleResponse recognizes it
            // by the withoutmobile URL.
            RequestSender.send(reqParams, this, getActivity(), false);

            return;
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(ResourceIds.string.ft_software_error_tip), false);
            return;
        }
    }
    // Finishes only a FundTradeActivity host; in any other host the fragment stays on screen after
    // the success toast.
    private void finishIfTradeActivity(){
        if(getActivity() != null && getActivity() instanceof FundTradeActivity){
            getActivity().finish();
        }
    }

    private void showResetFailDialog(String message ) {

        if(!isAdded()){
            return;
        }

        // Shows the server's message; the single confirm button only dismisses the dialog, so the
        // user can correct the code or password and submit again.
        createDialog(getActivity(), "重置失败", message,  getString(ResourceIds.string.ft_confirm), new CustomDialog.DialogButtonListener() {

            @Override
            public void onButtonClick(Context context, CustomDialog dialog, Dialog optionDialog, int button, int which) {
                optionDialog.dismiss();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Next is enabled only when the trimmed code and both passwords are each at least six
        // characters long; a five-digit code such as "12345" keeps it disabled.
        if(checkCodeEdit != null){
            String verifyCode = checkCodeEdit.getText().toString().trim();
            if(StringUtils.isEmpty(verifyCode) || verifyCode.length() <= 5 || !isInputValid()){
                setNextButtonEnabled(false);
            }else{
                setNextButtonEnabled(true);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on any of the three edit fields records the same analytics event.
        if(hasFocus){
            postEventMethod("forgetpassword_phone_code_onclick");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One checkbox shows or hides both password fields together.
        setPasswordVisible(repeatPwdEdit, isChecked);
        setPasswordVisible(newPwdEdit, isChecked);
    }

    private void setPasswordVisible(EditText editText, boolean visible){
        if(visible){
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor of a focused field to the end of its text after the display mode
        // changes.
        if(editText.isFocused()){
            editText.setSelection(editText.getText().toString().length());
        }
    }
}
