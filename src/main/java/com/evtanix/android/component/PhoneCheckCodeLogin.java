/*
 * Runs a login form where the user enters a phone number, requests an SMS verification code and
 * logs in with it. Text watchers recheck the phone (with its country code) and the code on every
 * edit, and this turns the get-code and login buttons on or off. A code request goes through
 * LoginRequester, and a successful result starts a 60-second countdown on the shared
 * ClearCodeManager timer, whose listener swaps the get-code button for a countdown label. A login
 * request is posted after a 500 ms delay and reports to the AuthCallback, and the host then calls
 * onLoginSuccess or onLoginError. initLoginView must come before any login or area selection, and
 * onForeground and onRemove add and remove the timer listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.checkcodelogin.views.MobileCountryCodeSelect;
import com.evtanix.android.component.login.LoginButtonLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.util.HexinUtils;
import com.horcrux.svg.R;
import com.landevex.theme.CommonThemeManager;

import unnamed.AuthCallback;
import unnamed.CbasHelper;
import unnamed.CheckCodeHelper;
import unnamed.ClearCodeManager;
import unnamed.InputValidator;
import unnamed.LoginRequester;
import unnamed.LoginValidator;
import unnamed.RuntimeDataManager;
import unnamed.SimpleTextWatcher;
import unnamed.StringUtils;
import unnamed.UiHandler;

/**
 * 手机验证码登陆
 */
public class PhoneCheckCodeLogin extends RelativeLayout implements View.OnClickListener {
    /**
     * Countdown length in seconds, passed to the shared timer after each successful code request.
     */
    public static final int GET_CHECKCODE_TIME = 60;

    /**
     * Null until initLoginView runs; the area selector click uses it directly.
     */
    private LoginAndRegisterActivity loginActivity;
    private ImageView clearPhoneButton;
    private ImageView clearCodeButton;
    private View areaSelector;
    private TextView titleView;
    private TextView agreementView;
    private TextView protocolView;
    private TextView getCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private LoginButtonLayout loginButton;
    private TextView switchAccountButton;
    private TextView privacyView;
    private TextView countdownView;
    private TextView countryCodeView;
    private ImageView countryIcon;
    private View dividerOne;
    private View dividerTwo;
    /**
     * Null until initLoginView; attemptLogin does nothing while it is null.
     */
    private AuthCallback loginHandler;
    private Login.LoginModeListener loginListener;

    /**
     * Counts successful code requests on this page: above zero it selects the "reobtain" behavior
     * key and the re-get label, and onRemove resets it to zero.
     */
    private int resendCount = 0;
    public static final String GET_CHECKCODE_TEXT = "获取验证码";
    public static final String REGET_CHECKCODE_TEXT = "重新获取";
    /**
     * Delay in milliseconds between a login tap and the actual request.
     */
    public static final int LOGIN_DELAY = 500;
    public static final int FIRST_GET_CHECKCODE_TIME = 30;

    /**
     * Any phone edit recomputes every button state, because the code's usefulness depends on the
     * phone being valid too.
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateButtonStates();
        }
    };

    /**
     * With a valid phone, the get-code button is enabled and the login button follows the code
     * check; with an invalid phone, both are disabled.
     */
    private void updateButtonStates() {
        if (InputValidator.isValidPhone(phoneInput.getText().toString(),
                countryCodeView.getText().toString())) {
            // 设置获取验证码状态
            setGetCheckCodeStatus(true);
            // 设置登录按钮状态
            String code = codeInput.getText().toString();
            boolean isAccountNumOk = LoginValidator.isCodeValid(code);
            if (isAccountNumOk) {
                loginButton.setTheme(true);
            } else {
                // 请输入验证码
                loginButton.setTheme(false);
            }
        } else {
            loginButton.setTheme(false);
            setGetCheckCodeStatus(false);
        }
        // Only shows the clear button; it is hidden by losing focus or by the clear click.
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }
        // Reset on every edit, so a login error text shown earlier disappears once the user types.
        loginButton.resetLoginText();
    }

    /**
     * Code edits change only the login button; the get-code button depends on the phone alone.
     */
    private TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 设置登录按钮状态
            loginButton.setTheme(isLoginEnabled());
            loginButton.resetLoginText();
            String code = codeInput.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                clearCodeButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Fields are read when the runnable runs, that is after LOGIN_DELAY, so edits made during the
     * delay are what get sent.
     */
    final Runnable loginRunnable = new Runnable() {
        public void run() {
            String phoneNumber = phoneInput.getText().toString();
            String checkCode = codeInput.getText().toString();
            String countryCode = countryCodeView.getText().toString();
            LoginRequester.loginRequester.requestLogin(getContext(), 4, phoneNumber, checkCode,
                    countryCode, loginHandler);
        }
    };
    /**
     * Registered in onForeground, so the countdown drives this page's views only while it is in
     * the foreground.
     */
    ClearCodeManager.CountdownListener timerListener =
            new ClearCodeManager.CountdownListener() {
                @Override
                public void onTimerChanged(int remain) {
                    showCountdown(remain);
                }

                @Override
                public void onTimerStarted(int remain) {
                    // While the timer runs, the countdown label takes the get-code button's place.
                    countdownView.setVisibility(View.VISIBLE);
                    getCodeButton.setVisibility(View.GONE);
                    showCountdown(remain);
                }

                @Override
                public void onTimerOver() {
                    countdownView.setVisibility(View.GONE);

                    // After one successful request, for example resendCount 1, the button reads
                    // the re-get text instead of the first-time text.
                    if (resendCount > 0) {
                        getCodeButton.setText(REGET_CHECKCODE_TEXT);
                    } else {
                        getCodeButton.setText(GET_CHECKCODE_TEXT);
                    }
                    getCodeButton.setVisibility(VISIBLE);
                    // Re-enables the button only if the current phone number is valid.
                    setGetCheckCodeStatus(InputValidator.isValidPhone(
                            phoneInput.getText().toString(),
                            countryCodeView.getText().toString()));
                }
            };

    public PhoneCheckCodeLogin(Context context) {
        super(context);
    }

    public PhoneCheckCodeLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneCheckCodeLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: initViews assigns the fields, applyTheme styles them, and bindListeners then
     * prefills the phone, which relies on both.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyTheme();
        bindListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.label_tip_account_editview);
        agreementView = (TextView) findViewById(R.id.label_use_register_agreement);
        protocolView = (TextView) findViewById(R.id.user_reg_agreement);
        getCodeButton = (TextView) findViewById(R.id.label_getcheckcode);
        phoneInput = (EditText) findViewById(R.id.account_input);
        codeInput = (EditText) findViewById(R.id.checkcode_input);
        countdownView = (TextView) findViewById(R.id.label_checkcode_timer);
        switchAccountButton = (TextView) findViewById(R.id.anotherway_login_bt);
        loginButton = (LoginButtonLayout) findViewById(R.id.login_button);
        countryCodeView = (TextView) findViewById(R.id.country_code_num);
        countryIcon = (ImageView) findViewById(R.id.country_code_icon);
        dividerOne = findViewById(R.id.divider1);
        dividerTwo = findViewById(R.id.divider2);
        areaSelector = findViewById(R.id.area_select_view);
        privacyView = (TextView) findViewById(R.id.tv_check_code_privacy);
        clearPhoneButton = (ImageView) findViewById(R.id.clear_phone_button);
        clearCodeButton = (ImageView) findViewById(R.id.clear_code_button);
        // Both clear buttons start hidden; they appear only with focus and non-empty text.
        clearCodeButton.setVisibility(INVISIBLE);
        clearPhoneButton.setVisibility(INVISIBLE);

    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        areaSelector.setOnClickListener(this);

        // The watchers are attached before the prefill below, so setting the saved number runs
        // phoneWatcher and updates the buttons.
        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(codeWatcher);

        String mobile = HexinUtils.getTHSLastMobileNumber(getContext());
        String lastCountryCode = HexinUtils.getTHSLastCountryCode(getContext());

        // The last phone is prefilled only if it is valid with the last country code; an empty
        // saved code keeps the layout's default country code.
        if (InputValidator.isValidPhone(mobile, lastCountryCode)) {
            if (!TextUtils.isEmpty(lastCountryCode)) {
                countryCodeView.setText(lastCountryCode);
            }
            phoneInput.setText(mobile);
            setGetCheckCodeStatus(true);
        } else {
            setGetCheckCodeStatus(false);
        }
        // The clear button shows only while the field has focus and text, and hides on focus loss.
        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }else {
                    String text = phoneInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        codeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    clearCodeButton.setVisibility(View.INVISIBLE);
                }else {
                    String text = codeInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        clearCodeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void applyTheme() {
        Context context = getContext();
        titleView.setTextColor(CommonThemeManager.getColor(context,R.color.logintitlecolor));
        agreementView.setTextColor(CommonThemeManager.getColor(context,R.color.logintextcolor));
        protocolView.setTextColor(CommonThemeManager.getColor(context,R.color.logintextcolor));
        switchAccountButton.setTextColor(CommonThemeManager.getColor(context,R.color.checkcode_label_color));
        getCodeButton.setTextColor(CommonThemeManager.getColor(context,R.color.loginhintcolor));
        countdownView.setTextColor(CommonThemeManager.getColor(context,R.color.loginhintcolor));
        phoneInput.setHintTextColor(CommonThemeManager.getColor(context,R.color.loginhintcolor));
        codeInput.setHintTextColor(CommonThemeManager.getColor(context,R.color.loginhintcolor));
        phoneInput.setTextColor(CommonThemeManager.getColor(context,R.color.txt_color));
        codeInput.setTextColor(CommonThemeManager.getColor(context,R.color.txt_color));
        countryCodeView.setTextColor(CommonThemeManager.getColor(context,R.color.checkcode_label_color));
        countryIcon.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.checkcode_right_icon));
        dividerOne.setBackgroundColor(CommonThemeManager.getColor(context,R.color.login_page_pv_line));
        dividerTwo.setBackgroundColor(CommonThemeManager.getColor(context,R.color.login_page_pv_line));
        clearPhoneButton.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.login_clear_icon));
        clearCodeButton.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.login_clear_icon));
        setBackgroundColor(CommonThemeManager.getColor(context,R.color.login_bg_color));
        // The login button starts in its disabled look until the watchers find valid input.
        loginButton.setTheme(false);
        privacyView.setTextColor(CommonThemeManager.getColor(context,R.color.logintextcolor));
        // Binds the privacy view to behavior tracking under this page's "login.phone." prefix.
        CbasHelper.bindCbasView(getContext(), privacyView, getCBASObjPrefix());
    }

    /**
     * Each foreground records the page visit and registers the timer listener, which onRemove
     * removes again.
     */
    public void onForeground() {
        MiddlewareProxy.saveBehaviorStr("login.phone");
        ClearCodeManager.getInstance().addListener(timerListener);
        // Posted, so focus clearing, cursor placement and the country code update run after the
        // current call returns.
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                phoneInput.clearFocus();
                codeInput.clearFocus();
                if (!TextUtils.isEmpty(phoneInput.getText())) {
                    // Puts the cursor at the end of a prefilled or kept phone number.
                    phoneInput.setSelection(phoneInput.getText().length());
                }
                applyPendingCountryCode();
                Login.setStatusBarBackground(loginActivity);
            }
        });
    }

    /**
     * Must be called before login or area selection, since attemptLogin and the area click depend
     * on these fields.
     */
    public void initLoginView(AuthCallback loginHandler, Login.LoginModeListener loginListener,
            LoginAndRegisterActivity activity) {
        this.loginHandler = loginHandler;
        this.loginListener = loginListener;
        this.loginActivity = activity;
    }

    public void onRemove() {
        // Resetting the count means a later visit shows the first-time label and logs "obtain"
        // again.
        resendCount = 0;
        ClearCodeManager.getInstance().removeListener(timerListener);
    }

    /**
     * Besides the color change, disabling drops clickability, so taps on a disabled button never
     * reach onClick.
     */
    private void setGetCheckCodeStatus(boolean enable) {
        if (enable) {
            getCodeButton.setTextColor(CommonThemeManager.getColor(getContext(),
                    R.color.login_button_enabled_color));
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setTextColor(CommonThemeManager.getColor(getContext(),
                    R.color.loginhintcolor));
            getCodeButton.setClickable(false);
        }
    }

    /**
     * Both the phone check against the current country code and the code check must pass.
     */
    private boolean isLoginEnabled() {
        return InputValidator.isValidPhone(phoneInput.getText().toString(),
                countryCodeView.getText().toString())
                && LoginValidator.isCodeValid(codeInput.getText().toString());
    }

    /**
     * 国家代码返回后被存在运行时，在onForeground时读取并清空
     */
    private void applyPendingCountryCode() {
        // Without a runtime data manager, any pending country code is left untouched.
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (runtime != null) {
            MobileCountryCodeSelect.CountryCode savedCode = runtime.getSelectedCountryCode();
            // Cleared right after reading, so a selected code is applied only once, even across
            // repeated foregrounds.
            MiddlewareProxy.getmRuntimeDataManager().setSelectedCountryCode(null);
            if (savedCode != null && savedCode.getCode() != null) {
                setCountryCode(savedCode.getCode());
            }
        }
    }

    @Override
    public void onClick(View view) {

        // One handler serves all six clickable views, dispatching on view id.
        switch (view.getId()) {
            case R.id.label_getcheckcode:
                getCheckCode();
                break;
            case R.id.login_button:
                attemptLogin();
                break;
            case R.id.anotherway_login_bt:
                openAccountLogin();
                break;
            case R.id.clear_phone_button:
                phoneInput.setText("");
                clearPhoneButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.clear_code_button:
                codeInput.setText("");
                clearCodeButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.area_select_view:
                // Asks the activity to open the area picker; the chosen code comes back through
                // runtime data on the next foreground.
                loginActivity.sendPageMessage(2131363002, 7, 0);
                MiddlewareProxy.changeStatusBackgroud(loginActivity, HexinUtils.isUserVIP());
                MiddlewareProxy.saveBehaviorStr("login.phone.choosearea");
                break;
            default:
                break;
        }
    }

    /**
     * 前往账号登陆页面
     */
    private void openAccountLogin() {
        MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + "toacc");
        if (loginListener != null) {
            // Asks the host listener to switch to account login; without a listener, only the
            // behavior is logged.
            loginListener.onLoginModeChanged(1);
        }
    }

    private void attemptLogin() {
        // A tap with invalid input or no callback does nothing, not even the button animation.
        if (!isLoginEnabled() || loginHandler == null) {
            return;
        }
        loginButton.startAuth();
        MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + "login");
        // Removing before posting means rapid taps leave only one pending login, run 500 ms after
        // the last tap.
        UiHandler.removeCallbacks(loginRunnable);
        UiHandler.postDelayed(loginRunnable, LOGIN_DELAY);
    }

    private void getCheckCode() {
        // The behavior key reflects whether a code was already obtained, for example
        // "login.phone.reobtain".
        String reget = resendCount > 0 ? "reobtain" : "obtain";
        MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + reget);
        final String phone = phoneInput.getText().toString().trim();
        // With an empty trimmed phone, the behavior is still logged but no request is made.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        CheckCodeHelper.runCheckCodeAction(getContext(), new CheckCodeHelper.CheckCodeAction() {
            @Override
            public boolean execute() {
                String countryCode = countryCodeView.getText().toString().trim();
                boolean ret = LoginRequester.loginRequester.requestCheckCode(getContext(),
                        0, phone, countryCode, getListener());
                // The button is disabled only when the request was actually sent; the result
                // callback enables it again.
                if (ret) {
                    setGetCheckCodeStatus(false);
                }
                return ret;
            }
        });
    }

    private CheckCodeHelper.CheckCodeListener getListener() {
        return new CheckCodeHelper.CheckCodeListener() {
            @Override
            public void onCheckCodeResult(int error, int errorId) {
                // Re-enabled on every result, success or failure; on success the countdown then
                // hides it behind the timer label.
                setGetCheckCodeStatus(true);
                // errorId 0 counts as success: the countdown starts and resendCount increases.
                if (errorId == 0) {
                    startCountdown();
                    resendCount++;
                } else {
                    // A failure logs, for example, "login.phone.obtain.error", or ".outstrip" in
                    // place of ".error" for errors that LoginValidator marks.
                    String suffix = LoginValidator.isOutstripError(errorId) ? ".outstrip" : ".error";
                    String action = "login." + "phone" + ".obtain" + suffix;
                    MiddlewareProxy.saveBehaviorStr(action);
                }
            }
        };
    }

    public void setCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            // Normalizes the code so "+44" and "44" both display as "+44"; an empty or null code
            // is ignored.
            countryCode = StringUtils.replace(countryCode, "+", "");
            countryCodeView.setText("+" + countryCode);
            // The phone's validity depends on the country code, so the buttons are rechecked after
            // it changes.
            updateButtonStates();
        }
    }

    private void startCountdown() {
        // Uses the shared timer singleton, so the countdown continues even while this page's
        // listener is detached.
        ClearCodeManager.getInstance().startTimer(GET_CHECKCODE_TIME, timerListener);
    }

    private void showCountdown(int remain) {
        String time = LoginValidator.formatCountdown(remain);
        countdownView.setText(time);
    }

    /**
     * Prefix for behavior keys, for example "login.phone." plus "login" gives "login.phone.login".
     */
    public String getCBASObjPrefix() {
        return "login.phone.";
    }

    public String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    public String getCountryCode() {
        return countryCodeView.getText().toString();
    }

    /**
     * Called by the host on a failed login so the button ends its loading state and shows the
     * message.
     */
    public void onLoginError(String msg) {
        loginButton.afterAuth(false, msg);
    }

    /**
     * This overload only restores the default login text, without showing a message.
     */
    public void onLoginError() {
        loginButton.resetLoginText();
    }

    /**
     * Ends the button's loading state as a success, with no message.
     */
    public void onLoginSuccess() {
        loginButton.afterAuth(true, null);
    }
}
