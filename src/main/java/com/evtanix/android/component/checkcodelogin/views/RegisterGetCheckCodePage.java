/*
 * First step of registration: the user types a phone number, and the get-code button becomes
 * clickable only while InputValidator accepts the trimmed text. A click requests a check code
 * through CheckCodeHelper and LoginRequester, unless the shared ClearCodeManager countdown is
 * still running. When the result code is zero, the listener hands the requested number to the
 * owning activity with sendPageMessage and starts a 120-second countdown with no listener of its
 * own; a nonzero code only logs a behavior string. Both the title-bar back action and the hardware
 * back key open a give-up confirmation. The one-key login entry is shown only when SimCardUtils
 * reports it available.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.horcrux.svg.R;

import unnamed.SimpleTextWatcher;
import unnamed.CheckCodeHelper;
import unnamed.ClearCodeManager;
import unnamed.LoginRequester;
import unnamed.SimCardUtils;
import unnamed.PageComponent;
import unnamed.CustomToast;
import unnamed.DialogFactory;
import unnamed.BehaviorStatistics;
import unnamed.ChangeNetDialog;
import unnamed.InputValidator;

public class RegisterGetCheckCodePage extends RelativeLayout implements View.OnClickListener, PageComponent {
    LoginPageTitleBar titleBar;
    RelativeLayout contentLayout; // 中部布局
    RelativeLayout clearLayout; // 清除按钮
    EditText phoneInput; // 手机号输入框
    TextView getCodeButton; // 获取验证码按钮
    TextView thirdLoginView; // 一键登录入口

    LoginAndRegisterActivity loginActivity; // 所属activity
    CheckCodeHelper.CheckCodeListener checkCodeListener; // 获取验证码result监听
    /**
     * Starts at 1 and grows by one on each successful obtain; onRemove resets it to 1. Once it is
     * above 1, getCheckCode logs ".reobtain" instead of ".obtain".
     */
    int obtainCount = 1;// 获取验证码统计次数
    /**
     * Written inside the request action just before the request goes out, so it names the number
     * that the pending reply belongs to.
     */
    String requestedPhoneNumber; // 已请求验证码的手机号

    public RegisterGetCheckCodePage(Context context) {
        super(context);
    }

    public RegisterGetCheckCodePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterGetCheckCodePage(Context context, AttributeSet attrs, int defStyleAttr) {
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
        LoginPageTitleBar.TitleBarStruct titleBarStruct =
                new LoginPageTitleBar.TitleBarStruct("注册", null, null, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGiveUpDialog();
                    }
                });
        titleBar.setTitleBarStruct(titleBarStruct);
        contentLayout = findViewById(R.id.top_layout);
        clearLayout = findViewById(R.id.delete_layout);
        phoneInput = findViewById(R.id.input);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        getCodeButton = findViewById(R.id.obtain_code_text);
        getCodeButton.setClickable(false);
        clearLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // setOnClickListener makes a View clickable again, so the button is disabled once more
        // here. phoneTextWatcher turns it back on when a valid number is typed.
        getCodeButton.setClickable(false);
        thirdLoginView = findViewById(R.id.third_login);
        thirdLoginView.setOnClickListener(this);
        if (SimCardUtils.isOneKeyLoginAvailable()) {
            thirdLoginView.setVisibility(View.VISIBLE);
        } else {
            thirdLoginView.setVisibility(View.GONE);
        }

        Context context = getContext();
        // Navigation happens only when the page is hosted by LoginAndRegisterActivity. With any
        // other context, loginActivity stays null and every call guarded on it is skipped.
        if (context instanceof LoginAndRegisterActivity) {
            loginActivity = (LoginAndRegisterActivity) context;
        }
        // 获取验证码监听
        checkCodeListener = new CheckCodeHelper.CheckCodeListener() {
            @Override
            public void onResult(int action, int code) {
                // Only code 0 counts as success. Any other value leaves the user on this page and
                // touches neither the countdown nor obtainCount.
                if (code != 0) {
                    // 验证码获取错误，不跳转
                    MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".obtain.error");
                } else {
                    if (loginActivity != null) {
                        // The number passed on is the one the request was sent for, so edits made
                        // while the request was pending do not change it.
                        loginActivity.sendPageMessage(2131363081,
                                requestedPhoneNumber, 0);
                    }
                    // 跳转过后开始120s倒计时
                    ClearCodeManager.getInstance().startCountdown(120, null);
                    obtainCount++;
                }
            }
        };
    }

    // 显示返回时弹出框
    private void showGiveUpDialog() {
        // The dialog's own buttons are rewired here. The view with id updata_title leaves
        // registration via goBack, dismisses and logs ".giveup"; negative_btn only dismisses.
        final ChangeNetDialog dialog = DialogFactory.createConfirmDialog(getContext(),
                "是否放弃注册？", "放弃", "继续注册");
        dialog.getContentView().findViewById(R.id.updata_title).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginActivity != null) {
                            loginActivity.goBack();
                        }
                        dialog.dismiss();
                        MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".giveup");
                    }
                });
        dialog.getContentView().findViewById(R.id.negative_btn)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131035677));
        contentLayout.setBackgroundColor(ThemeManager.getColor(getContext(), 2131035683));
        ((ImageView)findViewById(R.id.clear_view)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131167064));
        phoneInput.setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        ((TextView)findViewById(2131237845)).setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        getCodeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131165587));
        thirdLoginView.setTextColor(ThemeManager.getColor(getContext(), 2131034260));
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        requestFocus();
        BehaviorStatistics.onPageShow(getCbasPrefix(), (EQBasicStockInfo) null, false);
    }

    @Override
    public void onRemove() {
        obtainCount = 1;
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

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so the default back handling
        // never runs. The dialog opens on ACTION_UP only, which gives one dialog per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                showGiveUpDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == clearLayout) {
            phoneInput.setText("");
        } else if (v == getCodeButton) {
            // 短时间内只能获取一次
            if (ClearCodeManager.getInstance().isCountingDown()) {
                // The countdown state lives in the ClearCodeManager singleton. A countdown started
                // earlier therefore keeps blocking requests here until it ends.
                CustomToast.makeText(getContext(), "120秒内只能获取一次", 2000, 1).show();
            } else {
                getCheckCode();
            }
        } else if (v == thirdLoginView) {
            onThirdLoginClick();
        }
    }

    /**
     * 一键登录入口点击
     */
    private void onThirdLoginClick() {
        // Logs and navigates only when hosted by the login activity. goBack runs before
        // startCmLogin, so the register page is left before one-key login begins.
        if (loginActivity != null) {
            MiddlewareProxy.saveBehaviorStr("login_register_checkphone.phone.third.ydSDK");
            loginActivity.goBack();
            loginActivity.startCmLogin();
        }
    }

    // 获取验证码
    private void getCheckCode() {
        // Trimmed the same way as in phoneTextWatcher, so the number sent is the one that enabled
        // the button. An empty result sends nothing and logs nothing.
        final String phoneNumber = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            CheckCodeHelper.execute(getContext(), new CheckCodeHelper.CheckCodeAction() {
                @Override
                public boolean request() {
                    // Assigned only when CheckCodeHelper actually runs the action. If no request
                    // is issued, the previous number stays in place.
                    requestedPhoneNumber = phoneNumber;
                    return LoginRequester.INSTANCE
                            .requestCheckCode(getContext(), 0, phoneNumber,
                                    "", checkCodeListener);
                }
            });
            // Logged once execute returns, whatever the request's outcome. For example, the first
            // click logs login_register_checkphone.obtain. After one successful reply, obtainCount
            // is 2 and the next click logs login_register_checkphone.reobtain.
            MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + (obtainCount > 1 ? ".reobtain" : ".obtain"));
        }
    }

    private String getCbasPrefix() {
        return "login_register_checkphone";
    }

    // 输入框输入监听
    private TextWatcher phoneTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button follows the raw text, while validity uses the trimmed text. Typing
            // only spaces shows the clear button but keeps the get-code button disabled.
            if (!TextUtils.isEmpty(s)) {
                clearLayout.setVisibility(View.VISIBLE);
            } else {
                clearLayout.setVisibility(View.GONE);
            }
            String phoneNumber = phoneInput.getText().toString().trim();
            if (InputValidator.isPhoneNumber(phoneNumber)) {
                getCodeButton.setClickable(true);
                getCodeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168882));
            } else {
                getCodeButton.setClickable(false);
                getCodeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131165587));
            }
        }
    };
}
