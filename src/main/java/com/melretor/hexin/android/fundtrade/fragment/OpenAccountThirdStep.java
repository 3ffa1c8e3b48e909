/*
 * Drives the SMS verification step of account opening, from the first countdown to opening the
 * success page. Arguments read in onCreate fill the views, and populateViews starts a one-second
 * countdown timer. For the allinpay path, the Next button submits the entered code to the allinpay
 * card-result endpoint directly. Otherwise it starts a one-second QueryPollTask timer; the
 * pay/connect/query reply goes to handleConnectResult, and a "000" code submits to the plain
 * card-result endpoint. Replies to both submit requests and to the query come back through
 * onResponse and onRequestError and are routed by URL substring. onDestroyView cancels both
 * timers.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BankErrorListener;
import unnamed.CannotReceiveListener;
import unnamed.ConnectErrorRunnable;
import unnamed.ConnectInitCallback;
import unnamed.CountdownTimerTask;
import unnamed.HttpClient;
import unnamed.LinkSpanClickListener;
import unnamed.QueryPollTask;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResendOptionsListener;
import unnamed.ResponseCodes;
import unnamed.SmsRequestCallback;
import unnamed.StringUtils;
import unnamed.ThirdStepHandler;

/**
 * 开户第三步
 */
@SuppressLint("HandlerLeak")
public class OpenAccountThirdStep extends BaseFragment implements View.OnClickListener, RequestCallback {

    private ImageView backButton = null;
    private ImageView helpButton = null;

    private TextView phoneText = null;
    private EditText codeInput = null;
    private TextView resendText = null;
    private Button nextButton = null;
    private TextView cannotReceiveText = null;

    /**
     * Filled only from the fragment arguments in loadArguments; each stays null when its key or
     * the whole bundle is absent.
     */
    private String tel = null;
    private String custId = null;
    private String seq = null;
    private String branchBank = null;
    private String mobUp = null;
    private String capitalMethod = null;
    private String bankCode = null;

    /**
     * Non-null only while polling runs; startQueryPolling checks it, so at most one QueryPollTask
     * is scheduled at a time.
     */
    private Timer queryTimer = null;
    /**
     * Created lazily and shared by every countdown start; cancelCheckTimer nulls it because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer checkCodeTimer = null;
    /**
     * Countdown length in seconds, set back to 60 by resendCode before the countdown timer is
     * restarted.
     */
    private int countdown = 60;
    /**
     * Cleared to 0 by every cancelQueryPolling call.
     */
    private int queryAttempts = 0;
    /**
     * Counts query requests that failed at network level, so onRequestError shows its toast only
     * on the first failure of a polling run; startQueryPolling resets it.
     */
    private int queryPollCount = 0;
    /**
     * Counts query replies whose respCode is not "000", so ConnectErrorRunnable is posted only
     * once per polling run; startQueryPolling resets it.
     */
    private int connectFailCount = 0;

    /**
     * Not used on this page except to be passed on to the success fragment.
     */
    private String password = null;

    // 是不是通联
    private boolean isAllInpay = true;

    /**
     * Bound to the main looper, so runnables posted from handleConnectResult run on the UI thread.
     */
    private Handler handler = new ThirdStepHandler(this, Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page type is set only when this fragment is hosted outside FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setPageType(8);
        }
        Bundle bundle = getArguments();
        // Runs before onCreateView, so populateViews already sees tel and capitalMethod.
        loadArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_account_third_step, container, false);

        // 界面控件初始化
        backButton = (ImageView) view.findViewById(R.id.goback_imageview);
        helpButton = (ImageView) view.findViewById(R.id.card_news_imageview);
        phoneText = (TextView) view.findViewById(R.id.showSelectedMobile_textview);
        codeInput = (EditText) view.findViewById(R.id.openaccount_checkcode_edittext);
        resendText = (TextView) view.findViewById(R.id.checkcode_Resend_textview);
        nextButton = (Button) view.findViewById(R.id.next_step_btn);
        cannotReceiveText = (TextView) view.findViewById(R.id.cannot_receive_checkcode_textview);

        // Called after every findViewById so the fields it uses are set; it also starts the first
        // countdown.
        populateViews();

        // 设置监听器
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        resendText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cannotReceiveText.setOnClickListener(this);
        // Resend starts unclickable while the initial countdown runs.
        resendText.setClickable(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both timers are stopped so their tasks stop firing once the views are gone.
        cancelCheckTimer();
        cancelQueryPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 加载参数
     *
     * @param bundle bundle
     */
    private void loadArguments(Bundle bundle) {
        // With no bundle every field stays null and isAllInpay keeps its default of true.
        if (bundle != null) {
            tel = bundle.getString("tel");
            custId = bundle.getString("custid");
            seq = bundle.getString("seq");
            branchBank = bundle.getString("branchbank");
            // Bundle.getBoolean returns false for a missing key, so a bundle without "isallInpay"
            // selects the polling path.
            isAllInpay = bundle.getBoolean("isallInpay");
            mobUp = bundle.getString("mobup");
            capitalMethod = bundle.getString("capitalmethod");
            password = bundle.getString("password");
            bankCode = bundle.getString("bankcode");
        }
    }

    /**
     * 初始化界面数据
     */
    private void populateViews() {
        if (isAdded()) {
            // tel is formatted into the resource string; a null tel is printed as "null" by
            // String.format.
            phoneText.setText(String.format(getString(R.string.text_open_acccount_message), tel));

            // The cannot-receive link is shown only when capitalMethod is exactly "1"; null or any
            // other value hides it.
            if ("1".equals(capitalMethod)) {
                cannotReceiveText.setVisibility(View.VISIBLE);
            } else {
                cannotReceiveText.setVisibility(View.GONE);
            }

            // Each call schedules one more CountdownTimerTask on the shared timer.
            startCountdownTimer();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.goback_imageview) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            getFragmentManager().popBackStack();
        } else if (vid == R.id.card_news_imageview) {
            openHelpFragment(v);
        } else if (vid == R.id.checkcode_Resend_textview) {
            reportClickEvent("openaccount_checkcode_onclick");
            // When mobUp is "1" the user chooses between resending and switching verification
            // method; otherwise the code is resent straight away.
            if ("1".equals(mobUp)) {
                showResendOptions();
            } else {
                resendCode();
            }
        } else if (vid == R.id.next_step_btn) {
            onNextClicked(v);
        } else if (vid == R.id.openaccount_checkcode_edittext) {
            reportClickEvent("openaccount_checkcode_onclick");
        } else if (vid == R.id.cannot_receive_checkcode_textview) {
            showCannotReceiveDialog();
        }
    }

    /**
     * 打开帮助页面
     */
    private void openHelpFragment(View v) {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        Fragment smsVerifyHelpFragment = new OpenAccountHelpFragment();
        smsVerifyHelpFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.content_frame, smsVerifyHelpFragment);
        fragmentTransaction.addToBackStack("third");
        fragmentTransaction.commit();

    }

    /**
     * 下一步按钮单击事件
     */
    private void onNextClicked(View v) {
        // 隐藏软键盘
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        reportClickEvent("openaccount_third_next_step_onclick");
        // The empty check uses the untrimmed text, so input of only spaces passes here and is
        // trimmed to "" when submitted.
        if ("".equals(codeInput.getText().toString()) && isAdded()) {
            showToast(getString(R.string.message_input_phone_check_code_2), true);
        } else if (!isAllInpay) {
            // 非通联轮询
            startQueryPolling();
        } else {
            // 通联不轮询，直接验证
            submitCardInfo(buildResultUrl(true), codeInput.getText().toString().trim(), "");
        }
    }

    /**
     * 打开验证方式切换、重新发送选择对话框
     */
    private void showResendOptions() {
        // ResendOptionsListener gets this fragment and handles the chosen option.
        showOptionsDialog(getActivity(), "未收到验证码", new String[]{
                "重新发送", "切换验证方式"}, new ResendOptionsListener(this));
    }

    /**
     * 重新发送验证码
     */
    private void resendCode() {
        // The network toast shows only when the fragment is attached; otherwise the resend goes
        // ahead.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isAdded()) {
            showToast(getString(R.string.netword_not_enable), true);
        } else {
            reportClickEvent("openaccount_resend_checkcode_onclick");
            // The countdown restarts at 60 seconds before the timer is scheduled again and the new
            // code is requested.
            countdown = 60;
            startCountdownTimer();
            // 通联与非通联重新发送手机验证码的接口不同
            if (isAllInpay) {
                // The allinpay path resends through the connect-init endpoint; the other path uses
                // the SMS endpoint.
                requestConnectInit();
            } else {
                requestSms();
            }
        }
    }

    /**
     * 打开开户电话验证界面
     */
    private void openPhoneCheck() {
        reportClickEvent("openaccount_third_goto_phonecheck_onclick");
        // Carries the same keys loadArguments reads, except mobup, password and bankcode.
        Bundle bundle = new Bundle();
        bundle.putString("tel", tel);
        bundle.putString("custid", custId);
        bundle.putString("seq", seq);
        bundle.putString("branchbank", branchBank);
        bundle.putBoolean("isallInpay", isAllInpay);
        bundle.putString("capitalmethod", capitalMethod);

        FragmentTransaction fragmentTransaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        Fragment openAccountPhoneCheckFragment = new OpenAccountPhoneCheckFragment();
        openAccountPhoneCheckFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.content_frame, openAccountPhoneCheckFragment);
        fragmentTransaction.addToBackStack("phonecheck");
        fragmentTransaction.commit();
    }

    /**
     * 打开验证码帮助界面
     */
    private void openBrowser(String url) {
        // The browser opens only while attached and only for a non-null url.
        if (isAdded() && getActivity() != null && url != null) {
            Intent intent = new Intent(getActivity(), Browser.class);
            intent.putExtra("title", "验证码帮助");
            intent.putExtra("html", url);

            getActivity().startActivity(intent);
        }
    }

    /**
     * 显示不能接收验证码提示对话框
     */
    private void showCannotReceiveDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View cannotReceiveLayout = factory.inflate(
                R.layout.frag_can_not_receive_sms_dialog, null);
        TextView linkifyText = (TextView) cannotReceiveLayout.
                findViewById(R.id.openaccount_cannot_receive_text_link);
        // The link spans are rewritten before the dialog shows the layout.
        linkifyText(linkifyText);
        showViewDialog(getActivity(), "无法收到验证码",
                cannotReceiveLayout, "知道了", new CannotReceiveListener(this));
    }

    /**
     * 打开在用短信应用发送短信
     */
    private void openSmsApp() {
        Uri smsToUri = Uri.parse("smsto:1069000000000");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "DG");
        startActivity(intent);
    }

    /**
     * 启动倒计时定时任务
     */
    private void startCountdownTimer() {
        // The timer is created only on first use or after cancelCheckTimer; later calls reuse it.
        if (checkCodeTimer == null) {
            checkCodeTimer = new Timer("openaccount_checkcode");
        }
        // A delay of 0 and a period of 1000 ms make the first tick run at once, then once a
        // second.
        checkCodeTimer.schedule(new CountdownTimerTask(this), 0, 1000);
    }

    /**
     * 取消倒计时定时任务
     */
    private void cancelCheckTimer() {
        if (checkCodeTimer != null) {
            checkCodeTimer.cancel();
            checkCodeTimer = null;
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestSms() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobileTelNo", tel);
        // useAlternateServer selects the same host on port 8443; the same switch is used for every
        // endpoint in this class.
        String url = AppConfig.useAlternateServer
                ? "https://trade.invest.example:8443" + "/rs/reg/open2/get/sms"
                : "https://trade.invest.example" + "/rs/reg/open2/get/sms";
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 0;
        requestParams.timeout = 100;
        requestParams.params = params;

        // The reply goes to SmsRequestCallback, not to this fragment's onResponse.
        HttpClient.sendRequest(requestParams, new SmsRequestCallback(this),
                getActivity(), false);
    }

    /**
     * 支付连接查询结果处理
     *
     * @param jsonObject 返回的数据
     */
    private void handleConnectResult(JSONObject jsonObject) {
        try {
            // Expects singleData.hfywResult to be a non-empty array and reads only its first
            // element; a missing key or empty array throws JSONException, which is caught below,
            // and polling keeps running.
            JSONObject singleData = jsonObject.getJSONObject("singleData");
            JSONArray jsonArray = singleData.getJSONArray("hfywResult");
            JSONObject item = jsonArray.getJSONObject(0);
            String respCode = item.getString("respCode");
            // A blank or literal "null" respCode returns before cancelQueryPolling, so the timer
            // keeps polling and the tip dialog stays open.
            if (!isAdded() || respCode == null
                    || "".equals(respCode) || "null".equals(respCode)) {
                return;
            }
            // 查询成功
            if ("000".equals(respCode)) {
                // On "000" the dialog is hidden and polling is stopped before the card result is
                // submitted, so later ticks cannot submit it again.
                hideTipDialog();
                cancelQueryPolling();
                String capitalAcco = item.getString("capitalAcco");
                // 关联结果校验
                submitCardInfo(buildResultUrl(false),
                        codeInput.getText().toString().trim(), capitalAcco);
            } else {
                hideTipDialog();
                // Any other respCode stops polling; the error runnable is posted only when this is
                // the first failure since startQueryPolling.
                connectFailCount++;
                cancelQueryPolling();
                if (connectFailCount == 1) {
                    handler.post(new ConnectErrorRunnable(this, item));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交银行卡信息和验证码，验证结果
     */
    private void submitCardInfo(String url, String random, String capitalAcco) {
        // The check dialog shows only while attached, but the request is sent either way.
        if (isAdded()) {
            showTipDialogSafe(getString(R.string.dialog_message_card_check),
                    getString(R.string.cancel));
        }

        // The stored open-account data supplies most DTO fields; optString gives "" for missing
        // keys, while get throws for a missing bankMP or tradePassword, which ends filling early,
        // though the request is still sent with what was filled.
        JSONObject singleData = HttpClient.getOpenInfo();
        JSONObject rsPayConnectDTO = new JSONObject();
        try {
            rsPayConnectDTO.put("identityTypeInBank", "0");
            rsPayConnectDTO.put("identityNoInBank", singleData.optString("certificateNo"));
            rsPayConnectDTO.put("bankCode", singleData.optString("bankCode"));
            rsPayConnectDTO.put("bankName", singleData.optString("bankName"));
            rsPayConnectDTO.put("bankAccount", singleData.optString("bankAccount"));
            rsPayConnectDTO.put("branchProvince", singleData.optString("branchProvince"));
            rsPayConnectDTO.put("branchCity", singleData.optString("branchCity"));
            // A null branchBank argument is sent as an empty string.
            if (branchBank == null) {
                rsPayConnectDTO.put("branchBank", "");
            } else {
                rsPayConnectDTO.put("branchBank", branchBank);
            }

            rsPayConnectDTO.put("capitalMethod", singleData.optString("capitalMethod"));
            rsPayConnectDTO.put("bankAccountName", singleData.optString("investorName"));
            rsPayConnectDTO.put("telNo", "");
            rsPayConnectDTO.put("bankMP", singleData.get("bankMP"));
            rsPayConnectDTO.put("tradePassword", singleData.get("tradePassword"));
            rsPayConnectDTO.put("clientRiskRate", "1");
            rsPayConnectDTO.put("capitalAcco", capitalAcco);
            rsPayConnectDTO.put("operator", StringUtils.getOperator(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // SMSRandom carries the trimmed code typed by the user on both the allinpay and polling
        // paths.
        params.put("SMSRandom", random);
        params.put("rsPayConnectDTO", rsPayConnectDTO.toString());
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 1;
        requestParams.timeout = 100;
        requestParams.params = params;

        // This fragment is the callback, so dispatchResponse sees the card-result reply and opens
        // the success page on success.
        HttpClient.sendRequest(requestParams, OpenAccountThirdStep.this,
                getActivity(), false);
    }

    /**
     * 调用支付连接初始化接口
     */
    private void requestConnectInit() {
        String url = AppConfig.useAlternateServer
                ? "https://trade.invest.example:8443" + "/rs/reg/open2/pay/connect/init"
                : "https://trade.invest.example" + "/rs/reg/open2/pay/connect/init";

        // custId is added to the stored open info, which is passed to fillOpenInfo and then
        // serialised into the request.
        JSONObject jsonObject = HttpClient.getOpenInfo();
        try {
            jsonObject.put("custId", custId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.fillOpenInfo(jsonObject);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("strRsOpenInfoDTO", jsonObject.toString());

        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.requestMethod = 1;
        requestParams.timeout = 100;
        requestParams.params = params;

        HttpClient.sendRequest(requestParams, new ConnectInitCallback(this), getActivity(), false);
    }

    /**
     * 开始轮询验证是否已经支付成功
     */
    private void startQueryPolling() {
        // Both failure counters restart for each Next press; the timer null check keeps a second
        // press during polling from adding another task. The first tick runs after 1 s, then every
        // 1 s.
        queryPollCount = 0;
        connectFailCount = 0;
        if (queryTimer == null) {
            queryTimer = new Timer("requestQY");
            queryTimer.schedule(new QueryPollTask(this), 1000, 1000);
        }
    }

    /**
     * 查询支付连接结果
     */
    private void queryPayConnect() {
        // The checking dialog is shown again on every poll while attached.
        if (isAdded()) {
            showTipDialogSafe(getString(R.string.checking),
                    getString(R.string.cancel));
        }
        String url = AppConfig.useAlternateServer
                ? "https://trade.invest.example:8443" + "/rs/reg/pay/connect/query"
                : "https://trade.invest.example" + "/rs/reg/pay/connect/query";

        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seq", seq);
            jsonObject.put("operator", StringUtils.getOperator(this.getActivity()));
            params.put("rsPayConnectDTO", jsonObject.toString());

            RequestParams requestParams = new RequestParams();
            requestParams.url = url;
            requestParams.requestMethod = 1;
            requestParams.timeout = 100;
            requestParams.params = params;

            // Replies come back to onResponse, which leaves the dialog open for this URL so
            // handleConnectResult can decide when to hide it.
            HttpClient.sendRequest(requestParams, this, getActivity(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把文字中的链接替换为自定义的点击处理
     *
     * @param linkText 显示文字
     */
    private void linkifyText(TextView linkText) {
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = linkText.getText();
        // Only Spannable text, such as text styled from a resource, can hold URLSpans; plain text
        // is left unchanged.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans drops every copied span, so only the replacement click spans are put
            // back, each at its original URLSpan start and end.
            style.clearSpans();

            for (URLSpan url : urls) {
                LinkSpanClickListener myURLSpan = new LinkSpanClickListener(this, url);
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            linkText.setText(style);
        }
    }

    /**
     * 请求返回网络异常提示
     */
    private void showNetworkError() {
        if (isAdded()) {
            showToast(getString(R.string.access_remote_service_exception), true);
        }
    }

    /**
     * 获取验证支付结果URL
     *
     * @param isAllinpay 是否通联
     * @return 验证结果URL
     */
    private String buildResultUrl(boolean isAllinpay) {
        String url = "";
        if (isAllinpay) {
            url = "/rs/reg/open2/card/result/allinpay";
        } else {
            url = "/rs/reg/open2/card/result";
        }
        // For example, buildResultUrl(false) with useAlternateServer gives the 8443 host plus
        // "/rs/reg/open2/card/result". Both paths contain that substring, so the contains checks
        // in handleResponse match either one.
        return AppConfig.useAlternateServer ? "https://trade.invest.example:8443" + url
                : "https://trade.invest.example" + url;
    }

    /**
     * 跳转到开户成功界面
     */
    private void openSuccessFragment(String custId) {
        Bundle bundle = new Bundle();
        // The customer id comes from this fragment's arguments, passed in by dispatchResponse.
        bundle.putString("cust_id", custId);
        bundle.putString("password", password);

        FragmentTransaction fragmentTransaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        Fragment openAccountSecondFragment = new OpenAccountSuccessFragment();
        openAccountSecondFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.content_frame, openAccountSecondFragment);
        fragmentTransaction.addToBackStack("third");
        fragmentTransaction.commit();
    }

    /**
     * 显示错误提示对话框
     */
    private void showTipDialog(String errorMsg, String bankCode) {
        // BankErrorListener receives bankCode for the "how to solve" choice.
        showConfirmDialog(getActivity(), errorMsg,
                "如何解决", "知道了", new BankErrorListener(this, bankCode));
    }

    /**
     * 停止验证结果轮询
     */
    public void cancelQueryPolling() {
        // This can be called when no polling is running; it only resets the counter.
        queryAttempts = 0;
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    @Override
    public void onRequestError(Object tag, String url) {
        hideTipDialog();
        // Each query failure stops polling, and the toast shows only for the first failure of a
        // run, so failures from requests already in flight stay silent.
        if (url.contains("/rs/reg/pay/connect/query")) {
            queryPollCount++;
            cancelQueryPolling();
            if (queryPollCount == 1 && isAdded()) {
                showToast(getString(R.string.netword_not_enable), true);
            }
        } else {
            if (isAdded()) {
                showToast(getString(R.string.netword_not_enable), true);
            }
        }
    }

    @Override
    public void onResponse(byte[] responseBytes, String url) {
        if (responseBytes == null) {
            hideTipDialog();
            showNetworkError();
        } else {
            // For the query URL the dialog stays open; handleConnectResult hides it once a
            // non-blank respCode arrives.
            if (!url.contains("/rs/reg/pay/connect/query")) {
                hideTipDialog();
            }
            handleResponse(responseBytes, url);
        }
    }

    /**
     * 处理服务器请求的返回结果
     *
     * @param data 返回的数据
     * @param url  请求地址
     */
    private void handleResponse(byte[] data, String url) {
        // Decoded with the platform default charset.
        String jsonContent = new String(data);
        if (jsonContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonContent);
                // A reply without code or message throws here; the catch below only logs it, so
                // the user sees nothing.
                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                if (ResponseCodes.SUCCESS.equals(code)) {
                    // 调用接口请求成功
                    if (isAdded()) {
                        dispatchResponse(jsonObject, url);
                    }
                } else {
                    // Codes 8997 and 8996 get their own toasts only for either card-result
                    // endpoint; for other URLs they fall through to the generic handling.
                    if (url.contains("/rs/reg/open2/card/result") && "8997".equals(code)) {
                        if (isAdded()) {
                            showToast(getString(R.string.sms_send_too_much), true);
                        }
                    } else if (url.contains("/rs/reg/open2/card/result") && "8996".equals(code)) {
                        if (isAdded()) {
                            showToast(getString(R.string.cannot_resend_sms), true);
                        }
                    } else {
                        // Any other error from the query endpoint hides the dialog and stops
                        // polling before the message is shown.
                        if (url.contains("/rs/reg/pay/connect/query")) {
                            hideTipDialog();
                            cancelQueryPolling();
                        }
                        if (isAdded()) {
                            // Card-result errors open the bank error dialog when a bankCode
                            // argument was given; every other error is shown as a toast.
                            if (url.contains("/rs/reg/open2/card/result")
                                    && bankCode != null) {
                                showTipDialog(message, bankCode);
                            } else {
                                showToast(message, true);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached only for success codes while attached. The query URL is tested first; a card-result
     * success on either endpoint opens the success page, and other URLs are ignored.
     */
    private void dispatchResponse(JSONObject jsonObject, String url) {
        if (url.contains("/rs/reg/pay/connect/query")) {
            handleConnectResult(jsonObject);
        } else if (url.contains("/rs/reg/open2/card/result")) {
            openSuccessFragment(custId);
        }
    }
}
