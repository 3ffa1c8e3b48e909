/*
 * Lets a user change their trade password. Three password fields pass local checks in
 * submitPasswordChange, which encrypts the passwords into a JSON payload and posts it through
 * HttpClient with this fragment as the RequestCallback. A modal loading dialog held in
 * loadingDialog10 is shown before the request and dismissed in onSuccess or onFailure, which hop
 * to the main thread when called from another thread. A success code replaces this screen with
 * UpdatePasswordSuccess; any other outcome shows an error dialog or toast. Focus changes, the text
 * watchers and updateClearIcons keep each clear icon tied to its field, and one checkbox switches
 * all three fields between plain and masked text.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PasswordTextWatcher2;
import unnamed.DismissDialogTask4;
import unnamed.RetryClickListener;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;

/**
 * The fragment is its own click, focus, checkbox and network listener, so every view handler and
 * both request callbacks come back into this one instance.
 */
public class UpdatePasswordFragment extends BaseFragment implements View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener, RequestCallback {
    /**
     * These stay null until onCreateView runs, which is why submitPasswordChange checks them
     * before reading text.
     */
    private EditText oldPassword = null, newPassword = null, confirmPassword = null;
    private ImageView oldPasswordClear = null, newPasswordClear = null, confirmPasswordClear = null,
            backButton = null;
    private Button submitButton = null;
    /**
     * Built lazily by showLoadingDialog and set back to null on every dismissal here, so each
     * request gets a freshly built dialog.
     */
    private Dialog loadingDialog10 = null;
    private CheckBox showPasswordCheckBox = null;
    private RelativeLayout showPasswordLayout = null;

    /**
     * These static accessors let outside helper classes that hold this fragment reach its private
     * views and dialog; setLoadingDialog returns the dialog it stores so it can be used inline.
     */
    public static Dialog setLoadingDialog(UpdatePasswordFragment fragment, Dialog dialog) {
        fragment.loadingDialog10 = dialog;
        return dialog;
    }

    public static EditText getOldPassword(UpdatePasswordFragment fragment) {
        return fragment.oldPassword;
    }

    public static EditText getNewPassword(UpdatePasswordFragment fragment) {
        return fragment.newPassword;
    }

    public static EditText getConfirmPassword(UpdatePasswordFragment fragment) {
        return fragment.confirmPassword;
    }

    public static Button getSubmitButton(UpdatePasswordFragment fragment) {
        return fragment.submitButton;
    }

    /**
     * Forwards to the private updateClearIcons so a helper holding the fragment can resync the
     * icons.
     */
    public static void refreshClearIcons(UpdatePasswordFragment fragment) {
        fragment.updateClearIcons();
    }

    public static Dialog getLoadingDialog(UpdatePasswordFragment fragment) {
        return fragment.loadingDialog10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View updatePassword = inflater.inflate(R.layout.update_password_main_page, null);

        backButton = (ImageView) updatePassword.findViewById(R.id.back_button_update_password);
        backButton.setOnClickListener(this);
        oldPassword = (EditText) updatePassword.findViewById(R.id.enter_old_password);
        newPassword = (EditText) updatePassword.findViewById(R.id.enter_new_password);
        confirmPassword = (EditText) updatePassword.findViewById(R.id.confirm_new_password);
        submitButton = (Button) updatePassword.findViewById(R.id.submit_password);
        showPasswordCheckBox = (CheckBox) updatePassword.findViewById(R.id.show_password_check);
        oldPasswordClear = (ImageView) updatePassword.findViewById(R.id.old_password_clear_icon);
        newPasswordClear = (ImageView) updatePassword.findViewById(R.id.new_password_clear_icon);
        confirmPasswordClear = (ImageView) updatePassword.findViewById(R.id.confirm_password_clear_icon);
        showPasswordLayout = (RelativeLayout) updatePassword.findViewById(R.id.show_password_layout);

        submitButton.setOnClickListener(this);
        // Submit starts gray and unclickable; it is exposed through getSubmitButton, and the text
        // watchers built from this fragment are what see field edits.
        submitButton.setBackgroundResource(R.drawable.gray_button_substitute);
        submitButton.setClickable(false);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        // Tapping the row flips the checkbox in onClick, which in turn fires onCheckedChanged.
        showPasswordLayout.setOnClickListener(this);
        oldPassword.setOnFocusChangeListener(this);
        newPassword.setOnFocusChangeListener(this);
        confirmPassword.setOnFocusChangeListener(this);
        oldPasswordClear.setOnClickListener(this);
        newPasswordClear.setOnClickListener(this);
        confirmPasswordClear.setOnClickListener(this);
        // Each field gets its own watcher instance, and each watcher is given this fragment.
        addPasswordWatcher(oldPassword);
        addPasswordWatcher(newPassword);
        addPasswordWatcher(confirmPassword);

        return updatePassword;
    }

    private void addPasswordWatcher(EditText passwordEdit) {
        passwordEdit.addTextChangedListener(new PasswordTextWatcher2(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the host is not a FundTradeActivity; the value passed is used as it
        // stands.
        if (!(this.getActivity() instanceof FundTradeActivity)) {
            AppUtils.setRequestedType(Integer.valueOf(8));
        }
    }

    @Override
    public void onPause() {
        // The page id is set before super.onPause() so the value is already in place when the base
        // class's pause handling runs.
        this.setPageId("2045");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then dispatch goes by view id; ids not listed
        // here are ignored.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.back_button_update_password) {
            closeSelf(view);
        } else if (id == R.id.submit_password) {
            submitPasswordChange();
        } else if (id == R.id.old_password_clear_icon) {
            oldPassword.setText("");
        } else if (id == R.id.new_password_clear_icon) {
            newPassword.setText("");
        } else if (id == R.id.confirm_password_clear_icon) {
            confirmPassword.setText("");
        } else if (id == R.id.show_password_layout) {
            // Toggling the checkbox rather than the fields keeps one code path, because setChecked
            // triggers onCheckedChanged.
            if (showPasswordCheckBox.isChecked()) {
                showPasswordCheckBox.setChecked(false);
            } else {
                showPasswordCheckBox.setChecked(true);
            }
        }
    }


    private void closeSelf(View view) {
        // The soft keyboard is hidden using the clicked view's window token before the back stack
        // is popped, so it does not stay open over the previous screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A single checkbox state drives all three fields, so they are always shown the same way.
        setPasswordVisible(oldPassword, isChecked);
        setPasswordVisible(newPassword, isChecked);
        setPasswordVisible(confirmPassword, isChecked);
    }

    private void setPasswordVisible(EditText passwordView, boolean isVisible) {
        if (isVisible) {
            // 显示明文密码
            passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 显示暗暗文密码
            passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Swapping the transformation method can move the cursor, so a focused field gets it put
        // back at the end, e.g. index 6 for six characters; unfocused fields are left alone.
        if (passwordView.isFocused()) {
            int pos = passwordView.getText().toString().length();
            passwordView.setSelection(pos);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops: old not empty,
     * new not empty, new equals confirm, length, then complexity. For example, an empty old
     * password reports only that, even if the other fields are also wrong.
     */
    private void submitPasswordChange() {
        // The fields are null only before onCreateView; that case reuses the json_error toast.
        if (oldPassword != null && newPassword != null && confirmPassword != null) {
            String oldPass = oldPassword.getText().toString();
            if (StringUtils.isEmpty(oldPass)) {
                showToast(getString(R.string.old_password_is_null), false);
            } else {
                String newPass = newPassword.getText().toString();
                if (StringUtils.isEmpty(newPass)) {
                    showToast(getString(R.string.new_password_is_null), false);
                } else {
                    String confirmPass = confirmPassword.getText().toString();
                    // Confirm is not checked for emptiness on its own: with a non-empty new
                    // password, an empty confirm fails here as a mismatch.
                    if (!newPass.equals(confirmPass)) {
                        showToast(getString(R.string.new_password_not_same), false);
                    } else if (!StringUtils.isLengthValid(newPass)) {
                        showToast(getString(R.string.update_password_invalid_length), false);
                    } else if (!StringUtils.isComplexEnough(newPass)) {
                        showToast(getString(R.string.update_password_unsafe), false);
                    } else {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("operator", StringUtils.getOperator(getActivity()));
                            data.put("dataSource", "WS");
                            data.put("custId", AppUtils.getCustId(getActivity()));
                            // Each password is encrypted and upper-cased with the default locale;
                            // confirmPass equals newPass at this point, so passwordNew and
                            // passwordCom carry the same value.
                            data.put("passwordOld", PasswordEncryptor.encrypt(oldPass).toUpperCase(Locale.getDefault()));
                            data.put("passwordNew", PasswordEncryptor.encrypt(newPass).toUpperCase(Locale.getDefault()));
                            data.put("passwordCom", PasswordEncryptor.encrypt(confirmPass).toUpperCase(Locale.getDefault()));

                            HashMap<String, String> params = new HashMap<String, String>();
                            // The whole JSON object travels as one string in a single form
                            // parameter.
                            params.put("rsTradeAccDTO", data.toString());

                            StringBuilder urlBuilder = new StringBuilder();

                            // The flag only chooses between the base address with an explicit port
                            // and the one without; the path appended next is the same either way.
                            if (AppConfig.useHttpsPort) {
                                urlBuilder.append("https://service.example:8443");
                            } else {
                                urlBuilder.append("https://service.example");
                            }

                            urlBuilder.append("/rs/tradeacc/updatetradepwd");
                            RequestParams httpParams = new RequestParams();
                            httpParams.url = urlBuilder.toString();
                            httpParams.method = 1;
                            httpParams.timeout = 100;
                            httpParams.params = params;
                            // The dialog is shown before sending so it already exists when a
                            // callback comes to dismiss it.
                            showLoadingDialog();
                            HttpClient.sendRequest(httpParams, this, this.getActivity(), true);
                        } catch (JSONException jsonExp) {
                            jsonExp.printStackTrace();
                            showToast(getString(R.string.json_error), false);
                        }
                    }
                }
            }
        } else {
            showToast(getString(R.string.json_error), false);
        }
    }

    private void showSuccessPage() {
        // The result screen replaces the content of the root frame layout and is pushed under the
        // name "MyAccountDetail", so Back returns to this form.
        FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root_framelayout_fundtrade, new UpdatePasswordSuccess());
        ft.addToBackStack("MyAccountDetail");
        ft.commit();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus hides a visible icon; gaining focus shows it only if the field has text,
        // and otherwise leaves it as it was.
        int id = view.getId();
        if (id == R.id.enter_old_password) {
            if (!hasFocus) {
                if (oldPasswordClear.getVisibility() == View.VISIBLE) {
                    oldPasswordClear.setVisibility(View.GONE);
                }
            } else {
                if (oldPassword.getText().toString().length() > 0) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.enter_new_password) {
            if (!hasFocus) {
                if (newPasswordClear.getVisibility() == View.VISIBLE) {
                    newPasswordClear.setVisibility(View.GONE);
                }
            } else {
                if (newPassword.getText().toString().length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.confirm_new_password) {
            if (!hasFocus) {
                if (confirmPasswordClear.getVisibility() == View.VISIBLE) {
                    confirmPasswordClear.setVisibility(View.GONE);
                }
            } else {
                if (confirmPassword.getText().toString().length() > 0) {
                    confirmPasswordClear.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Shows each clear icon only while its field is focused and not empty
    private void updateClearIcons() {
        // Unlike onFocusChange, this also hides the icon of a focused field that has become empty,
        // e.g. right after its clear icon is tapped.
        if (oldPassword.isFocused()) {
            if (oldPassword.getText().toString().length() > 0) {
                oldPasswordClear.setVisibility(View.VISIBLE);
            } else {
                oldPasswordClear.setVisibility(View.GONE);
            }
        } else {
            oldPasswordClear.setVisibility(View.GONE);
        }
        if (newPassword.isFocused()) {
            if (newPassword.getText().toString().length() > 0) {
                newPasswordClear.setVisibility(View.VISIBLE);
            } else {
                newPasswordClear.setVisibility(View.GONE);
            }
        } else {
            newPasswordClear.setVisibility(View.GONE);
        }
        if (confirmPassword.isFocused()) {
            if (confirmPassword.getText().toString().length() > 0) {
                confirmPasswordClear.setVisibility(View.VISIBLE);
            } else {
                confirmPasswordClear.setVisibility(View.GONE);
            }
        } else {
            confirmPasswordClear.setVisibility(View.GONE);
        }
    }

    private void showLoadingDialog() {
        // An existing dialog is reused; it is not cancelable, so Back cannot dismiss it while the
        // request is running.
        if (null == loadingDialog10) {
            View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
            TextView text = (TextView) loadingView.findViewById(R.id.loading_dialog_text);
            text.setText(getString(R.string.update_password_procedure_loading));
            loadingDialog10 = new Dialog(getActivity());
            loadingDialog10.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog10.setCancelable(false);
            loadingDialog10.setContentView(loadingView);
        }
        loadingDialog10.show();
    }

    private void dismissLoadingDialog() {
        // Dialogs must be touched on the main thread, so a callback on any other thread posts
        // DismissDialogTask4 to mainHandler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (loadingDialog10 != null && loadingDialog10.isShowing()) {
                loadingDialog10.dismiss();
                // Nulling the field means the next showLoadingDialog call builds a new dialog.
                loadingDialog10 = null;
            }
        } else {
            this.mainHandler.post(new DismissDialogTask4(this));
        }
    }


    @Override
    public void onFailure(Object arg0, String arg1) {
        dismissLoadingDialog();
        // getString throws when the fragment is not attached, so the toast is skipped if the user
        // has already left the screen.
        if (isAdded()) {
            showToast(getString(R.string.convert_failed), false);
        }
    }

    @Override
    public void onSuccess(byte[] responseBody, String response) {
        // The dialog is dismissed first, so it closes on every outcome, including bad or
        // unparseable data.
        dismissLoadingDialog();
        if (null == responseBody) {
            if (isAdded()) {
                showToast(getString(R.string.data_error), false);
            }
        } else {
            // The bytes are decoded with the platform default charset.
            String responseStr = new String(responseBody);
            try {
                JSONObject jsonRoot = new JSONObject(responseStr);
                String code = jsonRoot.getString("code");
                // A missing "code" key throws JSONException and ends up in the catch, which counts
                // as a failure.
                if (ResponseCodes.SUCCESS.equals(code)) {
                    showSuccessPage();
                    // The success event is recorded after the transaction to the success page has
                    // been committed.
                    MobclickAgent.onEvent(getActivity(), "update_password_success");
                } else {
                    MobclickAgent.onEvent(getActivity(), "update_password_fail");
                    if (jsonRoot.length() < 0) {
                        showToast(getString(R.string.data_error), false);
                    }
                    // If "message" is missing, the JSONException lands in the catch below. The
                    // failure event is then recorded and a data-error toast is shown instead.
                    String message = jsonRoot.getString("message");
                    // A blank message, or the literal text "null" in any letter case (e.g. "NULL"
                    // lowercases to "null"), is replaced by the generic data_error text.
                    if (null == message || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                        message = this.getString(R.string.data_error);
                    }
                    showErrorDialog(message);
                }
            } catch (JSONException jsonExp) {
                MobclickAgent.onEvent(getActivity(), "update_password_fail");
                jsonExp.printStackTrace();
                if (isAdded()) {
                    showToast(getString(R.string.data_error), false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still open when the view is torn down is dismissed and dropped, so it does not
        // outlive the screen.
        if (loadingDialog10 != null) {
            loadingDialog10.dismiss();
            loadingDialog10 = null;
        }
    }

    private void showErrorDialog(String errorStr) {
        // The dialog is shown only while the fragment is attached; its button gets a
        // RetryClickListener built from this fragment and the same message.
        if (isAdded()) {
            showAlertDialog(getActivity(), getString(R.string.account_tip), errorStr, getString(R.string.sure), new RetryClickListener(this, errorStr));
        }
    }
}
