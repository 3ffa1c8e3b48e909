/*
 * Collects the account holder's name and ID card number, checks them as the user types, and asks
 * the server whether such an account exists before routing to the next recovery step.
 * afterTextChanged and the focus handlers keep the clear icons and the Next button's clickability
 * in step with the fields. A Next click runs showLoadingDialog, showTipDialog and
 * submitAccountCheck in that order. The reply comes back through onSuccess and parseCheckResult,
 * and handleAccountInfo makes sure processAccountInfo runs on the main thread, where pcOpenFlag
 * picks the bank-card screen or the phone-check screen.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfoRunnable;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.HttpClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.StringUtils;

/**
 * Serves as the text watcher and focus listener for both input fields, and as the HTTP callback
 * for the account check.
 */
public class ForgetPasswordUserInfoFragment extends BaseFragment implements TextWatcher, View.OnFocusChangeListener, RequestCallback {

    private EditText nameEditText = null;
    private EditText idCardEditText = null;
    private ImageView nameClearIcon = null;
    private ImageView idCardClearIcon = null;
    private Button nextButton = null;

    /**
     * Static route into processAccountInfo for code outside the fragment.
     */
    public static void applyAccountInfo(ForgetPasswordUserInfoFragment fragment, JSONObject accountInfo) {
        fragment.processAccountInfo(accountInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View.GONE is passed to AppUtils.post only when the host activity is not a
        // FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.post(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password_user_info, container, false);

        // 返回按钮
        ((ImageView) view.findViewById(R.id.back_img)).setOnClickListener(this);
        nameEditText = (EditText) view.findViewById(R.id.forget_name);
        nameClearIcon = (ImageView) view.findViewById(R.id.delete_name);
        idCardEditText = (EditText) view.findViewById(R.id.forget_idcard);
        idCardClearIcon = (ImageView) view.findViewById(R.id.delete_idcard);
        nextButton = (Button) view.findViewById(R.id.btn_next_step);

        // The clear icons and the Next button share this fragment's onClick. Both fields share one
        // TextWatcher, so afterTextChanged must re-evaluate both fields on every edit.
        nameClearIcon.setOnClickListener(this);
        idCardClearIcon.setOnClickListener(this);
        nameEditText.setOnFocusChangeListener(this);
        idCardEditText.setOnFocusChangeListener(this);

        nameEditText.addTextChangedListener(this);
        idCardEditText.addTextChangedListener(this);

        nextButton.setOnClickListener(this);

        // 刚进来的时候，下一步按钮为disable
        setNextButtonEnabled(false);

        return view;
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
    public void onFailure(Object error, String content) {
        // Closes the progress dialog from submitAccountCheck before reporting; getString needs an
        // attached fragment.
        hideTipDialog();
        if (isAdded()) {
            showToast(getString(R.string.net_error), false);
        }
    }

    @Override
    public void onSuccess(byte[] content, String url) {
        hideTipDialog();
        // A null body is treated as invalid input and shows the illegal_input toast.
        if (content == null) {
            dismissLoadingDialog();
        } else {
            parseCheckResult(content);
        }
    }

    private void parseCheckResult(byte[] content) {
        // Decoded with the platform default charset. A non-success code and a parse error both
        // give the same account-error toast; only the non-success case also logs the server
        // message.
        String json = new String(content);
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                String code = obj.getString("code");
                String msg = obj.getString("message");

                if (ResponseCodes.SUCCESS.equals(code)) {
                    if (isAdded()) {
                        // Only reached while attached; the JSON then goes through the main-thread
                        // check in handleAccountInfo.
                        handleAccountInfo(obj);
                    }
                } else {
                    if (isAdded()) {
                        showToast("账户不存在或输入信息有误！", false);
                    }
                    AppConfig.logError("ForgetPasswordFirstFragment", "ForgetPasswordFirstFragment_showResult" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    showToast("账户不存在或输入信息有误！", false);
                }
            }
        }
    }

    private void handleAccountInfo(JSONObject accountInfoJsonObject) {
        // Compares the main Looper with the current thread's. Off the main thread the work is
        // posted to mainHandler inside AccountInfoRunnable; on it, the work runs at once, since
        // processAccountInfo touches views and starts fragment transactions.
        if (!(Looper.getMainLooper() == Looper.myLooper())) {
            mainHandler.post(new AccountInfoRunnable(ForgetPasswordUserInfoFragment.this, accountInfoJsonObject));
        } else {
            processAccountInfo(accountInfoJsonObject);
        }

    }

    private void processAccountInfo(JSONObject info) {
        if (info == null || "".equals(info)) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (nameEditText == null || idCardEditText == null) {
            return;
        }

        // Name and ID are read from the fields when the response is handled, not when the request
        // was sent, and both are trimmed.
        String accountName = nameEditText.getText().toString().trim();
        String idCard = idCardEditText.getText().toString().trim();
        JSONObject singleData = info.optJSONObject("singleData");
        // optString returns an empty string rather than null for a missing key, so an absent
        // pcOpenFlag falls through to the toast branch.
        String pcOpenFlag = singleData.optString("pcOpenFlag");
        String mobile = singleData.optString("mobileTelNoCover");
        String custId = singleData.optString("custId");

        // pcOpenFlag "0" leads to bank-card verification and "2" to phone verification; any other
        // value, including empty, shows the account error toast.
        if (pcOpenFlag != null && pcOpenFlag.equals("0") && mobile != null) {
            openBankCardFragment(custId, mobile, accountName, idCard);
        } else if (pcOpenFlag != null && pcOpenFlag.equals("2") && mobile != null) {
            openCheckPhoneFragment(custId, mobile, accountName, idCard);
        } else {
            if (isAdded()) {
                showToast("账户不存在或输入信息有误！", false);
            }
        }



    }

    @SuppressLint("DefaultLocale")
    private void showTipDialog(String name, String idcard) {
        // An empty name or ID aborts quietly. The ID is uppercased with the default locale, e.g.
        // "12345x" becomes "12345X".
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idcard)) {
            return;
        }
        HashMap map = new HashMap();
        map.put("certificateNo", idcard.toUpperCase());
        map.put("certificateType", "0");
        map.put("bankAccountName", name);
        submitAccountCheck(map);
    }

    /**
     * Shows the illegal_input toast only while attached; it is used for a null response body.
     */
    private void dismissLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        showToast(getString(R.string.illegal_input), false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.back_img) {
            // 关闭软键盘
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before leaving. With an empty back stack this fragment is the
            // first screen, so the activity is finished instead of popping.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (getFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (viewId == R.id.delete_name) {
            // Clearing the text fires afterTextChanged, which hides the icon and makes Next
            // unclickable.
            nameEditText.setText("");
        } else if (viewId == R.id.delete_idcard) {
            idCardEditText.setText("");
        } else if (viewId == R.id.btn_next_step) {
            // Starts the validation and submit chain; Next only reacts while clickable, which
            // afterTextChanged controls.
            showLoadingDialog();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * 输入框输入内容变化后，重置清空按钮
     */
    private void toggleClearIcon(EditText editText, ImageView icon) {
        // The icon shows only for a focused field with text: a focused "ab" shows it, while a
        // focused "" or any unfocused field hides it.
        if (editText.isFocused()) {
            if (editText.getText().toString().length() > 0) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * 检查输入的值是否合法，合法就把“下一步”置为可点击状态，不合法，将“下一步”置为不可点击状态
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Guards against edits arriving before onCreateView has found the fields.
        if (nameEditText == null || idCardEditText == null) {
            return;
        }

        toggleClearIcon(nameEditText, nameClearIcon);
        toggleClearIcon(idCardEditText, idCardClearIcon);
        String name = nameEditText.getText().toString().trim();
        String idCard = idCardEditText.getText().toString().trim();
        // Next becomes clickable only when both trimmed values are non-empty, exceedsLength(name,
        // 15) is false, isValidName accepts the name and isValidIdCard accepts the ID.
        if (StringUtils.isEmpty(name)
                || StringUtils.isEmpty(idCard)
                || StringUtils.exceedsLength(name, 15)
                || !StringUtils.isValidName(name)
                || !StringUtils.isValidIdCard(idCard)) {
            // 两个字段的输入，任一不合法的话，就将“下一步”置为不可点击状态
            setNextButtonEnabled(false);
        } else {
            // 两个字段的输入都合法，就将“下一步”置为可点击状态
            setNextButtonEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        // Clear-icon visibility is updated first, then the focus gain is reported for analytics.
        updateClearIconOnFocus(v, hasFocus);
        trackFieldFocus(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 根据焦点显示或隐藏清空按钮
     */
    private void updateClearIconOnFocus(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.forget_name:
                // Gaining focus shows the icon only if the field has text, and losing focus hides
                // it. For the name field, hiding also requires the field itself to be visible.
                if (hasFocus) {
                    String nameStr = nameEditText.getText().toString();
                    if (nameStr.length() > 0) {
                        nameClearIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (nameEditText.getVisibility() == View.VISIBLE) {
                        nameClearIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.forget_idcard:
                if (hasFocus) {
                    String idCard = idCardEditText.getText().toString();
                    if (idCard.length() > 0) {
                        idCardClearIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    idCardClearIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验输入并提交账户信息
     */
    private void showLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        // A trimmed ID of exactly 15 characters is refused here with illegal_id_length and a "-2"
        // event, even when afterTextChanged has made Next clickable.
        if (idCardEditText != null && idCardEditText.getText().toString().trim().length() == 15) {
            showToast(getString(R.string.illegal_id_length), false);
            reportMobclickEvent("trade_openaccount_second_step", "", "-2");
            return;
        }

        // 判断用户是否联网,不去服务器 来判断网络是否打开
        boolean netWordIsOpen = isNetworkAvailable(getActivity());
        // The network state is checked on the device, with no server round trip.
        if (!netWordIsOpen) {
            showToast(getString(R.string.net_error), false);
            return;
        }

        if (idCardEditText == null || nameEditText == null) {
            return;
        }

        // 自定义事件统计
        reportClickEvent("forgetpassword_userinfo_first_step_onclick");

        // The values are trimmed again before they are sent.
        showTipDialog(nameEditText.getText().toString().trim(), idCardEditText.getText().toString().trim());

    }

    private boolean isNetworkAvailable(Context context) {
        // When AppConfig says to skip the check, the network is reported available. Otherwise,
        // having no active network counts as unavailable.
        if (AppConfig.isNetworkCheckSkipped()) {
            return true;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isAvailable();
    }

    private void trackFieldFocus(View v, boolean hasFocus) {
        // Only focus gains are reported, with one event name per field.
        if (hasFocus) {
            if (v.getId() == R.id.forget_name) {
                // 自定义事件统计
                reportClickEvent("forgetpassword_userinfo_name_onclick");
            } else if (v.getId() == R.id.forget_idcard) {
                // 自定义事件统计
                reportClickEvent("forgetpassword_userinfo_idcard_onclick");
            }
        }
    }

    private void openBankCardFragment(String custId, String mobile, String accountName, String idCard) {
        // Both routing methods build the same four-key bundle, including the key
        // "bundler_cust_id"; they differ only in the target fragment and the back-stack name.
        Bundle args = new Bundle();
        args.putString("bundle_phone_number", mobile);
        args.putString("bundler_cust_id", custId);
        args.putString("bundle_user_name", accountName);
        args.putString("bundle_id_card", idCard);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new ForgetPasswordBankCardFragment();
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack("forgetpassword_checkBank");
        // commitAllowingStateLoss does not throw if the response arrives after the activity has
        // saved its state, but the transaction can then be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void openCheckPhoneFragment(String custId, String mobile, String accountName, String idCard) {
        Bundle args = new Bundle();
        args.putString("bundle_phone_number", mobile);
        args.putString("bundler_cust_id", custId);
        args.putString("bundle_user_name", accountName);
        args.putString("bundle_id_card", idCard);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new ForgetPasswordCheckPhoneFragment();
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack("forgetpassword_phoneNumber");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 提交账户信息校验
     */
    private void submitAccountCheck(HashMap map) {

        // The progress dialog stays up until onSuccess or onFailure calls hideTipDialog.
        showTipDialogSafe(getString(R.string.resetpassword_check_account), getString(R.string.wait_a_moment));

        String url;

        if (AppConfig.useTestServer) {
            String dataUrl = "/rs/tradeacc/resetpwd/chkRsAccount";
            url = "https://server.example:8443" + dataUrl;
        } else {
            String dataUrl = "/rs/tradeacc/resetpwd/chkRsAccount";
            url = "https://server.example" + dataUrl;
        }

        RequestParams params = new RequestParams();
        params.url = url;
        params.method = 0;
        params.params = map;

        // The result comes back to this fragment's onSuccess or onFailure.
        HttpClient.request(params, this, getActivity(), false);
    }

    /**
     * 设置“下一步”按钮的状态，EditText的输入都合法的时候，“下一步”按钮可以点击
     */
    private void setNextButtonEnabled(boolean enable) {
        // Uses setClickable rather than setEnabled, so only click handling and the background
        // change. The null check makes calls safe before the view exists.
        if (nextButton != null) {
            nextButton.setClickable(enable);
            if (enable) {
                nextButton.setBackgroundResource(R.drawable.trade_btn_sel);
            } else {
                nextButton.setBackgroundResource(R.drawable.trade_button_def_shape);
            }
        }
    }
}
