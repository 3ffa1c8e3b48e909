/*
 * Runs the SMS-code step of binding a bank card. onCreate reads the phone number from the
 * arguments, and onCreateView fills the screen and starts a one-second countdown. The resend link
 * restarts the countdown and asks the server for a new code. The next button posts the typed code
 * with the account details. The add-card reply returns through onResponse or onRequestError, which
 * close the loading tip and show the outcome, while the resend reply goes to a separate
 * SmsCodeCallback. The static accessors expose countdownTimer, countdownSeconds, resendView and
 * the handler to other code, and onDestroyView cancels the timer.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddCardHandler;
import unnamed.CountdownTask;
import unnamed.SmsCodeCallback;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.NumberUtils;
import unnamed.StringUtils;

/**
 * The lint suppression covers the handler field, an AddCardHandler built with a reference to this
 * fragment and the main looper.
 */
@SuppressLint("HandlerLeak")
public class AddBankCardThirdFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, RequestCallback {
    private TextView titleView = null;
    private TextView phoneTipView = null;
    private EditText codeInput = null;
    private TextView resendView = null;
    private Button nextButton = null;
    private String phoneNumber = null;
    /**
     * Null until the first startTimer and set back to null by stopTimer, so a cancelled Timer,
     * which accepts no new tasks, is never scheduled again.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left on the resend countdown; starts at 60, and resendCode resets it to 60 before
     * each new countdown.
     */
    private int countdownSeconds = 60;
    // 主线程handler
    private Handler handler = new AddCardHandler(this, Looper.getMainLooper());
    /**
     * Filled in addBankCard from FundTradeActivity.accountInfo, or from AppUtils when that static
     * is null; its trade password and risk rate go into the add-card request.
     */
    private AccountInfo accountInfo = null;

    /**
     * Post-decrement returns the value before the step, so with 60 left it returns 60 and leaves
     * 59.
     */
    public static int decrementCountdown(AddBankCardThirdFragment fragment) {
        return fragment.countdownSeconds--;
    }

    /**
     * Returns the value just stored so a caller can assign and use it in one expression.
     */
    public static int setCountdownSeconds(AddBankCardThirdFragment fragment, int seconds) {
        fragment.countdownSeconds = seconds;
        return seconds;
    }

    public static int getCountdownSeconds(AddBankCardThirdFragment fragment) {
        return fragment.countdownSeconds;
    }

    public static TextView getResendView(AddBankCardThirdFragment fragment) {
        return fragment.resendView;
    }

    public static void stopCountdown(AddBankCardThirdFragment fragment) {
        fragment.stopTimer();
    }

    public static Handler getHandler(AddBankCardThirdFragment fragment) {
        return fragment.handler;
    }

    public static void startCountdown(AddBankCardThirdFragment fragment) {
        fragment.startTimer();
    }

    /**
     * A null bundle leaves phoneNumber null, and initContent then passes that null to
     * StringUtils.formatPhoneNumber.
     */
    private void loadPhoneNumber( Bundle arg ) {
        if( arg != null ) {
            phoneNumber = arg.getString( "bundle_phone_number" );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the number is ready when initContent builds the tip text.
        this.loadPhoneNumber( this.getArguments() );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate( R.layout.fragment_reset_trade_pwd_third, container, false );

        rootView.findViewById( R.id.fragment_reset_trade_pwd_back ).setOnClickListener( this );
        rootView.findViewById(R.id.fragment_reset_trade_pwd_right_button).setVisibility(View.GONE);
        titleView = (TextView)rootView.findViewById(R.id.fragment_reset_trade_pwd_title);
        phoneTipView = (TextView)rootView.findViewById( R.id.fragment_reset_trade_pwd_phone_tip );
        codeInput = (EditText)rootView.findViewById( R.id.fragment_reset_trade_pwd_input_code );
        resendView = (TextView)rootView.findViewById( R.id.fragment_reset_trade_pwd_retrieve_code );
        nextButton = (Button)rootView.findViewById( R.id.fragment_reset_trade_pwd_next_button );

        // Must follow the findViewById calls, since it writes to those views and starts the
        // countdown as soon as the screen is built.
        initContent();

        resendView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        //resend button init state are not clickable
        resendView.setClickable( false );

        codeInput.setOnFocusChangeListener( this );
        
        return rootView;
    }

    /**
     * Skipped when the fragment is not attached, because getString needs the host activity; in
     * that case the countdown does not start either.
     */
    private void initContent() {
        if( this.isAdded() ) {
            titleView.setText(this.getString(R.string.add_bankcard_bind_success_next));
            nextButton.setText("完成");
            String phoneTip = String.format( this.getString(R.string.code_detail_tip3), StringUtils.formatPhoneNumber(phoneNumber) );
            phoneTipView.setText( phoneTip );
            startTimer();
        }
    }

    /**
     * Reuses the live Timer if one exists and schedules a CountdownTask that runs at once and then
     * every 1000 ms.
     */
    private void startTimer() {
        if( countdownTimer == null ) {
            countdownTimer = new Timer( "forgetpassword_checkcode" );
        }

        countdownTimer.schedule(new CountdownTask(AddBankCardThirdFragment.this), 0L, 1000L);
    }

    /**
     * Cancels every task on the timer and drops the reference, so the next startTimer builds a
     * fresh Timer.
     */
    private void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void onClick(View v) {
        // Lets the base class report the view's tag as a click event before the id is handled.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.fragment_reset_trade_pwd_back:
                // Hides the soft keyboard for this window, then returns to the previous back-stack
                // entry.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
                getFragmentManager().popBackStack();
                break;
            case R.id.fragment_reset_trade_pwd_next_button:
                submitCode( v );
                break;
            case R.id.fragment_reset_trade_pwd_retrieve_code:
                resendCode();
                break;
        }
    }

    /**
     * Does nothing when detached, since getActivity would then be null.
     */
    private void submitCode( View v ) {
        if( this.isAdded() ) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Whitespace-only input counts as empty: "  " trims to "" and shows the empty-code
            // toast instead of sending.
            if ("".equals(codeInput.getText().toString().trim())) {
                showToast(getString(R.string.error_code_cannot_empty_tip), false);
                return;
            }

            //提交
            this.reportClickEvent( "add_bankcard_second_step_over_onclick" );
            // The trimmed code is sent, so "1234 " goes out as "1234".
            this.addBankCard(codeInput.getText().toString().trim());
        }
    }

    /**
     * With no network only a toast is shown and the countdown is left as it is.
     */
    private void resendCode() {
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.error_network_inavailable), false);
        } else {

            reportClickEvent( "add_bankcard_resend_code_onclick" );// 添加银行卡页面点击重新发送验证码
            // The countdown restarts before the request is sent, so it runs even if the SMS
            // request later fails.
            countdownSeconds = 60;
            startTimer();

            this.requestSmsCode();
        }
    }

    /**
     * 功能：发送短信验证码
     */
    private void requestSmsCode() {
        // The whole open-account JSON is sent as one string under strRsOpenInfoDTO.
        JSONObject object = HttpClient.getOpenAccountInfo();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("strRsOpenInfoDTO", object.toString());

        // AppConfig.usePort8443 chooses the port 8443 form of the host; addBankCard makes the same
        // choice.
        String url = AppConfig.usePort8443 ? "https://trade.example:8443" : "https://trade.example";
        url += "/rs/tradeacc/addTradeAcc/init";

        RequestParams params = new RequestParams();
        params.url = url;
        params.requestType = 1;
        params.paramMap = paramMap;
        // The reply goes to SmsCodeCallback rather than to this fragment, so onResponse here sees
        // only the add-card reply.
        HttpClient.request( params, new SmsCodeCallback( this ), this.getActivity(), false );
    }

    private void showServiceUnavailable() {
        if( this.isAdded() ) {
            showToast(getString(R.string.error_remote_service_inavailable), false);
        }
    }

    /**
     * 功能：添加银行卡
     * @param randomCode
     */
    private void addBankCard( String randomCode ) {
		/* 校验随机码 */
        if( StringUtils.isEmpty( randomCode ) ) {
            // An empty code returns silently with no toast; submitCode already rejects empty input
            // before calling.
            return;
        }

        if( this.isAdded() ) {
            // Prefers the account held on FundTradeActivity and falls back to
            // AppUtils.getAccountInfo only when that is null.
            this.accountInfo = FundTradeActivity.accountInfo;
            if(accountInfo == null) {
                accountInfo = AppUtils.getAccountInfo(getActivity());
            }
            // optString turns any missing key into an empty string, so absent fields are sent as
            // "" instead of throwing.
            JSONObject json = HttpClient.getOpenAccountInfo();
            JSONObject object = new JSONObject();
            try {
                object.put( "identityTypeInBank", json.optString( "certificateType" ) );// 证件类型
                object.put("identityNoInBank", json.optString( "certificateNo" ) );
                object.put("bankCode", json.optString( "bankCode" ));
                object.put("bankName", json.optString( "bankName" ));
                object.put("bankAccount", json.optString( "bankAccount" ) );
                object.put("branchProvince", json.optString( "branchProvince" ));
                object.put("branchCity", json.optString("branchCity"));
                object.put("capitalMethod", json.optString("capitalMethod"));
                // The bank account name comes from investorName in the open-account data.
                object.put("bankAccountName", json.optString("investorName"));
                object.put("bankMP", json.optString("bankMP"));
                // These two values come from accountInfo, not from the open-account JSON.
                object.put("tradePassword", accountInfo.getTradePassword());
                object.put("clientRiskRate", accountInfo.getClientRiskRate());
                object.put("operator", json.optString("operator"));
                object.put("thsBranchCode", json.optString("thsBranchCode"));

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put( "userId", AppUtils.getUserId(this.getActivity()) );
                paramMap.put( "SMSRandom", randomCode);
                paramMap.put( "rsPayConnectDTO", object.toString() );
                String url = AppConfig.usePort8443 ? "https://trade.example:8443" : "https://trade.example";
                url += "/rs/tradeacc/addTradeAcc";

                RequestParams params = new RequestParams();
                params.url = url;
                params.requestType = 1;
                // businessCode is set on this request only, not on the SMS request.
                params.businessCode = 100;
                params.paramMap = paramMap;

                // The tip dialog appears only after the JSON is built, so a JSONException leaves
                // no dialog open; onResponse and onRequestError close it.
                showTipDialogSafe( getString( R.string.add_card_submit ), getString( R.string.dialog_loading_tip ) );
                // This fragment is the callback, so the reply arrives in onResponse or
                // onRequestError.
                HttpClient.request( params, this, this.getActivity(), false );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestError(Object error, String flag) {
        // Closes the tip before the attachment check, so it is dismissed even after the fragment
        // has been detached.
        hideTipDialog();

        if( this.isAdded() ) {
            showToast(getString(R.string.error_network_inavailable), false);
        }
    }


    @Override
    public void onResponse(byte[] buf, String flag) {
        hideTipDialog();

        // A null body is shown as the remote service being unavailable rather than passed on to
        // parsing.
        if (buf == null) {
            showServiceUnavailable();
            return;
        }


        handleAddCardResponse(buf, flag);
    }

    /**
     * Decodes with the platform default charset. A missing "code" key throws and is only logged,
     * so the user sees nothing; a missing "message" reads as empty. On success, tradeFlag is bumped as a string counter,
     * e.g. "3" becomes "4", and the account-changed notice is sent even when detached. Only the UI
     * steps need the fragment attached.
     */
    private void handleAddCardResponse( byte[] buf, String flag) {
        String result = new String(buf);
        if (result != null) {
            JSONObject json;
            try {
                json = new JSONObject(result);
                String code = json.getString( "code" );
                String msg = json.optString( "message" );

                if (ResponseCodes.SUCCESS.equals(code)) {
                    int val = NumberUtils.parseInt(FundTradeActivity.tradeFlag);
                    FundTradeActivity.tradeFlag = (++val) + "";
                    AppUtils.notifyAccountChanged();
                    if( this.isAdded() ) {
                        this.reportClickEvent("add_bankcard_add_card_success_onclick");//添加银行卡成功点击次数
                        showToast("√添加银行卡成功", false);
                        // With flag 0, popBackStack removes the entries above the one named
                        // bankCardManager and leaves that entry on top.
                        getFragmentManager().popBackStack("bankCardManager", 0);
                    }
                }else if ("8997".equals(code)) {
                    if( this.isAdded() ) {
                        showToast(getString(R.string.card_fill_error), false);
                    }
                }else if ("8996".equals(code)) {
                    if( this.isAdded() ) {
                        showToast(getString(R.string.bank_not_support), false);
                    }
                }else {
                    if( this.isAdded() ) {
                        showToast(msg, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires each time the code box gains focus, so focusing it repeatedly reports several
        // events.
        if( hasFocus ) {
            reportClickEvent( "add_bankcard_code_input_onclick" );// 点击输入短信验证码
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown along with the view, so no countdown task keeps running once the
        // view is destroyed.
        stopTimer();
    }

}
