/*
 * Drives the SMS step of password recovery. It asks the server for an SMS body and recipient
 * numbers, then opens the phone's messaging app so the user sends that text. Next it asks the
 * server to confirm the text arrived, and moves on to the reset screen on success. On view
 * creation showLoadingDialog starts the query, and parseSmsInfo, reached through onSmsInfoLoaded,
 * fills sendInfo, sendFlag and sendMap. sendSmsByIntent and dismissTipDialog both need that shared
 * state before they act. Sending sets smsSent, and the next onResume turns that into a
 * verification request whose reply comes back through onSuccess and parseCheckResult.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HttpClient;
import unnamed.RecheckClickListener;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResendClickListener;
import unnamed.ResponseCodes;
import unnamed.SendInfoRunnable;
import unnamed.SmsInfoCallback;
import unnamed.StringUtils;

/**
 * 忘记密码—发送短信
 */
public class ForgetPasswordSendMsgFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

    private Button sendSmsButton = null;
    private Button checkSuccessButton = null;
    /**
     * Its text is what dismissLoadingDialog copies to the clipboard; getVerifyCodeText exposes
     * this view to code outside the fragment.
     */
    private TextView verifyCodeText = null;
    private TextView stepOneText = null;
    private TextView stepTwoText = null;
    private TextView stepThreeText = null;
    private TextView stepFourText = null;

    /**
     * True from just before the messaging app is launched until the next onResume consumes it.
     */
    private boolean smsSent = false;

    /**
     * Read from the fragment arguments in onCreate; showLoadingDialog will not query unless all
     * three are non-null.
     */
    private String userId = null;
    private String idCardNo = null;
    private String userName = null;

    /**
     * Filled only by parseSmsInfo on a success code: sendInfo becomes the SMS body, and sendFlag
     * names the sendMap key whose value is the recipient.
     */
    private String sendInfo = null;

    private String sendFlag = null;

    /**
     * Holds keys "1" to "4" from the server. It is never cleared, so once filled, the size checks
     * in sendSmsByIntent and dismissTipDialog pass for the rest of the fragment's life.
     */
    private Map sendMap = new HashMap();
    /**
     * Carried through from the arguments to the reset fragment; not otherwise used here.
     */
    private String bankAccount = null;
    private String capitalMethod = null;

    /**
     * These static helpers expose private views and actions to code that holds a reference to the
     * fragment. requestSendSms and requestSmsCheck run the same paths as the send button and the
     * check-success button.
     */
    public static TextView getVerifyCodeText(ForgetPasswordSendMsgFragment fragment) {
        return fragment.verifyCodeText;
    }

    /**
     * Entry point for the SMS-info response string; the parsing and state updates happen in
     * parseSmsInfo.
     */
    public static void onSmsInfoLoaded(ForgetPasswordSendMsgFragment fragment, String jsonString) {
        fragment.parseSmsInfo(jsonString);
    }

    public static TextView getStepOneText(ForgetPasswordSendMsgFragment fragment) {
        return fragment.stepOneText;
    }

    public static TextView getStepTwoText(ForgetPasswordSendMsgFragment fragment) {
        return fragment.stepTwoText;
    }

    public static TextView getStepThreeText(ForgetPasswordSendMsgFragment fragment) {
        return fragment.stepThreeText;
    }

    public static TextView getStepFourText(ForgetPasswordSendMsgFragment fragment) {
        return fragment.stepFourText;
    }

    public static void requestSendSms(ForgetPasswordSendMsgFragment fragment) {
        fragment.sendSmsByIntent();
    }

    public static void requestSmsCheck(ForgetPasswordSendMsgFragment fragment) {
        fragment.dismissTipDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, which leaves every field null, and showLoadingDialog then skips
        // the query.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("userid");
            userName = args.getString("bundle_user_name");
            idCardNo = args.getString("bundle_id_card");
            bankAccount = args.getString("bundle_bank_account");
            capitalMethod = args.getString("bundle_bank_capitalmethod");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password_sendmsg, container, false);
        initViews(view);
        // Starts the SMS-info query as soon as the view exists; isAdded is already true here, so
        // the query runs when the arguments are complete.
        showLoadingDialog();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the messaging app resumes the fragment. The flag makes only that return
        // trigger dismissTipDialog, and resetting it stops later resumes from submitting again.
        if (smsSent) {
            dismissTipDialog();
            smsSent = false;
        }
    }

    private void initViews(View view) {
        // 返回按钮
        view.findViewById(R.id.back_img).setOnClickListener(this);

        sendSmsButton = (Button) view.findViewById(R.id.send_message);
        checkSuccessButton = (Button) view.findViewById(R.id.check_success);
        stepOneText = (TextView) view.findViewById(R.id.step_one);
        stepTwoText = (TextView) view.findViewById(R.id.step_two);
        stepThreeText = (TextView) view.findViewById(R.id.step_three);
        stepFourText = (TextView) view.findViewById(R.id.step_four);
        verifyCodeText = (TextView) view.findViewById(R.id.verification_code);

        sendSmsButton.setOnClickListener(this);
        checkSuccessButton.setOnClickListener(this);
        verifyCodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Back pops this fragment; send and check-success reuse the same methods as the static
        // helpers; tapping the verification code copies it.
        if (viewId == R.id.back_img) {
            getFragmentManager().popBackStack();
        } else if (viewId == R.id.send_message) {
            sendSmsByIntent();
        } else if (viewId == R.id.check_success) {
            dismissTipDialog();
        } else if (viewId == R.id.verification_code) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(Object error, String content) {
        // Closes the progress dialog opened by showTipDialog before reporting; the toast needs an
        // attached fragment because getString uses its context.
        hideTipDialog();
        if (isAdded()) {
            showToast(getString(R.string.net_error), false);
        }
    }

    @Override
    public void onSuccess(byte[] content, String url) {
        hideTipDialog();
        // A null body counts as a failed check and gets the generic error toast from
        // dismissCurrentDialog.
        if (content == null) {
            dismissCurrentDialog();
        } else {
            parseCheckResult(content, url);
        }
    }

    private void parseCheckResult(byte[] content, String url) {
        // Decoded with the platform default charset before parsing.
        String json = new String(content);
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                String code = obj.getString("code");
                String msg = obj.getString("message");

                // Success opens the reset screen. 8997 and 8996 show fixed toasts, 8994 opens the
                // resend dialog, and 8995 opens the resend-or-requery dialog. Any other code shows
                // the server's own message text.
                if (ResponseCodes.SUCCESS.equals(code)) {
                    // 短信校验成功
                    if (isAdded()) {
                        openResetPwdFragment();
                    }
                } else if ("8997".equals(code)) {
                    if (isAdded()) {
                        showToast(getString(R.string.check_receiver), false);
                    }
                } else if ("8996".equals(code)) {
                    if (isAdded()) {
                        showToast(getString(R.string.send_later), false);
                    }
                } else if ("8994".equals(code)) {
                    // No isAdded check is needed at this call because showCodeErrorDialog does its
                    // own.
                    showCodeErrorDialog();
                } else if ("8995".equals(code)) {
                    // 系统未接收到短信
                    showNoSmsDialog();
                } else {
                    if (isAdded()) {
                        showToast(msg, false);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged. The progress dialog is already hidden, so the
                // generic error toast is shown.
                e.printStackTrace();
                dismissCurrentDialog();
            }
        }

    }

    /**
     * 解析短信发送信息
     */
    private void parseSmsInfo(String jsonString) {
        // Only a success code stores the send data. Otherwise the server message is shown and the
        // fields keep their previous values, so the send and check guards still block if they were
        // never filled.
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                String code = json.getString("code");
                String message = json.getString("message");
                if (ResponseCodes.SUCCESS.equals(code)) {
                    // getJSONObject and getString throw JSONException when a key is missing, which
                    // sends control to the catch block and its generic toast.
                    JSONObject data = json.getJSONObject("singleData");
                    sendInfo = data.getString("sendInfo");
                    sendFlag = data.getString("sendFlag");
                    JSONObject sendMapObj = data.getJSONObject("sendMap");
                    sendMap.put("1", sendMapObj.getString("1"));
                    sendMap.put("2", sendMapObj.getString("2"));
                    sendMap.put("3", sendMapObj.getString("3"));
                    sendMap.put("4", sendMapObj.getString("4"));

                    // Posts the parsed values to mainHandler wrapped in SendInfoRunnable, so that
                    // work runs on the handler's thread after this parse returns.
                    postSendInfo(sendMap, sendInfo);
                } else {
                    if (isAdded()) {
                        showToast(message, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    // Uses the same raw string resource id as dismissCurrentDialog.
                    showToast(getString(2131361806), false);
                }
            }
        }
    }

    /**
     * 提交失败，显示验证码不对的弹出框
     */
    private void showCodeErrorDialog() {
        if (isAdded()) {
            showDialogWithButton(getActivity(), "验证码错误",
                    "请使用注册时填写的手机号码正确发送页面上的验证码",
                    "重新发送", new ResendClickListener(this));
        }
    }

    /**
     * 显示发送短信的对话框,再次查询或发送短信
     */
    private void showNoSmsDialog() {
        if (isAdded()) {
            showDialogWithTwoButtons(getActivity(), "系统未收到短信",
                    "短信可能存在一定的延迟（需用注册时使用的手机号码发送）",
                    "再次发送", "重新查询", new RecheckClickListener(this));
        }
    }

    /**
     * 查询短信发送信息
     */
    @SuppressLint("DefaultLocale")
    private void showLoadingDialog() {
        // Returns without showing the loader when detached or when any required argument is
        // missing.
        if (!isAdded() || userId == null || idCardNo == null || userName == null) {
            return;
        }

        showLoading();

        String dataUrl = "/rs/tradeacc/resetpwd/querySMSInfo/" + userId;

        String url;

        if (AppConfig.useTestServer) {
            url = "https://server.example:8443" + dataUrl;
        } else {
            url = "https://server.example" + dataUrl;
        }

        Map map = new HashMap();
        map.put("sendType", "resetpw");
        // The ID card number is uppercased with the default locale, e.g. "12345x" becomes
        // "12345X".
        map.put("certificateNo", idCardNo.toUpperCase());
        map.put("certificateType", "0");
        map.put("bankAccountName", userName);
        RequestParams params = new RequestParams();
        params.url = url;
        params.method = 0;
        params.params = map;

        // The response goes to SmsInfoCallback, which is given this fragment, rather than straight
        // to this fragment's onSuccess.
        HttpClient.request(params, new SmsInfoCallback(this), getActivity(), false);
    }

    /**
     * 复制验证码到剪贴板
     */
    @SuppressLint("NewApi")
    private void dismissLoadingDialog() {

        // Nothing is copied when the fragment is detached or the code view is empty.
        if (!isAdded() || StringUtils.isEmpty(verifyCodeText.getText().toString())) {
            return;
        }
        // API levels above 11 use the content ClipboardManager with ClipData; level 11 and lower
        // use the older android.text.ClipboardManager, which takes plain text.
        ClipboardManager cmb;
        //复制验证码到剪贴板
        if (Build.VERSION.SDK_INT > 11) {
            //新版本
            cmb = (ClipboardManager) getActivity().getSystemService(
                    Context.CLIPBOARD_SERVICE);

            cmb.setPrimaryClip(ClipData.newPlainText(
                    "text", verifyCodeText.getText().toString()));
        } else {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) getActivity().getSystemService(
                            Context.CLIPBOARD_SERVICE);
            clipboard.setText(verifyCodeText.getText().toString());
        }
        showToast("验证码已复制到剪贴板", false);
    }

    /**
     * 提交短信校验请求
     */
    private void showTipDialog(String userId, String sendInfo) {
        // Needs a userId, an attached fragment and both identity values. Any missing one aborts
        // before the progress dialog appears, so no dialog is left open without a request.
        if (StringUtils.isEmpty(userId) || !isAdded()) {
            return;
        }
        if (StringUtils.isEmpty(idCardNo) || StringUtils.isEmpty(userName)) {
            return;
        }
        // This progress dialog is closed by hideTipDialog in onSuccess or onFailure.
        showTipDialogSafe(getString(R.string.resetpassword_user_send_sms), getString(R.string.wait_a_moment)
        );

        Map map = new HashMap();
        map.put("userId", userId);
        map.put("smsRandom", sendInfo);
        map.put("certificateNo", idCardNo.toUpperCase(Locale.getDefault()));
        map.put("certificateType", "0");
        map.put("bankAccountName", userName);

        String url = "";
        if (AppConfig.useTestServer) {
            url = "https://server.example:8443" + "/rs/tradeacc/resetpwd/sms";
        } else {
            url = "https://server.example" + "/rs/tradeacc/resetpwd/sms";
        }

        RequestParams params = new RequestParams();
        params.url = url;
        params.method = 0;
        // Tags this request with requestCode 100; its reply arrives at this fragment's onSuccess
        // or onFailure.
        params.requestCode = 100;
        params.params = map;
        HttpClient.request(params, this, getActivity(), false);
    }

    /**
     * 校验短信发送结果,发送信息缺失时只记录日志
     */
    private void dismissTipDialog() {
        // The check is refused, with only a log entry and no message to the user, until
        // parseSmsInfo has filled the send data.
        if (StringUtils.isEmpty(sendInfo) || StringUtils.isEmpty(sendFlag) || sendMap.size() <= 0) {
            AppConfig.log("OpenAccountPhoneCheckFragment", "requestCheckSuccess mSendInfo or mSendFlag is null");
            return;
        }
        showTipDialog(userId, "");
    }

    /**
     * Shows the generic error toast by raw string resource id; it is used for a null or
     * unparseable check response.
     */
    private void dismissCurrentDialog() {
        if (isAdded()) {
            showToast(getString(2131361806), false);
        }
    }

    private void openResetPwdFragment() {
        // Nothing happens when userId is missing or the fragment has no activity.
        if (userId == null || getActivity() == null) {
            return;
        }

        // The reset screen receives the user id, ID card, bank account and capital method, but not
        // the user name.
        Bundle args = new Bundle();
        args.putString("userid", userId);
        args.putString("bundle_id_card", idCardNo);
        args.putString("bundle_bank_account", bankAccount);
        args.putString("bundle_bank_capitalmethod", capitalMethod);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new ForgetPasswordResetPwdFragment();
        fragment.setArguments(args);
        // Replacing and adding to the back stack lets the back button return to this SMS step;
        // commit() throws IllegalStateException if the activity has already saved its state.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack("forgetpassword_resetpwd");
        fragmentTransaction.commit();
    }

    /**
     * 启动系统短信发送界面
     */
    private void sendSmsByIntent() {
        if (StringUtils.isEmpty(sendInfo) || StringUtils.isEmpty(sendFlag) || sendMap.size() <= 0) {
            AppConfig.log("OpenAccountPhoneCheckFragment", "sendMessage mSendInfo or mSendFlag is null");
            return;
        }
        // 自定义事件统计
        reportClickEvent("forgetpassword_user_send_sms_onclick");
        // Set before startActivity so it is already true when the messaging app takes over and
        // this fragment later resumes; cleared again if no app can handle the intent.
        smsSent = true;
        // The recipient is the sendMap entry named by sendFlag, e.g. sendFlag "2" with sendMap
        // {"2": n} builds "smsto:n". A key with no entry concatenates as "smsto:null".
        Uri smsToUri = Uri.parse("smsto:" + (String) sendMap.get(sendFlag));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // sms_body prefills the message text in messaging apps that read this extra.
        intent.putExtra("sms_body", sendInfo);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            smsSent = false;
        }
    }

    /**
     * 将短信发送信息投递到主线程处理
     */
    private void postSendInfo(Map mapMaps, String sendInfo) {
        // Runs later on mainHandler's thread, so the caller returns before the runnable acts on
        // the data.
        mainHandler.post(new SendInfoRunnable(this, sendInfo, mapMaps));
    }
}
