/*
 * Final step of a password-recovery flow: the user types a new password twice, and it is submitted
 * together with identity details passed in as fragment arguments (ID card, bank account, capital
 * method, SMS check code). A single text watcher rechecks both fields on every edit, toggling the
 * clear icons and enabling the next-step button once both trimmed fields reach six characters.
 * Submitting runs local checks in a fixed order, builds a JSON payload with encrypted, upper-cased
 * passwords, and sends it as one form field. The response callbacks dismiss the progress dialog
 * and branch on code "0000": the "reset_password" entry finishes the host activity, while every
 * other entry clears login state and goes back to login, the same path back navigation takes.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.UserInfoUtil;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * The fragment is its own listener for clicks, focus, text and checkbox changes; onCreateView
 * registers it on every view, and onClick dispatches by view id.
 */
public class ForgetPasswordResetPwdFragment extends BaseFragment implements ResponseListener, TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
{
    private EditText newPwdEdit = null;

    private EditText repeatPwdEdit = null;

    private ImageView newPwdClearImage = null;

    private ImageView repeatPwdClearImage = null;

    private RelativeLayout showPwdLayout = null;

    private CheckBox showPwdCheckBox = null;

    /**
     * Sent as custId; when it is empty, buildResetRequest returns without any message, so nothing
     * is submitted.
     */
    private String userId = null;

    private Button nextStepButton = null;

    /**
     * Upper-cased into certificateNo, and also reused by returnToLogin as the customer id saved
     * for, or handed to, the login screen.
     */
    private String idCard = null;

    private String bankAccount = null; // 银行帐户

    private String capitalMethod = null;

    /**
     * Set only when the host is FundTradeActivity; otherwise it stays null, which routes a
     * successful reset to the re-login branch.
     */
    private String process = null; // 进入入口，如 reset_password

    /**
     * Sent to the server as smsRandom.
     */
    private String checkCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any other host is notified with code 8, and process is left null.
        if (!(getActivity() instanceof FundTradeActivity))
        {
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        else
        {
            process = ((FundTradeActivity) getActivity()).process;
        }
        // Keys must match what the previous step put in the arguments; a missing bundle leaves all
        // five fields null.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            userId = bundle.getString("userid");
            idCard = bundle.getString("bundle_id_card");
            bankAccount = bundle.getString("bundle_bank_account");
            capitalMethod = bundle.getString("bundle_bank_capitalmethod");
            checkCode = bundle.getString("bundle_check_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceIds.Layout2.ft_forget_password_resetpwd, container, false);
        ((ImageView) view.findViewById(ResourceIds.Id.left_btn)).setOnClickListener(this);
        this.newPwdEdit = ((EditText) view.findViewById(ResourceIds.Id.ft_forget_password_resetpwd_edit));
        this.newPwdClearImage = ((ImageView) view.findViewById(ResourceIds.Id.ft_forget_password_resetpwd_cancel_image));
        this.repeatPwdEdit = ((EditText) view.findViewById(ResourceIds.Id.ft_forget_password_repeatpwd_edit));
        this.repeatPwdClearImage = ((ImageView) view.findViewById(ResourceIds.Id.ft_forget_password_repeatpwd_image));
        this.nextStepButton = ((Button) view.findViewById(ResourceIds.Id.ft_forget_password_next_step));
        this.showPwdCheckBox = ((CheckBox) view.findViewById(ResourceIds.Id.ft_forget_password_showpwd_checkbox));
        this.showPwdLayout = ((RelativeLayout) view.findViewById(ResourceIds.Id.ft_forget_password_showpwd_checklayout));

        this.newPwdClearImage.setOnClickListener(this);
        this.repeatPwdClearImage.setOnClickListener(this);
        this.newPwdEdit.setOnFocusChangeListener(this);
        this.repeatPwdEdit.setOnFocusChangeListener(this);
        this.newPwdEdit.addTextChangedListener(this);
        this.repeatPwdEdit.addTextChangedListener(this);
        this.nextStepButton.setOnClickListener(this);
        this.showPwdCheckBox.setOnCheckedChangeListener(this);
        this.showPwdLayout.setOnClickListener(this);
        // The button stays unclickable and grey until afterTextChanged sees both fields long
        // enough.
        setNextButtonEnabled(false);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onBackPressed()
    {
        // Returning true consumes the back press, so the default back handling does not also run.
        returnToLogin();
        return true;
    }

    @Override
    public void onPause()
    {
        // The page tag is set on every pause, before the base class pause handling runs.
        setPageTag("p_pwfind4");
        super.onPause();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Ids not matched below get only the base class click handling.
        int i = v.getId();
        if (i == ResourceIds.Id.left_btn)
        {
            postEventMethod("pwd_find_fourth_back_onclick");
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            returnToLogin();
        }
        else if (i == ResourceIds.Id.ft_forget_password_resetpwd_cancel_image)
        {
            // Clearing the text fires afterTextChanged, which hides this icon and disables the
            // next-step button.
            newPwdEdit.setText("");
        }
        else if (i == ResourceIds.Id.ft_forget_password_repeatpwd_image)
        {
            repeatPwdEdit.setText("");
        }
        else if (i == ResourceIds.Id.ft_forget_password_next_step)
        {
            submitReset();
        }
        else if (i == ResourceIds.Id.ft_forget_password_showpwd_checklayout)
        {
            postEventMethod("pwd_find_fourth_show_password_onclick");
            // Tapping the surrounding layout flips the checkbox, whose listener then switches the
            // visibility of both fields.
            showPwdCheckBox.setChecked(!showPwdCheckBox.isChecked());
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Icon visibility is updated on every focus change, but postFocusEvent only reports focus
        // gains.
        updateClearButton(v, hasFocus);
        postFocusEvent(v, hasFocus);
    }

    /**
     * Gaining focus shows a field's clear icon only if it already holds text; with empty text the
     * icon is left as it was. Losing focus hides it.
     */
    private void updateClearButton(View view, boolean hasFocus)
    {
        int viewId = view.getId();
        if (viewId == ResourceIds.Id.ft_forget_password_resetpwd_edit)
        {
            if (hasFocus)
            {
                if (newPwdEdit.getText().toString().length() > 0)
                {
                    newPwdClearImage.setVisibility(View.VISIBLE);
                }
            }
            else if (newPwdEdit.getVisibility() == View.VISIBLE)
            {
                newPwdClearImage.setVisibility(View.GONE);
            }
        }
        else if (viewId == ResourceIds.Id.ft_forget_password_repeatpwd_edit)
        {
            if (hasFocus)
            {
                if (repeatPwdEdit.getText().toString().length() > 0)
                {
                    repeatPwdClearImage.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                repeatPwdClearImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 焦点事件
     */
    private void postFocusEvent(View view, boolean hasFocused)
    {
        if (hasFocused)
        {
            if (view.getId() == ResourceIds.Id.ft_forget_password_resetpwd_edit)
            {
                postEventMethod("forgetpassword_new_password_one_onclick");
            }
            else if (view.getId() == ResourceIds.Id.ft_forget_password_repeatpwd_edit)
            {
                postEventMethod("forgetpassword_new_password_two_onclick");
            }
        }
    }

    /**
     * Called from the text watcher: unlike updateClearButton, this also hides the icon when a
     * focused field becomes empty, and it hides it for an unfocused field.
     */
    private void updateClearImage(EditText editText, ImageView clearImage)
    {
        if (editText.isFocused())
        {
            if (editText.getText().toString().length() > 0)
            {
                clearImage.setVisibility(View.VISIBLE);
            }
            else
            {
                clearImage.setVisibility(View.GONE);
            }
        }
        else
        {
            clearImage.setVisibility(View.GONE);
        }
    }

    /**
     * setClickable, not setEnabled, is used, so a disabled button keeps its enabled state but
     * ignores taps; the background is swapped to match.
     */
    private void setNextButtonEnabled(boolean enabled)
    {
        if (nextStepButton != null)
        {
            nextStepButton.setClickable(enabled);
            if (enabled)
            {
                nextStepButton.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
            }
            else
            {
                nextStepButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
    }

    /**
     * One watcher serves both fields, so an edit to either rechecks both. Example: "abc123" and "
     * abc1 " trim to 6 and 4 characters, so the button stays disabled until the second field gains
     * two more characters.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (newPwdEdit != null && repeatPwdEdit != null)
        {
            updateClearImage(this.newPwdEdit, this.newPwdClearImage);
            updateClearImage(this.repeatPwdEdit, this.repeatPwdClearImage);
            String newPwd = this.newPwdEdit.getText().toString().trim();
            String repeatPwd = this.repeatPwdEdit.getText().toString().trim();
            // Length and emptiness are judged on trimmed text here, but submitReset validates and
            // sends the untrimmed text.
            if ((!StringUtils.isEmpty(newPwd)) && (!StringUtils.isEmpty(repeatPwd)))
            {
                if ((newPwd.length() >= 6) && (repeatPwd.length() >= 6))
                {
                    setNextButtonEnabled(true);
                }
                else
                {
                    setNextButtonEnabled(false);
                }
            }
            else
            {
                setNextButtonEnabled(false);
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. Example: an empty new
     * password with a non-empty repeat reports "empty", not "mismatch".
     */
    private void submitReset()
    {
        if (!isAdded())
        {
            return;
        }
        if (newPwdEdit == null || repeatPwdEdit == null)
        {
            showToast(getString(ResourceIds.Str.ft_software_error_tip), false);
            return;
        }
        if (!isNetworkAvailable(getActivity()))
        {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
            return;
        }
        String newPwd = newPwdEdit.getText().toString();
        if (StringUtils.isEmpty(newPwd))
        {
            // 重置密码字段“新密码”检查非空
            showToast("新密码不能为空！", false);
            return;
        }
        String repeatPwd = repeatPwdEdit.getText().toString();
        if (!newPwd.equals(repeatPwd))
        {
            // 重置密码字段“新密码”和“再次输入”一致性检查
            showToast("两次密码不一致！", false);
            return;
        }
        // Two separate StringUtils rule checks follow the match check, each with its own error
        // message.
        if (!StringUtils.isValidPassword(newPwd))
        {
            // 密码设置规范检查
            showToast(getString(ResourceIds.Str.ft_user_password_tip_error1), false);
            return;
        }
        if (!StringUtils.isPasswordComplexEnough(newPwd))
        {
            // 密码设置规范检查2
            showToast(getString(ResourceIds.Str.ft_user_password_tip_error2), false);
            return;
        }
        // The equality check above makes repeatPwd identical to newPwd here, so both encrypted
        // fields carry the same value.
        buildResetRequest(userId, newPwd, repeatPwd);
    }

    @SuppressLint("DefaultLocale")
    private void buildResetRequest(String userId, String newPassword, String repeatPassword)
    {
        // A missing user id, or either password, aborts silently with no toast and no request.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(repeatPassword))
        {
            return;
        }
        JSONObject paramsJsonObject = new JSONObject();
        try
        {
            paramsJsonObject.put("operator", StringUtils.getOperator(getActivity()));
            paramsJsonObject.put("dataSource", "WS");
            paramsJsonObject.put("custId", userId);
            // Each password is encrypted, then upper-cased in the default locale before it is
            // sent.
            paramsJsonObject.put("passwordNew", PasswordEncryptor.encrypt(newPassword).toUpperCase(Locale.getDefault()));
            paramsJsonObject.put("passwordCom", PasswordEncryptor.encrypt(repeatPassword).toUpperCase(Locale.getDefault()));
            // Upper-casing normalises letters in the ID number, e.g. a trailing "x" is sent as
            // "X".
            paramsJsonObject.put("certificateNo", idCard.toUpperCase());
            paramsJsonObject.put("certificateType", "0");
            paramsJsonObject.put("bankAccount", bankAccount);
            paramsJsonObject.put("capitalMethod", capitalMethod);
            paramsJsonObject.put("smsRandom", checkCode);
            HashMap<String, String> map = new HashMap<String, String>();
            // The whole DTO travels as one JSON string under the single form key rsTradeAccDTO.
            map.put("rsTradeAccDTO", paramsJsonObject.toString());
            sendResetRequest(map);
        } catch (JSONException e)
        {
            e.printStackTrace();
            showToast(getString(ResourceIds.Str.ft_software_error_tip), false);

        }
    }

    /**
     * 校验网络可用
     */
    private boolean isNetworkAvailable(Context context)
    {
        // In debug mode the connectivity check is skipped and the network is always reported
        // available.
        if (Logger.isDebug())
        {
            return true;
        }
        else
        {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the method returns false, and submitReset shows the
            // request-error toast.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
            {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 发送重置请求
     */
    private void sendResetRequest(HashMap<String, String> params)
    {
        // The progress dialog opened here is closed by onData or onError, whichever callback
        // arrives.
        showTradeProcessDialog("正在提交", getString(ResourceIds.Str.ft_do_not_close_widow));
        String restUrl = StringUtils.buildTradeUrl("/rs/tradeacc/resetpwd/updatewithsmsrandom");
        RequestParams requestParams = new RequestParams();
        requestParams.url = restUrl;// URL
        requestParams.requestMethod = 1;
        requestParams.requestType = 100;
        requestParams.params = params;
        // This fragment is passed as the ResponseListener, so the result comes back through onData
        // or onError.
        RequestSender.send(requestParams, this, getActivity(), false);

    }

    @Override
    public void onData(byte[] data, String callBackId)
    {
        // The dialog is dismissed first on every outcome; a null body is then treated as a network
        // error rather than parsed.
        dismissTradeProcessDialog();
        if (data == null)
        {
            showNetworkError();
            return;
        }
        handleResponse(data, callBackId);
    }

    @Override
    public void onError(Object error, String callBackId)
    {
        dismissTradeProcessDialog();
        if (isAdded())
        {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
        }
    }

    private void showNetworkError()
    {
        if (!isAdded())
        {
            return;
        }
        postEventMethod("pwd_find_fourth_error_onclick");
        showToast(getString(ResourceIds.Str.ft_forget_password_userinfo_neterror_str), false);
    }

    private void handleResponse(byte[] result, String callBackId)
    {
        // The bytes are decoded with the platform default charset.
        String response = new String(result);
        String code, message;
        if (response != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws if "code" is absent, which lands in the JSON catch and its
                // generic toast; "message" uses optString, so an absent message becomes an empty
                // string in the failure dialog.
                code = jsonObject.getString("code");
                message = jsonObject.optString("message");
                if ("0000".equals(code))
                {
                    // The reset_password entry only finishes the host activity and keeps the login
                    // state; every other entry clears it through returnToLogin.
                    if (process != null && "reset_password".equals(process))
                    { // reset_password 入口重置后不需要重新登录
                        showToast("密码重置成功", false);
                        finishHostActivity();
                    }
                    else
                    {
                        showToast("密码重置成功，请重新登录", false);
                        postEventMethod("forgetpassword_reset_password_success_onclick");
                        if (isAdded())
                        {
                            returnToLogin();
                        }
                    }
                }
                else
                {
                    if (isAdded())
                    {
                        showResetFailure(message);
                    }
                    // The failure is logged even when the fragment is detached and no dialog was
                    // shown.
                    Logger.log("ForgetPasswordResetPwdFragment",
                            "ForgetPasswordResetPwdFragment_showResult" + message);
                }

            } catch (JSONException exception)
            {
                exception.printStackTrace();
                if (isAdded())
                {
                    showToast(getString(ResourceIds.Str.ft_software_error_tip), false);
                }
            }
        }
    }

    private void showResetFailure(String message)
    {
        if (!isAdded())
        {
            return;
        }
        // A single confirm button, whose handler only dismisses the dialog.
        createDialog(getActivity(), "重置失败", message, getString(ResourceIds.Str.ft_confirm), new CustomDialog.OnButtonClickListener()
        {

            @Override
            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int index, int btnNum)
            {
                dialog.dismiss();
            }
        });
    }


    /**
     * The activity is finished only when it is a FundTradeActivity; under any other host this does
     * nothing.
     */
    private void finishHostActivity()
    {
        if (getActivity() != null && getActivity() instanceof FundTradeActivity)
        {
            getActivity().finish();
        }
    }

    /**
     * Shared by the back button, onBackPressed and the success path. It always clears cached user
     * and login data. Inside FundTradeActivity it saves idCard as the login customer id and
     * finishes; otherwise it replaces the content container with a LoginFragment prefilled with
     * idCard.
     */
    private void returnToLogin()
    {
        if (getActivity() != null)
        {
            // 清空登录信息
            UserInfoUtil.clearUserInfo();
            UserInfoUtil.clearLoginCache(getActivity());
            FundTradeActivity.accountInfo = null;
            FundTradeActivity.accountInfo = null;
            if (getActivity() instanceof FundTradeActivity)
            {
                UserInfoUtil.saveLoginCustId(getActivity(), idCard);
                getActivity().finish();
            }
            else
            {// 直接跳转到登录界面
                FragmentTransaction fragmeTransaction = getFragmentManager().beginTransaction();
                LoginFragment createFragment = new LoginFragment();
                Bundle bundle = new Bundle();
                bundle.putString("process", "login_myaccount");
                bundle.putString("custId", idCard);
                createFragment.setArguments(bundle);
                fragmeTransaction.replace(ResourceIds.Id.content, createFragment);
                fragmeTransaction.commit();

            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // One checkbox drives the visibility of both fields together.
        setPasswordVisible(repeatPwdEdit, isChecked);
        setPasswordVisible(newPwdEdit, isChecked);
    }

    /**
     * HideReturnsTransformationMethod shows the text in plain form. Swapping the transformation
     * can move the caret, so a focused field gets its caret set back to the end of its text.
     */
    private void setPasswordVisible(EditText editText, boolean toText)
    {
        if (toText)
        {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else
        {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (editText.isFocused())
        {
            editText.setSelection(editText.getText().toString().length());
        }
    }

}
