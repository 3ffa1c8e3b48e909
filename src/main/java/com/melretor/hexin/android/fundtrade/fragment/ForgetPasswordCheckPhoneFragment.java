/*
 * Runs the phone-check step of a password reset: it shows the tip with the user's phone number,
 * starts a once-per-second countdown, and asks the server to send an SMS code as soon as the
 * fragment is created. The user types the code, and the Next button becomes clickable only when
 * the trimmed code is longer than five characters. Pressing Next posts the code with the user id,
 * certificate number and name to the verify endpoint, and that reply comes back to this fragment
 * through onResponse or onError. On the success code it replaces itself with
 * ForgetPasswordResetPwdFragment, passing along the identity data and the entered code. The
 * countdown state and timer are exposed to other classes through static accessors, and the timer
 * is cancelled when the view is destroyed.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CountdownHandler;
import unnamed.CountdownTask2;
import unnamed.SmsCodeCallback2;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;

/**
 * The fragment is its own text watcher, its own click and focus listener, and the callback for the
 * verify request; the SMS-send request reports to a separate SmsCodeCallback2 instead.
 */
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class ForgetPasswordCheckPhoneFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, RequestCallback {

    private TextView tipView = null;

    private EditText codeInput = null;

    private TextView resendView = null;

    private Button nextButton = null;

    private String phoneNumber = null;

    private String custId = null;

    private String idCard = null;

    private String userName = null;

    private String bankAccount = null;

    private String capitalMethod = null;

    // Holds the code last submitted through Next, so that navigateToResetPwd can forward it to the
    // reset step.
    private String checkCode = null;

    // startCountdown creates this lazily and stopCountdown sets it back to null, so a start after
    // a stop builds a fresh Timer.
    private Timer countdownTimer = null;

    // Seconds left on the countdown; it starts at 60 and dismissCurrentDialog resets it to
    // MAX_TIME before a resend.
    private int countdown = 60;

    // Bound to the main looper, so the messages it handles run on the UI thread, where views such
    // as resendView may be touched.
    private Handler handler = new CountdownHandler(this,Looper.getMainLooper());

    private static final int MAX_TIME = 60;

    // 供倒计时相关的外部类访问：
    public static int decrementCountdown(ForgetPasswordCheckPhoneFragment fragment) {
        // Post-decrement returns the value before the change: with countdown at 60 this returns 60
        // and leaves 59.
        return fragment.countdown--;
    }

    // Returns the value it has just written, not the previous one.
    public static int setCountdown(ForgetPasswordCheckPhoneFragment fragment, int countdown) {
        fragment.countdown = countdown;
        return countdown;
    }

    public static int getCountdown(ForgetPasswordCheckPhoneFragment fragment) {
        return fragment.countdown;
    }

    public static TextView getResendView(ForgetPasswordCheckPhoneFragment fragment) {
        return fragment.resendView;
    }

    public static void cancelTimer(ForgetPasswordCheckPhoneFragment fragment) {
        fragment.stopCountdown();
    }

    public static Handler getHandler(ForgetPasswordCheckPhoneFragment fragment) {
        return fragment.handler;
    }

    public static void scheduleTimer(ForgetPasswordCheckPhoneFragment fragment) {
        fragment.startCountdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_forget_password_check_phone,
                container, false);
        View backButton = contentView
                .findViewById(R.id.fragment_quick_login_back);
        backButton.setOnClickListener(this);

        tipView = (TextView) contentView.findViewById(R.id.tv_check_code_message);
        codeInput = (EditText) contentView.findViewById(R.id.et_check_code);
        resendView = (TextView) contentView.findViewById(R.id.tv_resend);

        nextButton = (Button) contentView.findViewById(R.id.fragment_quick_login_login_btn);

        // This needs phoneNumber, which readArguments has already set because onCreate runs before
        // onCreateView; it fills the tip text and starts the first countdown.
        showLoadingDialog();

        codeInput.addTextChangedListener(this);
        codeInput.setOnFocusChangeListener(this);
        resendView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Resend and Next both start unclickable, because the first countdown is running and no
        // code has been typed yet.
        resendView.setClickable(false);
        setNextEnabled(false);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!(getActivity() instanceof FundTradeActivity)){
            AppUtils.setPageState(View.GONE);
        }
        // Arguments are read here rather than in onCreateView, so the identity fields are ready
        // for the SMS request that follows at once.
        Bundle args = getArguments();
        readArguments(args);
        //请求发送验证码：
        requestSmsCode(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer together with the views, so that no countdown task keeps firing after
        // resendView is gone.
        stopCountdown();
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
                // The literal is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden
                // before popping back to the previous step.
                InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService("input_method"));
                imm.hideSoftInputFromWindow(v.getWindowToken(), 
                    InputMethodManager.HIDE_NOT_ALWAYS);
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_resend:
                // After logging the click, dismissCurrentDialog checks the network, restarts the
                // countdown at MAX_TIME and requests a new code.
                reportClickEvent("forgetpassword_phone_code_no_receiver_onclick");
                dismissCurrentDialog();
                break;
            case R.id.fragment_quick_login_login_btn:
                submitCheckCode(v);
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
        if (codeInput == null) {
            return;
        }
        String code = codeInput.getText().toString().trim();
        // A code needs at least six characters after trimming: "12345" keeps Next unclickable,
        // while "123456" enables it.
        if (StringUtils.isEmpty(code) || code.length() <= 5) {
            setNextEnabled(false);
        } else {
            setNextEnabled(true);
        }
    }

    // Toggles clickability rather than the enabled state, and swaps the background drawable as the
    // visual cue.
    private void setNextEnabled(boolean enabled) {
        if (nextButton == null) {
            return;
        }
        nextButton.setClickable(enabled);

        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.button_login_pressed);
        } else {
            nextButton.setBackgroundResource(R.drawable.button_login_nopressed);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            reportClickEvent("forgetpassword_phone_code_onclick");
        }
    }


    /**
     * 读取参数
     * @param args 参数
     */
    private void readArguments(Bundle args){
        if(args != null){
            // Bundle.getString returns null for a missing key; a null custId, userName or idCard
            // makes requestSmsCode return without sending anything.
            phoneNumber = args.getString("bundle_phone_number");
            custId = args.getString("bundler_cust_id");
            userName = args.getString("bundle_user_name");
            idCard = args.getString("bundle_id_card");
            bankAccount = args.getString("bundle_bank_account");
            capitalMethod = args.getString("bundle_bank_capitalmethod");
        }
    }

    private void showLoadingDialog(){
        // Returns early when the fragment is not attached, because getString needs a context.
        if (!isAdded()) {
            return;
        }
        String format = getString(R.string.text_check_code_tip1);
        tipView.setText(String.format(format, phoneNumber));
        startCountdown();
    }

    private void requestSmsCode(boolean isCounting){
        // Only these three fields are required here; bankAccount and capitalMethod are only
        // forwarded later to the reset step.
        if (custId == null || userName == null || idCard == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", custId);
        params.put("certificateNo", idCard.toUpperCase());
        params.put("certificateType", "0");
        params.put("bankAccountName", userName);
        String forgetPwdUrl;
        
        // Test and production builds use the same path but a different host, and the test host
        // carries an explicit port.
        if (AppConfig.useTestServer) {
            forgetPwdUrl = "https://trade.fundsite.example:8443" + "/rs/tradeacc/resetpwd/get/sms";
        } else {
            forgetPwdUrl = "https://trade.fundsite.example" + "/rs/tradeacc/resetpwd/get/sms";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.url = forgetPwdUrl;
        requestParams.requestType = 0;
        requestParams.timeout = 100;
        requestParams.params = params;

        // The reply to this request goes to SmsCodeCallback2, not to onResponse; isCounting is
        // true for the first send from onCreate and false for a resend.
        SmsCodeCallback2 callback = new SmsCodeCallback2(this, isCounting);
        HttpClient.request(requestParams,callback,getActivity(),false);
    }
    
    /**
     * 处理验证码返回结果:
     * @param responseData 数据
     * @param charset 字符集
     */
    private void handleSmsResponse(byte[] responseData, String charset){
        String responseContent = new String(responseData);
        if(responseContent != null){
            try {
                JSONObject dataObject = new JSONObject(responseContent);
                // getString throws JSONException when a key is missing; the catch below only
                // prints it, so the user sees no toast in that case.
                String code = dataObject.getString("code");
                String message = dataObject.getString("message");

                // The success code moves on to the reset step, 8997 and 8996 each map to their own
                // string resource, and any other code shows the server's message.
                if(ResponseCodes.SUCCESS.equals(code)){
                    // The reply can arrive after the fragment has been detached, so every UI
                    // action here is guarded by isAdded.
                    if (isAdded()) {
                        navigateToResetPwd();
                    }
                }else if("8997".equals(code)){
                    if (isAdded()) {
                        showToast(getString(R.string.rsTypeReset_false_error), false);
                    }
                } else if ("8996".equals(code)){
                    if (isAdded()) {
                        showToast(getString(R.string.rsTypeReset_false), false);
                    }
                }else{
                    if (isAdded()) {
                        showToast(message, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新发送短信验证码：
     */
    private void dismissCurrentDialog(){
        // The network is checked first, so the countdown is not restarted when no request can be
        // sent.
        if (!StringUtils.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.no_net), false);
            return;
        }
        // Resetting to the full 60 seconds before restarting makes the new countdown run its whole
        // length.
        countdown = MAX_TIME;
        startCountdown();
        requestSmsCode(false);
    }

    /**
     * 提交验证码：
     * @param v 提交按钮
     */
    private void submitCheckCode(View v){
        if (!isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Next is clickable only when the code has six or more characters, but the empty check
        // still stops a blank submission here.
        if("".equals(codeInput.getText().toString().trim())){
             showToast(getString(R.string.sendcode_input), false);
        } else {
            reportClickEvent("forgetpassword_phone_code_third_step_onclick");
            // Stored in the field so navigateToResetPwd can forward the same code to the next
            // step.
            checkCode = codeInput.getText().toString().trim();
            verifySmsCode(custId, checkCode, userName, idCard);
        }
    }

    /**
     * 验证短信验证码：
     * @param custId 用户ID
     * @param checkCode 验证码
     * @param userName 用户名
     * @param idCard 身份证ID
     */
    private void verifySmsCode(String custId, String checkCode, String userName,
            String idCard) {
        
        // When any field is empty this returns silently, before the wait dialog would be shown.
        if (StringUtils.isEmpty(custId) || StringUtils.isEmpty(checkCode)
                 || StringUtils.isEmpty(userName)
                || StringUtils.isEmpty(idCard)) {
            return;
        }

        // 显示等待对话框：
        showTipDialogSafe(getString(R.string.submitting),
                getString(R.string.please_wait));
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", custId);
        params.put("smsRandom", checkCode);
        params.put("certificateNo", idCard.toUpperCase());
        params.put("certificateType", "0");
        params.put("bankAccountName", userName);
        
        String forgetPwdUrl;
        
        if (AppConfig.useTestServer) {
            forgetPwdUrl = "https://trade.fundsite.example:8443" + "/rs/tradeacc/resetpwd/sms";
        } else {
            forgetPwdUrl = "https://trade.fundsite.example" + "/rs/tradeacc/resetpwd/sms";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.url = forgetPwdUrl;
        requestParams.requestType = 0;
        requestParams.timeout = 100;
        requestParams.params = params;

        // Passing this as the callback routes the verify reply to onResponse and onError below.
        HttpClient.request(requestParams,this,getActivity(),false);
    }

    /**
     * 跳转到重置密码页面：
     */
    private void navigateToResetPwd(){
        if (custId == null || getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ForgetPasswordResetPwdFragment.BUNDLE_ARGS_USER_ID, custId);
        args.putString(ForgetPasswordResetPwdFragment.BUNDLE_ID_CARD,idCard);
        args.putString(ForgetPasswordResetPwdFragment.BUNDLE_BANK_ACCOUNT,bankAccount);
        args.putString(ForgetPasswordResetPwdFragment.BUNDLE_BANK_CAPITAL_METHOD,capitalMethod);
        args.putString(ForgetPasswordResetPwdFragment.BUNDLE_CHECK_CODE,checkCode);
        // Uses the activity's support manager, and adds the replacement to the back stack so that
        // back returns to this step.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ForgetPasswordResetPwdFragment fragment = new ForgetPasswordResetPwdFragment();
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_forget_password_container, fragment);
        transaction.addToBackStack("forgetpassword_resetpwd");
        transaction.commit();
    }
    
    /**
     * 开始计时：
     */
    private void startCountdown() {
        // An existing timer is reused, and each call schedules a new CountdownTask2 with no delay
        // and a one-second period.
        if (countdownTimer == null) {
            countdownTimer = new Timer("forgetpassword_checkcode");
        }
        countdownTimer.schedule(new CountdownTask2(this), 0, 1000);
    }

    /**
     * 停止定时器：
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            // Timer.cancel discards all scheduled tasks, and a cancelled Timer cannot accept new
            // ones, which is why the field is cleared.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onResponse(byte[] responseData, String charset) {
        dismissTipDialog();
        // A null body is treated as a failed send and shows the sms_send_failed toast.
        if (responseData == null) {
            showSmsSendFailure();
        } else {
            handleSmsResponse(responseData,charset);
        }
    }
    
    /**
     * 短信验证码发送失败
     */
    private void showSmsSendFailure(){
        if (!isAdded()) {
            return;
        }
        showToast(getString(R.string.sms_send_failed), false);
    }

    @Override
    public void onError(Object responseData, String charset) {
        // Every error path shows the same no-network toast, whatever the cause.
        dismissTipDialog();
        if (isAdded()) {
            showToast(getString(R.string.no_net), false);
        }
    }
}
