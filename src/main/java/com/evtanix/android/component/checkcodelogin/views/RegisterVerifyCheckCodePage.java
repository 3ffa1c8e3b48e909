/*
 * Second step of registration. The page shows the phone number received through parseRuntimeParam,
 * lets the user type the six-character check code, and logs in with it through LoginRequester.
 * While shown, it follows the shared ClearCodeManager countdown through timerListener, which swaps
 * the countdown text and the resend button and clears the input when a countdown starts. Resending
 * requests a new code for the stored number and, on success, starts a fresh 120-second countdown.
 * A successful check-code login saves the displayed number as the last user name, clears several
 * session and account managers, and opens the next page in the activity.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.util.HexinUtils;
import com.horcrux.svg.R;

import unnamed.SimpleTextWatcher;
import unnamed.CheckCodeHelper;
import unnamed.ClearCodeManager;
import unnamed.LoginValidator;
import unnamed.LoginRequester;
import unnamed.PageComponent;
import unnamed.CustomToast;
import unnamed.ArrayUtils;
import unnamed.AccountStateManager;
import unnamed.UserDataManager;
import unnamed.SessionManager;
import unnamed.AuthCallbackBase;
import unnamed.BehaviorStatistics;

public class RegisterVerifyCheckCodePage extends RelativeLayout implements View.OnClickListener, PageComponent {
    LoginPageTitleBar titleBar;
    TextView phoneText; // 手机号
    TextView hintText; // 提示
    TextView lineView; // 横线
    TextView countdownText; // 验证码倒计时
    TextView resendButton; // 再次获取短信
    RelativeLayout clearLayout; // 清除按钮
    EditText codeInput; // 验证码输入框
    TextView nextButton; // 下一步按钮

    ImageView iconView;

    LoginAndRegisterActivity loginActivity;
    /**
     * The raw number from parseRuntimeParam, used for every request; phoneText shows a spaced copy
     * of it.
     */
    String phoneNumber; // 手机号

    public RegisterVerifyCheckCodePage(Context context) {
        super(context);
    }

    public RegisterVerifyCheckCodePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterVerifyCheckCodePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            initViews();
            applyTheme();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        LoginPageTitleBar.TitleBarStruct titleBarStruct = new LoginPageTitleBar.TitleBarStruct("注册", null, null);
        titleBar.setTitleBarStruct(titleBarStruct);
        phoneText = findViewById(2131237845);
        hintText = findViewById(R.id.text_hint);
        lineView = findViewById(R.id.bottom_line);
        countdownText = findViewById(R.id.check_code_countdown);
        resendButton = findViewById(R.id.obtain_code_text);
        codeInput = findViewById(R.id.code_input);
        codeInput.addTextChangedListener(codeTextWatcher);
        clearLayout = findViewById(R.id.delete_layout);
        iconView = findViewById(R.id.clear_view);
        nextButton = findViewById(R.id.button_next);
        clearLayout.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Set after setOnClickListener, which makes the view clickable. codeTextWatcher turns the
        // button on once six characters are typed.
        nextButton.setClickable(false);

        Context context = getContext();
        if (context instanceof LoginAndRegisterActivity) {
            loginActivity = (LoginAndRegisterActivity) context;
        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131035677));
        findViewById(R.id.phone_layout).setBackgroundColor(ThemeManager.getColor(getContext(), 2131035683));
        ((TextView) findViewById(R.id.text_phone)).setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        phoneText.setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        hintText.setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        resendButton.setTextColor(ThemeManager.getColor(getContext(), 2131035703));
        countdownText.setTextColor(ThemeManager.getColor(getContext(), 2131035707));
        nextButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131165587));
        codeInput.setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        lineView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131035707));
        iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131167064));
    }

    @Override
    public void onPageFinishInflate() {
    }

    // 输入框输入监听
    private TextWatcher codeTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                clearLayout.setVisibility(View.VISIBLE);
            } else {
                clearLayout.setVisibility(View.GONE);
            }
            // Exactly six characters enable the next button: "12345" and "1234567" both leave it
            // disabled. The count is on the raw text, so a space counts too, while submitCode
            // trims before sending.
            if (!TextUtils.isEmpty(s) && s.length() == 6) {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168882));
            } else {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131165587));
            }
        }
    };

    // 倒计时监听
    ClearCodeManager.CountdownListener timerListener = new ClearCodeManager.CountdownListener() {
        @Override
        public void onTimerOver() {
            countdownText.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTimerChanged(int second) {
            updateCountdown(second);
        }

        @Override
        public void onTimerStarted(int second) {
            // A new countdown means a new code was sent, so any code typed for the earlier one is
            // cleared. Clearing also disables the next button through codeTextWatcher.
            codeInput.setText("");
            countdownText.setVisibility(View.VISIBLE);
            resendButton.setVisibility(View.GONE);
            updateCountdown(second);
        }
    };

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Only value type 26 is read, and its value is cast to String. Any other param leaves
        // phoneNumber unchanged.
        if (param != null && param.getValueType() == 26) {
            String data = (String) param.getValue();
            phoneNumber = data;
            // phoneNumber is stored even when empty, but the label is updated only for a non-empty
            // number. An empty param therefore keeps the previous label.
            if (!TextUtils.isEmpty(data)) {
                data = formatPhoneNumber(data);
                phoneText.setText(data);
            }
        }
    }

    /**
     * Only an 11-character number is split into groups of 3, 4 and 4; for example, 12345678901
     * becomes "123 4567 8901". Any other length, null or empty gives an empty string, which then
     * blanks the label.
     */
    private String formatPhoneNumber(String number) {
        String add = "";
        if (!TextUtils.isEmpty(number) && number.length() == 11) {
            add = number.substring(0, 3);
            add = add + " ";
            add = add + number.substring(3, 7);
            add = add + " ";
            add = add + number.substring(7, 11);
        }
        return add;
    }

    @Override
    public void onClick(View v) {
        if (v == clearLayout) {
            codeInput.setText("");
        } else if (v == resendButton) {
            getCheckCode();
            // The stat is logged on every click, even when phoneNumber is empty and no request is
            // made.
            MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".reobtain");
        } else if (v == nextButton) {
            submitCode();
            MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".refer");
        }
    }

    // 获取验证码
    private void getCheckCode() {
        // Without a number from parseRuntimeParam, resend does nothing.
        if (!TextUtils.isEmpty(phoneNumber)) {
            CheckCodeHelper.execute(getContext(), new CheckCodeHelper.CheckCodeAction() {
                @Override
                public boolean request() {
                    return LoginRequester.INSTANCE
                            .requestCheckCode(getContext(), 0, phoneNumber,
                                    "", new CheckCodeHelper.CheckCodeListener() {
                                        @Override
                                        public void onResult(int type, int code) {
                                            // Only code 0 starts the countdown. On failure nothing
                                            // on screen changes, and LoginValidator.isOverLimit
                                            // splits the failures into over-limit and other stats.
                                            if (code == 0) {
                                                // 获取验证码成功开始倒计时
                                                startCountdown();
                                            } else {
                                                // 验证码获取超限
                                                if (LoginValidator.isOverLimit(code)) {
                                                    MiddlewareProxy
                                                            .saveBehaviorStr(getCbasPrefix() + ".reobtain.outstrip");
                                                } else {
                                                    MiddlewareProxy
                                                            .saveBehaviorStr(getCbasPrefix() + ".reobtain.error");
                                                }
                                            }
                                        }
                                    });
                }
            });
        }
    }

    // 开始倒计时
    private void startCountdown() {
        // Restarts the shared countdown at 120 seconds with this page's listener, whose
        // onTimerStarted then hides the resend button.
        ClearCodeManager.getInstance().startCountdown(120, timerListener);
    }

    // 改变倒计时显示
    private void updateCountdown(int second) {
        String tips = LoginValidator.formatCountdown(second);
        countdownText.setText(tips);
    }

    // 提交验证码
    private void submitCode() {
        String verify = codeInput.getText().toString().trim();
        // The raw phoneNumber is sent, not the spaced text shown on the page; the outcome arrives
        // in verifyListener.
        LoginRequester.INSTANCE
                .loginWithCheckCode(getContext(), 4, phoneNumber,
                        verify, "", verifyListener);
    }

    // 验证码校验监听
    AuthCallbackBase verifyListener = new AuthCallbackBase() {
        @Override
        public void onLoginSuccess(int loginPageType) {
            super.onLoginSuccess(loginPageType);
            // 保存账号名
            if (phoneText != null && !TextUtils.isEmpty(phoneText.getText())) {
                // The saved name is the label text, which is the spaced form such as "123 4567
                // 8901", not the raw phoneNumber. Nothing is saved when the label is empty.
                HexinUtils.saveTHSLastUserName(phoneText.getText().toString(),
                        HexinApplication.getAppContext(), loginPageType);
            }

            // These resets run before openPage, so whatever the next page reads from these
            // managers is read after they are cleared.
            ArrayUtils.reset();
            SessionManager.getInstance().clear();
            UserDataManager.getInstance().clear();
            AccountStateManager.getInstance().clear();

            if (loginActivity != null) {
                loginActivity.openPage(2131363080, 0);
            }
        }

        @Override
        public void onLoginFail(int loginPageType, int error, String errorMsg) {
            super.onLoginFail(loginPageType, error, errorMsg);
            // The server message is shown as given, and the user stays on this page to retry.
            CustomToast.makeText(getContext(), errorMsg, 2000, 1).show();
            MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".refer.error");
        }
    };

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // timerListener is registered each time the page is shown and removed again in onRemove.
        // It is also passed to startCountdown when a resend succeeds. The phone page starts its
        // countdown with no listener, so countdown callbacks reach this page only through this
        // registration or a resend.
        ClearCodeManager.getInstance().addTimerListener(timerListener);
        BehaviorStatistics.onPageShow(getCbasPrefix(), (EQBasicStockInfo) null, false);
    }

    @Override
    public void onRemove() {
        ClearCodeManager.getInstance().removeTimerListener(timerListener);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    private String getCbasPrefix() {
        return "login_register_checkobtain";
    }
}
