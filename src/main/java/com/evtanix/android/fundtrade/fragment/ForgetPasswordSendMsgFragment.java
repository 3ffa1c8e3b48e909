/*
 * Drives a password-reset step in which the user proves ownership of a phone by sending a text
 * message. When the view is created it asks the server for a message body, a flag and four numbers
 * keyed "1" to "4", stores them in sendInfo, sendFlag and sendMap, and shows them. Sending opens
 * the device messaging app addressed to sendMap.get(sendFlag). When the fragment resumes after
 * that, or when the user taps the sent button, it asks the server whether the message arrived. A
 * "0000" reply replaces this fragment with the reset-password fragment and forwards the identity
 * arguments it received.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;

/**
 * 忘记密码-->发送短信
 */
public class ForgetPasswordSendMsgFragment extends BaseFragment implements ResponseListener, View.OnClickListener {

    private Button fastSendButton = null; // 发短信
    private Button messageSendButton = null; // 已发送

    private TextView checkCodeText = null; // 短信验证码
    private TextView chinaMobileText = null; // 中国移动
    private TextView chinaUnicomText = null; // 中国联通
    private TextView chinaTelecomText = null; // 中国电信
    private TextView otherOperatorText = null; // 其他运营商

    /**
     * Set just before the messaging activity starts and cleared if no activity can handle it;
     * onResume reads it so that coming back from the messaging app triggers one arrival check.
     */
    private boolean smsAppLaunched = false; // 是否发送
    private String userId = null;
    private String idCardNo = null;
    private String userName = null;

    /**
     * Filled only by parseSmsInfo; openSmsApp and requestCheckCode return early until sendInfo,
     * sendFlag and sendMap all hold data.
     */
    private String sendInfo = null; // 发送信息
    private String sendFlag = null;
    /**
     * Keys "1" to "4" feed the four number rows in showSendInfo, and sendFlag is used as a key
     * into this map to pick the recipient.
     */
    private Map<String, String> sendMap = new HashMap<String, String>();
    /**
     * bankAccount and capitalMethod are not used on this page; they are only passed on to the
     * reset page.
     */
    private String bankAccount = null;
    private String capitalMethod = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those the calling page writes. If any of userid, bundle_user_name or
        // bundle_id_card is absent, requestSmsInfo sends nothing and the page stays empty.
        Bundle data = getArguments();
        if (data != null) {
            userId = data.getString("userid");
            userName = data.getString("bundle_user_name");
            idCardNo = data.getString("bundle_id_card");
            bankAccount = data.getString("bundle_bank_account");
            capitalMethod = data.getString("bundle_bank_capitalmethod");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(ResourceIds.layout.ft_phone_check_layout, container, false);
        bindViews(layout);
        // onCreateView runs again when this fragment comes back from the back stack, so the SMS
        // info is fetched again each time.
        requestSmsInfo(); // 当前页面打开时直接向后台请求短信信息
        return layout;
    }

    private void bindViews(View layout) {
        // 返回按钮
        layout.findViewById(ResourceIds.id.left_btn).setOnClickListener(this);
        fastSendButton = (Button) layout.findViewById(ResourceIds.id.ft_phone_check_fast_send_btn);
        messageSendButton = (Button) layout.findViewById(ResourceIds.id.ft_phone_check_message_send);
        chinaMobileText = (TextView) layout.findViewById(ResourceIds.id.ft_phone_check_china_mobile_text);
        chinaUnicomText = (TextView) layout.findViewById(ResourceIds.id.ft_phone_check_china_unicom_text);
        chinaTelecomText = (TextView) layout.findViewById(ResourceIds.id.ft_phone_check_china_telecom_text);
        otherOperatorText = (TextView) layout.findViewById(ResourceIds.id.ft_phone_check_other_text);
        checkCodeText = (TextView) layout.findViewById(ResourceIds.id.ft_phone_check_check_code);
        fastSendButton.setOnClickListener(this);
        messageSendButton.setOnClickListener(this);
        checkCodeText.setOnClickListener(this);
    }

    @SuppressLint("DefaultLocale")
    private void requestSmsInfo() {
        // The query needs the user id for the path and the ID number and name as parameters;
        // without them no progress bar is shown and no request is sent.
        if (!isAdded() || userId == null || idCardNo == null || userName == null) {
            return;
        }
        // The progress bar is hidden in both onError and onData of the listener below, so every
        // path that starts a request also clears it.
        displayProgressBarLay();
        // The user id becomes the last path segment of the query URL.
        String reqUrl = "/rs/tradeacc/resetpwd/querySMSInfo/" + userId;
        reqUrl = StringUtils.getFullUrl(reqUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sendType", "resetpw");
        // The ID number is upper-cased, so a trailing "x" is sent as "X", the same form
        // requestResetSms sends.
        params.put("certificateNo", idCardNo.toUpperCase());
        params.put("certificateType", "0");
        params.put("bankAccountName", userName);

        RequestParams param = new RequestParams();
        param.url = reqUrl;
        param.requestMethod = 0;
        param.params = params;

        // An anonymous listener keeps this query's reply apart from the fragment's own onData,
        // which handles only the arrival check.
        RequestSender.send(param, new ResponseListener() {
            @Override
            public void onError(Object error, String url) {
                hideProgressBarLay();
                if (isAdded()) {
                    showToast(getString(ResourceIds.string.ft_request_error_tip), false);
                }
            }

            @Override
            public void onData(byte[] data, String url) {
                hideProgressBarLay();
                if (data == null) {
                    showResponseError();
                    return;
                }
                // The bytes are decoded with the platform default charset before parsing.
                parseSmsInfo(new String(data));
            }

        }, getActivity(), false);

    }

    private void parseSmsInfo(String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when a key is absent. A missing code, message,
                // singleData or any of the four sendMap keys therefore ends in the response-error
                // toast.
                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                if ("0000".equals(code)) {
                    JSONObject singleDataJson = jsonObject.getJSONObject("singleData");
                    sendInfo = singleDataJson.getString("sendInfo");
                    sendFlag = singleDataJson.getString("sendFlag");
                    JSONObject singleMapJson = singleDataJson.getJSONObject("sendMap");
                    // put replaces the value under an existing key, so a second successful query
                    // overwrites the four entries instead of adding more.
                    sendMap.put("1", singleMapJson.getString("1")); 
                    sendMap.put("2", singleMapJson.getString("2"));
                    sendMap.put("3", singleMapJson.getString("3"));
                    sendMap.put("4", singleMapJson.getString("4"));
                    showSendInfo(sendMap, sendInfo);
                } else {
                    if (isAdded()) {
                        showToast(message, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    showToast(getString(ResourceIds.string.ft_response_error_tip), false);
                }
            }
        }
    }

  
    private void showSendInfo(final Map<String, String> map, final String info) {
        // The view updates are posted through mUiHandler instead of touching the views directly
        // inside the network callback.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                // The check-code row shows sendInfo, the same text openSmsApp places in the
                // message body and copyCheckCode copies.
                checkCodeText.setText(info);
                chinaMobileText.setText(map.get("1"));
                chinaUnicomText.setText(map.get("2"));
                chinaTelecomText.setText(map.get("3"));
                String otherOperator = map.get("4");
                // A fourth number that is absent or empty hides that row entirely. Any other value
                // shows the row with that number.
                if (otherOperator == null || otherOperator.length() == 0 ) {
                    otherOperatorText.setVisibility(View.GONE);
                }else {
                    otherOperatorText.setVisibility(View.VISIBLE);
                    otherOperatorText.setText(map.get("4"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only after openSmsApp launched the messaging app, so a normal resume does not call
        // the server.
        if (smsAppLaunched) {
            requestCheckCode();
            // Cleared after the call so that later resumes do not check again until the user sends
            // once more.
            smsAppLaunched = false;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.id.left_btn) {
            // Back pops this page and returns to the previous step.
            getFragmentManager().popBackStack();
        } else if (id == ResourceIds.id.ft_phone_check_fast_send_btn) { // 发短信
            openSmsApp();
        } else if (id == ResourceIds.id.ft_phone_check_message_send) { // 已发送
            requestCheckCode();
        }else if (id == ResourceIds.id.ft_phone_check_check_code) { // 验证码
           copyCheckCode();
        }
    }

    @SuppressLint("NewApi")
    private void copyCheckCode() {
        // Nothing is copied, and no toast appears, while the code text is still empty, for example
        // before the SMS query has answered.
        if (isAdded() && !(StringUtils.isEmpty(checkCodeText.getText().toString()))) {
            // ClipData and content.ClipboardManager are used above API 11. API 11 and lower use
            // the older text.ClipboardManager, which takes plain text only.
            if (Build.VERSION.SDK_INT > 11) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", checkCodeText.getText().toString());
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(checkCodeText.getText().toString());
            }
            showToast("验证码已复制到剪贴板", false);
        }
    }

    private void requestCheckCode() {
        // Uses the same precondition as openSmsApp. Without the queried data the server cannot
        // match a message, so it only logs and returns.
        if (StringUtils.isEmpty(sendInfo) || StringUtils.isEmpty(sendFlag) || sendMap.size() < 1) {
            Logger.debug("OpenAccountPhoneCheckFragment", "requestCheckSuccess mSendInfo or mSendFlag is null");
            return;
        }
        
        requestResetSms(userId, "");// 这里无法获取到短信验证码,使用空串即可
    }

    /**
     * 发送短信验证码系统是否收到
     */
    private void requestResetSms(String userId, String smsRandom) {
        // Every identity field is required, and the fragment must be attached, because getString
        // and the dialog below need an activity.
        if (StringUtils.isEmpty(userId) || !isAdded() || StringUtils.isEmpty(idCardNo) || StringUtils.isEmpty(userName)) {
            return;
        }

        // The blocking dialog is dismissed in onData or onError, whichever the sender calls.
        showTradeProcessDialog(getString(ResourceIds.string.ft_failopen_account_check_qybank), getString(ResourceIds.string.ft_do_not_close_widow));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("smsRandom", smsRandom);
        // The ID is upper-cased here with the default locale, while requestSmsInfo calls
        // toUpperCase() with no argument.
        params.put("certificateNo", idCardNo.toUpperCase(Locale.getDefault()));
        params.put("certificateType", "0");
        params.put("bankAccountName", userName);

        String reqUrl = "/rs/tradeacc/resetpwd/sms";
        reqUrl = StringUtils.getFullUrl(reqUrl);

        RequestParams param = new RequestParams();
        param.url = reqUrl;
        param.requestMethod = 0;
        param.requestType = 100;
        param.params = params;
        // This fragment is the listener, so the onData and onError below answer only this arrival
        // check.
        RequestSender.send(param, this, getActivity(), false);
    }


    @Override
    public void onData(byte[] data, String url) {
        // The dialog is dismissed before any branch, so null data, a parse error and each result
        // code all close it.
        dismissTradeProcessDialog();
        if (data == null) {
            showResponseError();
        } else {
            handleResetResponse(data, url);
        }
    }


    @Override
    public void onError(Object error, String url) {
        dismissTradeProcessDialog();
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
    }

    private void showResponseError() {
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_response_error_tip), false);
        }
    }

    private void handleResetResponse(byte[] data, String url) {
        String result = new String(data);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                // 0000 opens the reset page. 8997 and 8996 only show a toast. 8994 and 8995 show
                // dialogs that offer a resend. Any other code shows the server message. A JSON
                // error shows the response-error toast.
                if ("0000".equals(code)) {
                    if (isAdded()) {
                        openResetPwdPage();
                    }
                } else if ("8997".equals(code)) {
                    if (isAdded()) {
                        showToast(getString(ResourceIds.string.ft_check_checkcode_error_str), false);
                    }
                } else if ("8996".equals(code)) {
                    if (isAdded()) {
                        showToast(getString(ResourceIds.string.ft_check_checkcode_timeout_str), false);
                    }
                } else if ("8994".equals(code)) {
                    // Unlike the toast branches, these calls have no isAdded check here; the
                    // dialog methods perform it themselves.
                    showWrongCodeDialog();
                } else if ("8995".equals(code)) {
                    showNoSmsDialog();
                } else {
                    if (isAdded()) {
                        showToast(message, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showResponseError();
            }
        }
    }

    private void openResetPwdPage() {
        // A detached fragment has no activity to run the transaction, and the reset page needs the
        // user id.
        if (userId == null || getActivity() == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("userid", userId);
        // The name is not forwarded; the reset page gets only the user id, ID number, bank account
        // and capital method.
        data.putString("bundle_id_card", idCardNo);
        data.putString("bundle_bank_account", bankAccount);
        data.putString("bundle_bank_capitalmethod", capitalMethod);
        android.support.v4.app.FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ForgetPasswordResetPwdFragment resetPwdFragment = new ForgetPasswordResetPwdFragment();
        resetPwdFragment.setArguments(data);
        beginTransaction.replace(ResourceIds.id.content, resetPwdFragment);
        // Because of the back stack entry, Back from the reset page returns here, which runs
        // onCreateView and the SMS query again.
        beginTransaction.addToBackStack("forgetpassword_resetpwd");
        beginTransaction.commit();
    }


    private void showWrongCodeDialog() {
        if (isAdded()) {
            createDialog(getActivity(), "验证码错误", "请使用注册时填写的手机号码正确发送页面上的验证码", "重新发送", new CustomDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(Context context, CustomDialog dialog, Dialog dialogObj, int KindOfCategory, int buttonID) {
                                // Reopening the messaging app sets smsAppLaunched again, so the
                                // next resume performs a new arrival check.
                                openSmsApp();
                    dialogObj.dismiss();
                }
            });
        }
    }

    private void showNoSmsDialog() {
        if (isAdded()) {
            createDialog(getActivity(), "系统未收到短信", "短信可能存在一定的延迟（需用注册时使用的手机号码发送）", "再次发送", "重新查询", new CustomDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(Context context, CustomDialog dialog, Dialog dialogObj, int KindOfCategory, int buttonID) {
                    // buttonID 0 opens the messaging app again. Any other id only asks the server
                    // again, without sending a new message.
                    if (buttonID == 0) {
                        openSmsApp();
                    } else {
                       requestCheckCode();
                    }
                    dialogObj.dismiss();
                }
            });
        }
    }

    private void openSmsApp() {
        if (StringUtils.isEmpty(sendInfo) || StringUtils.isEmpty(sendFlag) || sendMap.size() < 1) {
            Logger.debug("OpenAccountPhoneCheckFragment", "sendMessage mSendInfo or mSendFlag is null");
            return;
        }
        // The click event is posted only after the precondition passes, so taps made before the
        // data arrives are not reported.
        postEventMethod("forgetpassword_user_send_sms_onclick"); 
        // The flag is set before startActivity so it is already true when this fragment pauses and
        // later resumes.
        smsAppLaunched = true;
        // The recipient is chosen by sendFlag. For example, sendFlag "2" addresses the number
        // shown in the second row.
        Uri smsToUri = Uri.parse("smsto:" + sendMap.get(sendFlag));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // The sms_body extra pre-fills the message with sendInfo, so the user only has to press
        // send.
        intent.putExtra("sms_body", sendInfo);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can take SENDTO, the flag is cleared so that resuming does not start an
            // arrival check for a message that was never sent.
            smsAppLaunched = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
