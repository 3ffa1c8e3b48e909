/*
 * Android login form view for account-and-password sign-in: after inflation it looks up its child
 * views, colours them from the theme manager, then wires click, text and focus listeners. Text
 * watchers on both fields keep the login button's active look and the clear buttons in step with
 * whether each field is empty. Tapping login checks the fields, puts the button into its auth
 * state and posts a delayed request carrying the stored AuthCallback. The host reports the outcome
 * back through onLoginSuccess or onLoginError. initLoginView supplies the callback, mode listener
 * and activity, which stay null until it is called.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.login.LoginButtonLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.util.HexinUtils;
import com.landevex.theme.CommonThemeManager;

import unnamed.AuthCallback;
import unnamed.CbasHelper;
import unnamed.LoginRequester;
import unnamed.SimpleTextWatcher;
import unnamed.UiHandler;

/**
 * 密码登录。
 */
public class AccountPasswordLogin extends LinearLayout implements View.OnClickListener {

    /**
     * 账号输入框。
     */
    private EditText accountEdit;
    /**
     * 密码输入框。
     */
    private EditText passwordEdit;
    /**
     * 密码显示隐藏的按钮。
     */
    private ImageView passwordToggle;
    /**
     * 删除密码输入框的按钮。
     */
    private ImageView passwordClear;
    /**
     * 删除账号输入框的按钮。
     */
    private ImageView accountClear;
    /**
     * 标题。
     */
    private TextView titleText;
    /**
     * 切换手机号文本。
     */
    private TextView phoneLoginText;
    /**
     * 登录按钮。
     */
    private LoginButtonLayout loginButton;
    /**
     * 账号输入框下的分割线。
     */
    private View accountDivider;
    /**
     * 密码输入框下的分割线。
     */
    private View passwordDivider;
    /**
     * 登录回调。
     */
    private AuthCallback loginCallback;
    /**
     * 登录方式切换回调。
     */
    private Login.LoginModeListener loginListener;
    /**
     * 文本变化时，会触发一次onTextChanged。
     * 手动切换是否显示密码时，不需要同样的处理。
     */
    private boolean ignoreTextChange = false;
    /**
     * 所在的Activity，用于设置状态栏背景。
     */
    private LoginAndRegisterActivity activity;
    /**
     * 底部文本。
     */
    private TextView bottomText;

    public AccountPasswordLogin(Context context) {
        super(context);
    }

    public AccountPasswordLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountPasswordLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here: initViews fills every view field that applyTheme and bindListeners
     * dereference, so running either of them first would throw a NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyTheme();
        bindListeners();
    }

    private void initViews() {
        accountEdit = findViewById(R.id.account);
        passwordEdit = findViewById(R.id.password);
        passwordToggle = findViewById(R.id.img_show_or_hide);
        passwordClear = findViewById(R.id.img_clear_pwd_input);
        accountClear = findViewById(R.id.img_clear_account_input);
        titleText = findViewById(R.id.title);
        phoneLoginText = findViewById(R.id.switch_to_phone);
        loginButton = findViewById(R.id.btn_login);
        accountDivider = findViewById(R.id.account_divider);
        passwordDivider = findViewById(R.id.password_divider);
        bottomText = findViewById(R.id.bottom_text);
    }

    private void bindListeners() {
        passwordToggle.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        phoneLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountClear.setOnClickListener(this);
        // Unlike the password watcher, this one ignores ignoreTextChange, so every account edit
        // re-checks both fields; for example, account "a" with an empty password gives
        // setTheme(false) and a visible account clear button.
        accountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final boolean hasAccount = !TextUtils.isEmpty(accountEdit.getText().toString());
                final boolean hasPassword = !TextUtils.isEmpty(passwordEdit.getText().toString());
                loginButton.setTheme(hasAccount && hasPassword);
                accountClear.setVisibility(hasAccount ? View.VISIBLE : View.GONE);
                loginButton.resetLoginText();
            }
        });
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag set by togglePasswordVisibility or showPasswdWhenError skips exactly
                // one callback and is reset here, so the next real edit is handled normally.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                } else {
                    final boolean hasAccount = !TextUtils.isEmpty(accountEdit.getText().toString());
                    final boolean hasPassword = !TextUtils.isEmpty(passwordEdit.getText().toString());
                    loginButton.setTheme(hasAccount && hasPassword);
                    passwordClear.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
                    loginButton.resetLoginText();
                }
            }
        });
        // The last user name is prefilled after the watchers are attached, so the account watcher
        // runs once for it; the GONE calls at the end of this method then hide both clear buttons
        // again.
        final String userName = HexinUtils.getTHSLastUserName(getContext());
        if (!TextUtils.isEmpty(userName)) {
            accountEdit.setText(userName);
        }
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus uses INVISIBLE, which keeps the icon's space, whereas the text
                // watchers use GONE; gaining focus shows the icon only when the field has text.
                if (!hasFocus) {
                    accountClear.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                    accountClear.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passwordClear.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // These run last, so the clear buttons start hidden even after the prefill above made the
        // account one visible.
        accountClear.setVisibility(View.GONE);
        passwordClear.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear_account_input:
                // Clearing the text fires the account watcher, which sets the icon GONE; the
                // INVISIBLE on the next line then overrides that.
                accountEdit.setText("");
                accountClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_show_or_hide:
                togglePasswordVisibility();
                break;
            case R.id.img_clear_pwd_input:
                passwordEdit.setText("");
                passwordClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.switch_to_phone:
                onPhoneLoginClicked();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 密码中明文、隐藏之间的切换。
     */
    private boolean passwordVisible = false;

    /**
     * 初始化界面。
     *
     * @param loginCallback 登录回调。
     * @param loginListener 登录方式切换回调。
     * @param activity      当前页面。
     */
    public void initLoginView(AuthCallback loginCallback, Login.LoginModeListener loginListener,
                              LoginAndRegisterActivity activity) {
        // These are only stored here and not checked; doLogin, onPhoneLoginClicked and
        // onForeground read them later.
        this.loginCallback = loginCallback;
        this.loginListener = loginListener;
        this.activity = activity;
    }

    /**
     * 根据用户设定的主题，刷新界面。
     */
    private void applyTheme() {
        final Context context = getContext();
        titleText.setTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextAAA));
        phoneLoginText.setTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextCCCOrange));
        accountEdit.setHintTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextCCC));
        passwordEdit.setHintTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextCCC));
        accountEdit.setTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextDDD));
        passwordEdit.setTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextDDD));
        passwordToggle.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.eye_close));
        passwordClear.setImageResource(CommonThemeManager.getDrawableRes(getContext(),
                R.drawable.account_input_cancel));
        accountClear.setImageResource(CommonThemeManager.getDrawableRes(getContext(),
                R.drawable.account_input_cancel));
        accountDivider.setBackgroundColor(CommonThemeManager.getColor(context, R.color.CompColorLine));
        passwordDivider.setBackgroundColor(CommonThemeManager.getColor(context, R.color.CompColorLine));
        setBackgroundColor(CommonThemeManager.getColor(context, R.color.CompColorGlobalBg));
        // The login button starts in its inactive look; the text watchers switch it to active once
        // both fields hold text.
        loginButton.setTheme(false);
        bottomText.setTextColor(CommonThemeManager.getColor(context, R.color.CompColorTextPureBlue));
        // bottomText is bound for behaviour tracking under the newer prefix, while the events
        // logged elsewhere in this class use getCBASObjPrefix.
        CbasHelper.bindCbas(getContext(), bottomText, getNewCBASObjPrefix());
    }

    /**
     * 进入这个界面时需要做的事情。
     */
    public void onForeground() {
        MiddlewareProxy.saveBehaviorStr("login.acc");
        // The focus and cursor work is posted through runOnUiThread so that it runs on the UI
        // thread.
        UiHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dropping focus makes the focus listener of whichever field held it set that
                // field's clear button INVISIBLE.
                accountEdit.clearFocus();
                passwordEdit.clearFocus();
                if (!TextUtils.isEmpty(accountEdit.getText())) {
                    accountEdit.setSelection(accountEdit.getText().length());//把光标置于文本末尾
                }
                Login.setStatusBarBackground(activity);
            }
        });
    }

    /**
     * 切换密码显示和隐藏。
     */
    private void togglePasswordVisibility() {
        // The flag is set before the transformation method changes, so the password watcher skips
        // the one text-change callback that this change produces instead of re-running its checks.
        ignoreTextChange = true;
        String cbaCode;
        // The event name comes from the state before the flip: going from hidden to shown logs
        // "emergepwd", and going from shown to hidden logs "encryptpwd".
        if (!passwordVisible) {
            cbaCode = getCBASObjPrefix() + "emergepwd";
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setImageResource(CommonThemeManager.getDrawableRes(getContext(),
                    R.drawable.eye_open));
        } else {
            cbaCode = getCBASObjPrefix() + "encryptpwd";
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setImageResource(CommonThemeManager.getDrawableRes(getContext(),
                    R.drawable.eye_close));
        }
        MiddlewareProxy.saveBehaviorStr(cbaCode);
        passwordVisible = !passwordVisible;
        // Focus and the cursor return to the end of the password, so typing continues after the
        // toggle.
        passwordEdit.requestFocus();
        if (passwordEdit.getText() != null) {
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    /**
     * 切换到手机号登录方式的逻辑。
     */
    private void onPhoneLoginClicked() {
        MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + "tophone");
        // Without a listener the tap is still logged, but the login mode does not change.
        if (loginListener != null) {
            loginListener.onLoginModeChanged(4);
        }
    }

    /**
     * 密码登录时执行的逻辑。
     */
    private void doLogin() {
        // With an empty field or no callback, the method returns before startAuth, so the button
        // does not enter its auth state; an empty field's message shows as the first login page's
        // (FirstLoginPage.validateInput) does.
        if (!canLogin() && activity != null) {
            // The account is checked first; for example, account "abc" with an empty password
            // shows the password warning.
            activity.showMessageDialog(getResources().getString(TextUtils.isEmpty(getAccount())
                    ? R.string.first_login_warnning_username : R.string.first_login_warnning_password));
        }
        // canLogin is checked again, so an empty field stops here even when there was no activity
        // to show the warning.
        if (!canLogin() || loginCallback == null) {
            return;
        }
        loginButton.startAuth();
        MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + "login");
        //先移除未执行的登录任务，再延迟500毫秒发起登录
        UiHandler.removeCallbacks(loginRunnable);
        UiHandler.postDelayed(loginRunnable, 500L);
    }

    final Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            // Both fields are read when the runnable runs, not when login was tapped, so any edits
            // made during the 500 ms delay are what get sent.
            LoginRequester.loginRequester.requestLogin(getContext(), 1, accountEdit.getText().toString(), passwordEdit.getText().toString(), "", loginCallback);
        }
    };

    /**
     * 登录失败后，密码变成显示状态。
     */
    public void showPasswdWhenError() {
        UiHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike togglePasswordVisibility, this only ever moves to the shown state and
                // logs no event; if the password is already shown, nothing changes and
                // ignoreTextChange stays unset.
                if (!passwordVisible) {
                    ignoreTextChange = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(CommonThemeManager.getDrawableRes(
                            getContext(), R.drawable.eye_open));
                    passwordVisible = !passwordVisible;
                    passwordEdit.requestFocus();
                    if (passwordEdit.getText() != null) {
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    }
                }
            }
        });
    }

    /**
     * 检测当前是否可以进行登录操作。
     *
     * @return true表示可以。
     */
    private boolean canLogin() {
        // Nothing is trimmed, so a field holding only spaces counts as filled.
        return !TextUtils.isEmpty(accountEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString());
    }

    /**
     * CBAS入库前缀。
     */
    public String getCBASObjPrefix() {
        return "login.acc.";
    }

    /**
     * 新CBAS入库前缀。
     */
    public String getNewCBASObjPrefix() {
        return "login_account.";
    }

    /**
     * 获取账号。
     */
    public String getAccount() {
        return accountEdit.getText().toString();
    }

    /**
     * The password is revealed so the user can check it, then false and the message go to the
     * button; the no-argument overload only resets the button text and leaves the password as it
     * is.
     */
    public void onLoginError(String errorMsg) {
        showPasswdWhenError();
        loginButton.afterAuth(false, errorMsg);
    }

    public void onLoginError() {
        loginButton.resetLoginText();
    }

    public void onLoginSuccess() {
        loginButton.afterAuth(true, null);
    }
}
