/*
 * Lets the user change the mobile number on a trade account using three fields: the new number, an
 * SMS code and the trade password. One text watcher serves all three and enables the confirm
 * button only when the form is valid. Resending checks the network and the number, starts a
 * 60-second countdown on the resend control, and asks the server for an SMS code. Confirming
 * repeats the checks and posts the encrypted password, number and code for verification. The
 * fragment is the listener for that second request, so onData handles the reply and, on success,
 * rewrites the stored number before leaving the page.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class ModifyPhoneNumFragment extends BaseFragment implements ResponseListener, TextWatcher, View.OnClickListener {

    /**
     * Keys of the JSON object sent as updateCustAccoInfoDTO in checkScanInfo; the server reads the
     * literal values, so those matter, not the constant names.
     */
    private static final String CUST_ID = "custId";
    private static final String EMIALL_ADDRESS = "emailAddress";
    private static final String TRADE_PWD = "tradePassword";
    private static final String MOBILE_TEL_NO = "mobileTelNo";
    private static final String UPDATE_CUSACCON_INFO_DTO = "updateCustAccoInfoDTO";
    private static final String SMS_RANDOM = "SMSRandom";
    private static final String CHECK_MOBILE_TEL_NO = "checkMobileTelNo";
    private static final String THS_ACCOUNT = "thsAccount";

    private EditText mPhoneNumET;
    private EditText mVerificationCodeET;
    private TextView mReSendCodeBtn;
    private Button mComfirmBtn;
    private EditText mTradePwdEt;

    /**
     * Seconds left on the resend countdown; reSendCode resets it to MAX_TIMER_COUNT and each tick
     * of timerRunable decrements it before drawing, so the control shows 59 first and becomes
     * clickable again when it reaches 0.
     */
    private int mCurrentTimeCount = 60;
    private static final int MAX_TIMER_COUNT = 60;
    private static final int HANDLE_REFRESH_TIMER = 0;
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    /**
     * Result code that marks a successful verify in onData; any other code, including a missing
     * one that optString reads as an empty string, counts as failure and only its message is
     * shown.
     */
    private static final String SUCCUESS_CODE = "0000";

    /**
     * New number captured when the verify request is sent, so onData writes the number that was
     * actually submitted even if the field is edited while the request is in flight.
     */
    private String phoneNumStr;


    /**
     * Bound to the main looper so anything it runs, timerRunable included, can touch the views.
     * Its handleMessage branch repeats the countdown step of timerRunable for message what
     * HANDLE_REFRESH_TIMER, but does not reschedule itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_REFRESH_TIMER:
                    --mCurrentTimeCount;
                    if (mCurrentTimeCount > 0) {
                        mReSendCodeBtn.setClickable(false);
                        mReSendCodeBtn.setText(mCurrentTimeCount + getResources().getString(ResourceIds.string.fund_resent));
                        mReSendCodeBtn.setBackgroundResource(ResourceIds.drawable.ft_open_account_gray_item);
                    } else {
                        mReSendCodeBtn.setClickable(true);
                        mReSendCodeBtn.setText(getResources().getString(ResourceIds.string.fund_did_not_receive_verification_code));
                        mReSendCodeBtn.setBackgroundResource(ResourceIds.drawable.ft_open_account_resendcode_selecor);
                        handler.removeCallbacks(timerRunable);
                    }
                    break;
            }
        }
    };

    /**
     * One countdown tick. It decrements first, then either shows the remaining seconds on a gray,
     * unclickable control and reposts itself one second later, or at zero or below restores the
     * clickable resend look. Example: after reSendCode sets 60, the sixtieth run sees 0 and ends
     * the chain.
     */
    Runnable timerRunable = new Runnable() {

        @Override
        public void run() {
            --mCurrentTimeCount;
            if (mCurrentTimeCount > 0) {
                mReSendCodeBtn.setClickable(false);
                mReSendCodeBtn.setText(mCurrentTimeCount + getResources().getString(ResourceIds.string.fund_resent));
                mReSendCodeBtn.setBackgroundResource(ResourceIds.drawable.ft_open_account_gray_item);
                handler.postDelayed(this, 1000);
            } else {
                mReSendCodeBtn.setClickable(true);
                mReSendCodeBtn.setText(getResources().getString(ResourceIds.string.fund_did_not_receive_verification_code));
                mReSendCodeBtn.setBackgroundResource(ResourceIds.drawable.ft_open_account_resendcode_selecor);
                handler.removeCallbacks(timerRunable);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceIds.layout.fragment_modify_phone_number, null);

        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The page tag is set before super.onPause, and the soft keyboard is closed so it does not
        // stay open over the next screen.
        setPageTag("p_capital_mobile");
        StringUtils.closeInput(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so timerRunable does not run against this fragment's views and
        // resources after it is destroyed.
        handler.removeCallbacks(timerRunable);
    }


    /**
     * 设置按钮是否可点击
     */
    private void setNextStepButtonClickable(boolean clickable) {
        // Clickability and background change together, so the confirm button looks disabled
        // whenever it cannot be pressed; the null check covers calls made before initView has
        // bound it.
        if (null != mComfirmBtn) {
            mComfirmBtn.setClickable(clickable);

            if (clickable) {
                mComfirmBtn.setBackgroundResource(ResourceIds.drawable.ft_red_btn_selector);
            } else {
                mComfirmBtn.setBackgroundResource(ResourceIds.drawable.ft_gray_btn_normal);
            }
        }
    }

    /**
     * 初始化
     */
    private void initView(View view) {
        ((ImageView) view.findViewById(ResourceIds.id.left_btn)).setOnClickListener(this);
        mPhoneNumET = (EditText) view.findViewById(ResourceIds.id.phone_num_scan);
        mVerificationCodeET = (EditText) view.findViewById(ResourceIds.id.ft_forget_password_checkcode_edit);
        mReSendCodeBtn = (TextView) view.findViewById(ResourceIds.id.ft_forget_password_resend_checkcode);
        mTradePwdEt = (EditText) view.findViewById(ResourceIds.id.trade_pwd_scan);

        mComfirmBtn = (Button) view.findViewById(ResourceIds.id.comfirm_btn);

        // Caps the number field at 11 characters; StringUtils.isMobileNumber still checks the
        // format before any request is sent.
        mPhoneNumET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        mReSendCodeBtn.setOnClickListener(this);
        mComfirmBtn.setOnClickListener(this);

        // Starts disabled; afterTextChanged enables it once isAllInfoFillIn passes.
        setNextStepButtonClickable(false);

        // The fragment watches all three fields, so an edit in any of them re-runs the full form
        // check in afterTextChanged.
        mPhoneNumET.addTextChangedListener(this);
        mVerificationCodeET.addTextChangedListener(this);
        mTradePwdEt.addTextChangedListener(this);

    }



    /**
     * 设置验证码倒计时
     */
    private void setTimerForCode() {
        // The first tick runs one second from now; timerRunable then reposts itself until the
        // count reaches zero.
        handler.postDelayed(timerRunable, 1000L);
    }

    /**
     * 重新发送
     */
    private void reSendCode() {
        // Checks run in order: network, empty number, number format. Only when all three pass is
        // the countdown started and the SMS request sent, so a rejected tap leaves the resend
        // control clickable.
        if (!StringUtils.isNetworkConnected((Context) getActivity())) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        } else {
            String phoneNumber = mPhoneNumET.getText().toString();

            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(getString(ResourceIds.string.ft_open_account_tel_empty_str), true);
            } else {

                if (!StringUtils.isMobileNumber(phoneNumber)) {
                    showToast(getString(ResourceIds.string.ft_tip_mobile_number_error), true);
                } else {
                    // Reset before posting the first tick; a count left at 0 by an earlier run
                    // would otherwise drop to -1 on that tick and end the countdown at once.
                    mCurrentTimeCount = MAX_TIMER_COUNT;
                    setTimerForCode();
                    sendPhoneCodeRequest();
                }
            }
        }
    }




    /**
     * 获取验证码
     */
    private void sendPhoneCodeRequest() {

        String phoneNum = mPhoneNumET.getText().toString();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(CHECK_MOBILE_TEL_NO, phoneNum);

        String url = StringUtils.getFullUrl("/rs/tradeacc/modifymobile/get/sms");
        final RequestParams params = new RequestParams();
        params.url = url;
        params.requestMethod = 0;
        params.requestType = 100;
        params.params = paramsMap;
        // Only the failure path is handled; a reply arriving in onData is ignored, so a successful
        // send just lets the countdown run out.
        RequestSender.sendRequest(params, new ResponseListener() {
            @Override
            public void onError(Object requestId, String msg) {
                // 如果请求异常
                if (isAdded()) {

                    // isAdded guards getString and showToast, which need an attached fragment,
                    // because the reply can arrive after the user has left the page.
                    showToast(getString(ResourceIds.string.ft_request_error_tip), false);
                    // Forcing the count to 0 and posting another tick makes that tick reach -1 and
                    // restore the clickable resend control about a second later, so the user can
                    // retry.
                    mCurrentTimeCount = 0;
                    setTimerForCode();
                }
            }

            @Override
            public void onData(byte[] data, String s) {

            }
        }, getActivity(), false);
    }


    /**
     * 判断信息是否填写完整
     */
    private boolean isAllInfoFillIn() {
        // Same rules as checkScanInfo without the messages: a valid mobile number plus a non-empty
        // code and password; the password's content is not checked here.
        String phoneNumber = mPhoneNumET.getText().toString();
        String tradePwd = mTradePwdEt.getText().toString();
        String verificationCode = mVerificationCodeET.getText().toString();
        return (StringUtils.isMobileNumber(phoneNumber) && !TextUtils.isEmpty(verificationCode) && !TextUtils.isEmpty(tradePwd));
    }

    /**
     * 检查手机号和验证码是否匹配
     */
    private void checkScanInfo() {
        // When no customer id or account id is stored, the literal text "null" is sent in its
        // place instead of an empty value.
        String custId = TextUtils.isEmpty(UserInfoUtil.getCustId(getActivity())) ? "null" : UserInfoUtil.getCustId(getActivity());
        String thsAccount = TextUtils.isEmpty(SynchronizeFundUtil.getThsUserId(getActivity())) ? "null" : SynchronizeFundUtil.getThsUserId(getActivity());
        String phoneNumber = mPhoneNumET.getText().toString();


        // Fields are checked in screen order and only the first problem is reported, so each tap
        // points at one field.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(ResourceIds.string.ft_open_account_tel_empty_str), true);
        } else {

            if (!StringUtils.isMobileNumber(phoneNumber)) {
                showToast(getString(ResourceIds.string.ft_tip_mobile_number_error), true);
            } else {

                String verificationCode = mVerificationCodeET.getText().toString();
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(getString(ResourceIds.string.ft_forget_password_check_phone_checkcode), true);
                } else {
                    String tradePwd = mTradePwdEt.getText().toString();
                    if (TextUtils.isEmpty(tradePwd)) {
                        showToast(getString(ResourceIds.string.ft_trade_pwd_waring), true);
                    } else {
                        phoneNumStr = phoneNumber;

                        try {
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            JSONObject obj = new JSONObject();
                            obj.put(CUST_ID, custId);
                            obj.put(EMIALL_ADDRESS, "");
                            // The password is not sent as typed: the output of
                            // PasswordEncryptor.encrypt is upper-cased with the default locale
                            // before it goes into the DTO.
                            obj.put(TRADE_PWD, PasswordEncryptor.encrypt(tradePwd).toUpperCase(Locale.getDefault()));
                            obj.put(MOBILE_TEL_NO, phoneNumber);
                            obj.put(THS_ACCOUNT, thsAccount);
                            // The whole DTO travels as one JSON string under a single form key,
                            // and the SMS code goes beside it under its own key.
                            paramsMap.put(UPDATE_CUSACCON_INFO_DTO, obj.toString());
                            paramsMap.put(SMS_RANDOM, verificationCode);


                            String url = StringUtils.getFullUrl("/rs/tradeacc/modifymobile/verify/sms");
                            final RequestParams params = new RequestParams();
                            params.url = url;
                            params.requestMethod = 1;
                            params.requestType = 100;
                            params.params = paramsMap;
                            // This fragment is the listener, so the verify reply arrives in onData
                            // and onError below.
                            RequestSender.sendRequest(params, this, getActivity(), true);
                        } catch (JSONException e) {
                            // A JSONException can come only from obj.put above; it is logged, no
                            // request is sent, and the tap has no visible effect.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /*
     * 按钮点击事件监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.id.comfirm_btn) {
            checkScanInfo();
        } else if (id == ResourceIds.id.ft_forget_password_resend_checkcode) {
            reSendCode();
            // Runs whether or not reSendCode passed its checks, so every tap on resend empties the
            // code field and, through the watcher, disables confirm.
            mVerificationCodeET.setText("");// 重新发送验证码，置空编辑框。
        } else if (id == ResourceIds.id.left_btn) {
            StringUtils.closeInput(getActivity(), getActivity().getCurrentFocus());
            onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the page is hosted in FundTradeActivity the whole activity is closed; otherwise the
        // page is popped from the back stack. It returns true in both cases.
        if (getActivity() instanceof FundTradeActivity) {
            getActivity().finish();
        } else {
            FragmentManager fm = getFragmentManager();
            fm.popBackStack();
        }
        return true;
    }



    @Override
    public void onData(byte[] data, String action) {
        // A null body is reported as a response error, and no other state changes.
        if (data == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.string.ft_response_error_tip), false);
            }
        } else {
            String result;
            try {
                // utf-8 is a charset every Java platform must support, so the
                // UnsupportedEncodingException branch is there only because the constructor
                // declares it.
                result = new String(data, "utf-8");
                if (isAdded()) {
                    JSONObject resultJson = new JSONObject(result);

                    String code = resultJson.optString(CODE);
                    String message = resultJson.optString(MESSAGE);

                    // An empty message shows the generic response error, and the code check below
                    // still runs on its own afterwards.
                    if (TextUtils.isEmpty(message)) {
                        showToast(getString(ResourceIds.string.ft_response_error_tip), false);
                    }

                    if (SUCCUESS_CODE.equals(code)) {
                        showToast(message, true);
                        // On success the cached user-info JSON is updated by plain text
                        // replacement: every occurrence of the old number in that string becomes
                        // the new one. The string is then saved, and the in-memory account info is
                        // set to match before the page closes.
                        String oldPhoneNum = FundTradeActivity.accountInfo.getMobileNumber();
                        String oldMobile = RequestSender.getUserInfoJson();
                        oldMobile = oldMobile.replace(oldPhoneNum, phoneNumStr);
                        RequestSender.saveUserInfoJson(oldMobile);
                        FundTradeActivity.accountInfo.setMobileNumber(phoneNumStr);
                        onBackPressed();
                    } else {
                        showToast(message, true);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    showToast(getString(ResourceIds.string.ft_response_error_tip), false);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public void onProgress(int actionId, String url) {

    }

    @Override
    public void onError(Object actionId, String data) {
        // Transport failures only show a toast; the confirm button keeps its state, so the user
        // can submit again.
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any of the three fields, so the button state always reflects
        // the current text.
        if (isAllInfoFillIn()) {
            setNextStepButtonClickable(true);
        } else {
            setNextStepButtonClickable(false);
        }
    }
}
