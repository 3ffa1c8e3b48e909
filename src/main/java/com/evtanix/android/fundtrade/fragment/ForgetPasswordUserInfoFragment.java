/*
 * Collects the user's name and ID card number for password recovery and asks the server whether a
 * matching account exists. The text watcher checks the fields again after every edit, keeps the
 * next button enabled or disabled, and keeps the clear icons in step with focus and content; focus
 * changes also post tracking events. A "0000" reply is routed on singleData.pcOpenFlag: "0" opens
 * the bank-card fragment and "2" the phone-check fragment, each given the mobileTelNoCover value,
 * custId, name, ID and any process value. Any other result shows an account-not-found toast.
 * sendAccountCheck shows a progress dialog, and onData or onError dismisses it.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 忘记交易密码的账户信息填写
 */
public class ForgetPasswordUserInfoFragment extends BaseFragment implements ResponseListener, TextWatcher,
        View.OnFocusChangeListener {

    private EditText nameEdit = null; // 姓名
    private EditText idCardEdit = null; // 身份证
    private ImageView nameClearImage = null;
    private ImageView idCardClearImage = null;
    private Button nextStepButton = null;
    /**
     * Read from the arguments in onCreate and passed to the next page only when it is non-empty.
     */
    private String process = null; // 标识
 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When hosted by any other activity, UserInfoUtil.notifyActivity(8, ...) runs before the arguments
        // are read.
        if (!(getActivity() instanceof FundTradeActivity)) { // 从外部启动使用
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        // Without arguments process stays null and neither next page receives a process key.
        Bundle data = getArguments();
        if (data != null) {
            process = data.getString("process");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(ResourceIds.layout.ft_forget_password_userinfo, container, false);
        ImageView backImageView = (ImageView) layout.findViewById(ResourceIds.id.left_btn);
        backImageView.setOnClickListener(this);

        nameEdit = (EditText) layout.findViewById(ResourceIds.id.ft_forget_password_name_edit);
        nameClearImage = (ImageView) layout.findViewById(ResourceIds.id.ft_forget_password_name_clear_image);
        idCardEdit = (EditText) layout.findViewById(ResourceIds.id.ft_forget_password_idcard_edit);
        idCardClearImage = (ImageView) layout.findViewById(ResourceIds.id.ft_forget_password_idcard_clear_image);
        nextStepButton = (Button) layout.findViewById(ResourceIds.id.ft_forget_password_next_step);
        nameClearImage.setOnClickListener(this);
        idCardClearImage.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(this);
        idCardEdit.setOnFocusChangeListener(this);
        nameEdit.addTextChangedListener(this);
        idCardEdit.addTextChangedListener(this);
        nextStepButton.setOnClickListener(this);
        // The fields start empty, so the button starts gray and not clickable until
        // afterTextChanged finds both inputs valid.
        setNextButtonEnabled(false);
        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();
       

    }

    @Override
    public void onPause() {
        // The page tag is set before super.onPause so the base class sees it when it handles the
        // pause.
        setPageTag("p_pwfind1");
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.id.left_btn) {
            postEventMethod("pwd_find_first_back_onclick");
         // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            // An empty back stack means this is the first page in its activity, for example when
            // it was started from outside, so the activity is closed instead of popping.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (id == ResourceIds.id.ft_forget_password_name_clear_image) {
            // Clearing the text fires afterTextChanged, which hides this icon and disables the
            // next button.
            nameEdit.setText("");
        } else if (id == ResourceIds.id.ft_forget_password_idcard_clear_image) {
            idCardEdit.setText("");
        } else if (id == ResourceIds.id.ft_forget_password_next_step) {
            submitUserInfo();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both handlers get every focus change; each checks the view id itself.
        updateClearButtonOnFocus(v, hasFocus);
        reportFocusEvent(v, hasFocus);
    }

    private void updateClearButtonOnFocus(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == ResourceIds.id.ft_forget_password_name_edit) {
            if (hasFocus) {
                // On focus the icon appears only if the field already has text; an empty field
                // keeps it hidden.
                if (nameEdit.getText().toString().length() > 0) {
                    nameClearImage.setVisibility(View.VISIBLE);
                }
            } else {
                // The name branch hides the icon only while the name field is visible, but the ID
                // branch below hides it every time.
                if (nameEdit.getVisibility() == View.VISIBLE) {
                    nameClearImage.setVisibility(View.GONE);
                }
            }
        } else if (id == ResourceIds.id.ft_forget_password_idcard_edit) {
            if (hasFocus) {
                if (idCardEdit.getText().toString().length() > 0) {
                    idCardClearImage.setVisibility(View.VISIBLE);
                }
            } else {
                idCardClearImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only gaining focus is reported, once per field, with a different event name for each.
     */
    private void reportFocusEvent(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == ResourceIds.id.ft_forget_password_name_edit) {
                postEventMethod("forgetpassword_userinfo_name_onclick");
            } else if (v.getId() == ResourceIds.id.ft_forget_password_idcard_edit) {
                postEventMethod("forgetpassword_userinfo_idcard_onclick");
                }
        }
    }

    /**
     * The icon is shown only when the field has focus and holds at least one character, so an
     * unfocused field never shows one.
     */
    private void updateClearVisibility(EditText editText, ImageView clearImage) {
        if (editText.isFocused()) {
            if (editText.getText().toString().length() > 0) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        } else {
            clearImage.setVisibility(View.GONE);
        }
    }


    private void setNextButtonEnabled(boolean enabled) {
        if (nextStepButton != null) {
            // Clickability and background change together. setClickable is used rather than
            // setEnabled, and the background alone signals the state.
            nextStepButton.setClickable(enabled);
            if (enabled) {
                nextStepButton.setBackgroundResource(ResourceIds.drawable.ft_red_btn_selector);
            } else {
                nextStepButton.setBackgroundResource(ResourceIds.drawable.ft_gray_btn_normal);
            }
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
        // Guards against text callbacks that arrive before either field has been bound.
        if (nameEdit == null || idCardEdit == null) { return; }
        // One watcher serves both fields and afterTextChanged does not say which one changed, so
        // both icons are refreshed.
        updateClearVisibility(nameEdit, nameClearImage);
        updateClearVisibility(idCardEdit, idCardClearImage);
        String userName = nameEdit.getText().toString().trim();
        String idCardNo = idCardEdit.getText().toString().trim();
           // The checks run in order and the first failure disables the button. A non-empty name
           // within the length limit that passes isValidName, together with an ID that passes
           // isValidIdCard, enables it.
           if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(idCardNo)) {
            setNextButtonEnabled(false);
            return;
        } else if (StringUtils.exceedsLength(userName, 15)) {
            setNextButtonEnabled(false);
            return;
        } else if (!StringUtils.isValidName(userName)) {
            setNextButtonEnabled(false);
            return;
        } else if (!StringUtils.isValidIdCard(idCardNo)) {
            setNextButtonEnabled(false);
            return;
        }
        setNextButtonEnabled(true);
    }

    private void submitUserInfo() {
        if (!isAdded()) { return; }
        // A 15-character ID, after trimming, is rejected here with a toast and an event carrying
        // "-2", before the network is checked or any request is made.
        if (idCardEdit != null && idCardEdit.getText().toString().trim().length() == 15) {
            showToast(getString(ResourceIds.string.ft_tip_id_number_fifteen_error), false);
            postEventMethod("trade_openaccount_second_step", "", "-2");
        } else if (!isNetworkAvailable(getActivity())) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        } else {
            if (idCardEdit == null || nameEdit == null) { return; }
            postEventMethod("forgetpassword_userinfo_first_step_onclick");
            // Trimmed values are sent, the same values afterTextChanged validated.
            requestAccountCheck(nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim());
        }
    }

    @SuppressLint("DefaultLocale")
    private void requestAccountCheck(String userName, String idCardNo) {
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(idCardNo)) { return; }

        HashMap<String, String> params = new HashMap<String, String>();
        // The ID is upper-cased before sending, so a trailing "x" goes out as "X".
        params.put("certificateNo", idCardNo.toUpperCase()); 
        params.put("certificateType", "0");
        params.put("bankAccountName", userName);
        sendAccountCheck(params);
    }

    private boolean isNetworkAvailable(Context context) {
        // When Logger.isDebug() returns true the connectivity check is skipped and the request is
        // always attempted.
        if (Logger.isDebug()) { return true; }
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // No active network counts as unavailable. Otherwise the result is
        // NetworkInfo.isAvailable().
        return (info != null) ? info.isAvailable() : false;
    }

    private void sendAccountCheck(HashMap<String, String> params) {
        // Every request shows this blocking dialog; onData and onError both dismiss it first.
        showTradeProcessDialog(getString(ResourceIds.string.ft_forget_password_check_userinfo_str), getString(ResourceIds.string.ft_do_not_close_widow));
        String reqUrl = "/rs/tradeacc/resetpwd/chkRsAccount";
        reqUrl = StringUtils.getFullUrl(reqUrl);

        RequestParams param = new RequestParams();
        param.url = reqUrl;
        param.requestMethod = 0;
        param.params = params;
        RequestSender.send(param, this, getActivity(), false);
    }


    @Override
    public void onData(byte[] data, String url) {
        dismissTradeProcessDialog();
        if (data == null) {
            // A reply with no data gets a page-specific network-error toast, not the generic
            // request-error one.
            showNetError();
        } else {
            handleAccountResponse(data);
        }
    }

    @Override
    public void onError(Object error, String url) {
        dismissTradeProcessDialog();
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_request_error_tip), false);
        }
    }

    private void showNetError() {
        if (isAdded()) {
            showToast(getString(ResourceIds.string.ft_forget_password_userinfo_neterror_str), false);
        }
    }

    private void handleAccountResponse(byte[] data) {
        String result = new String(data);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                // Only "0000" moves on. Every other code and every parse failure show the same
                // account-not-found toast, and only the non-zero codes log the server message.
                if ("0000".equals(code)) {
                    if (isAdded()) {
                        dispatchAccountInfo(jsonObject);
                    }
                } else {
                    if (isAdded()) {
                        showToast("账户不存在或输入信息有误！", false);
                    }
                    Logger.error("ForgetPasswordFirstFragment", "ForgetPasswordFirstFragment_showResult" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    showToast("账户不存在或输入信息有误！", false);
                }
            }
        }
    }

    private void dispatchAccountInfo(final JSONObject jsonObject) {
        // When the reply arrives off the main looper, routing is posted to mUiHandler because it
        // reads views and starts a fragment transaction; on the main thread it runs at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mUiHandler.post(new Runnable() {

                @Override
                public void run() {
                    routeByAccountStatus(jsonObject);
                }
            });
        } else {
            routeByAccountStatus(jsonObject);
        }
    }

    private void routeByAccountStatus(JSONObject jsonObject) {
        // The name and ID are read from the fields again at routing time rather than taken from
        // the request, so edits made while waiting are what get forwarded.
        if (jsonObject == null || "".equals(jsonObject) ||!isAdded() || nameEdit == null || idCardEdit == null) { return; }
        String userName = nameEdit.getText().toString().trim();
        String idCardNo = idCardEdit.getText().toString().trim();
        JSONObject jsonSingle = jsonObject.optJSONObject("singleData");
        String accountOpenStatus = jsonSingle.optString("pcOpenFlag");
        String safeMobile = jsonSingle.optString("mobileTelNoCover");
        String custId = jsonSingle.optString("custId");

        // For example, pcOpenFlag "0" opens the bank-card page and "2" opens the phone-check page;
        // "1" or an empty value falls through to the toast.
        if (accountOpenStatus != null && accountOpenStatus.equals("0") && safeMobile != null) {
            goToBankCardPage(custId, safeMobile, userName, idCardNo);
        } else if (accountOpenStatus != null && accountOpenStatus.equals("2") &&safeMobile != null) {
            goToCheckPhonePage(custId, safeMobile, userName, idCardNo);
        } else {
            if (isAdded()) {
                showToast("账户不存在或输入信息有误！", false);
            }
        }
    }

    private void goToBankCardPage(String custId, String safeMobile, String userName, String idCardNo) {
        Bundle data = new Bundle();
        data.putString("bundle_phone_number", safeMobile);
        // The custId key is spelled "bundler_cust_id", and the receiving fragments must read that
        // exact key.
        data.putString("bundler_cust_id", custId);
        data.putString("bundle_user_name", userName);
        data.putString("bundle_id_card", idCardNo);
        if (!TextUtils.isEmpty(process)) {
            data.putString("process", process);
        }
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ForgetPasswordBankCardFragment forgetPasswordBankCardFragment = new ForgetPasswordBankCardFragment();
        forgetPasswordBankCardFragment.setArguments(data);
        beginTransaction.replace(ResourceIds.id.content, forgetPasswordBankCardFragment);
        beginTransaction.addToBackStack("forgetpassword_checkBank");
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, for example when the reply arrives while the app is in the background,
        // at the cost that the change may be lost if that state is restored.
        beginTransaction.commitAllowingStateLoss();
    }

    private void goToCheckPhonePage(String custId, String safeMobile, String userName, String idCardNo) {
        Bundle data = new Bundle();
        data.putString("bundle_phone_number", safeMobile);
        data.putString("bundler_cust_id", custId);
        data.putString("bundle_user_name", userName);
        data.putString("bundle_id_card", idCardNo);
        if (!TextUtils.isEmpty(process)) {
            data.putString("process", process);
        }
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ForgetPasswordCheckPhoneFragment forgetPasswordCheckPhoneFragment = new ForgetPasswordCheckPhoneFragment();
        forgetPasswordCheckPhoneFragment.setArguments(data);
        beginTransaction.replace(ResourceIds.id.content, forgetPasswordCheckPhoneFragment);
        // The back stack entry makes Back on the phone-check page return to this form, with the
        // fields as the view restores them.
        beginTransaction.addToBackStack("forgetpassword_phoneNumber");
        beginTransaction.commitAllowingStateLoss();
    }

}
