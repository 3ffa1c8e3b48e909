/*
 * Verifies the account's currently bound mobile with a check code, before either a password change
 * or a binding change, as chosen by the verifyType layout attribute. The mobile and area code come
 * from the middleware user info, and code requests go through CheckCodeHelper. A successful
 * request starts the countdown from ClearCodeManager.getInstance(), which replaces the get-code
 * button with a timer text until it ends. Submitting an exactly 6-character code verifies it, and
 * on success a config request is sent, which in password mode carries the code as a type-75 param.
 * Event names use a prefix chosen by the mode.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.evtanix.plat.android.R;

import unnamed.BehaviorStatistics;
import unnamed.ChangeNetDialog;
import unnamed.CheckCodeHelper;
import unnamed.ClearCodeManager;
import unnamed.ConfigRequest;
import unnamed.DialogFactory;
import unnamed.LoginRequester;
import unnamed.LoginValidator;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.ProxyRequest;
import unnamed.SimpleTextWatcher;
import unnamed.StockContext;
import unnamed.StyleableIds;
import unnamed.UserInfo;

/**
 * 身份验证页面
 *
 */
public class VerifyCurBindingMobilePage extends RelativeLayout implements View.OnClickListener, PageComponent {
    /**
     * Values of verifyType; the constructor without attributes leaves it at 0, the password mode.
     */
    public static final int VERIFY_TYPE_MODIFY_PSD = 0;
    public static final int VERIFY_TYPE_MODIFY_BIND = 1;
    public static final int CHECK_CODE_LENGTH = 6;
    int verifyType;

    TextView phoneText;
    TextView hintText;
    TextView timerText;
    TextView getCodeButton;
    TextView submitButton;

    TextView oldPhoneButton;
    EditText checkCodeInput;
    RelativeLayout clearButton;
    String areaCode;
    String mobile;
    /**
     * Starts at 1 and grows with each successful code request, so clicks after the first success
     * log reobtain; onRemove resets it.
     */
    private int obtainCount = 1;

    CheckCodeHelper.CheckCodeListener obtainCallback;
    CheckCodeHelper.CheckCodeListener submitCallback;

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            // Submit is enabled only at exactly 6 characters (123456, but not 12345 or 1234567),
            // while the clear button follows emptiness alone.
            if (!TextUtils.isEmpty(s) && s.length() == CHECK_CODE_LENGTH) {
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.submit_enable_bg));
            } else {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.input_disable_bg));
            }
        }
    };
    ClearCodeManager.CountdownListener timerListener = new ClearCodeManager.CountdownListener() {

        @Override
        public void onTimerStarted(int seconds) {
            // A new countdown clears any code already typed, which also disables submit through
            // the watcher.
            checkCodeInput.setText("");
            timerText.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
            updateTimerText(seconds);
        }

        @Override
        public void onTimerChanged(int seconds) {
            updateTimerText(seconds);
        }

        @Override
        public void onTimerOver() {
            // When the countdown ends, the get-code button returns so another request can be made.
            timerText.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.VISIBLE);
        }
    };

    public VerifyCurBindingMobilePage(Context context) {
        super(context);
    }

    public VerifyCurBindingMobilePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VerifyCurBindingMobilePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.Attrs.VerifyCurBindingMobilePage);
        // Reads index 0 of the styleable set with a default of 0, so a layout without the
        // attribute gets password mode.
        verifyType = ta.getInt(0, 0);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            initViews();
            applyTheme();
            initCallbacks();
        }
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_set_phone_title);
        hintText = (TextView) findViewById(R.id.et_set_phone_title);
        timerText = (TextView) findViewById(R.id.tv_timer_set_phone1);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code_set_phone);
        submitButton = (TextView) findViewById(R.id.tv_set_phone_next);
        checkCodeInput = (EditText) findViewById(R.id.et_set_phone_code);
        clearButton = (RelativeLayout) findViewById(R.id.rl_clear_set_phone);

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The old-phone link is looked up only in binding mode; in password mode oldPhoneButton
        // stays null, and applyTheme skips it under the same check.
        if (verifyType == VERIFY_TYPE_MODIFY_BIND) {
            oldPhoneButton = (TextView) findViewById(R.id.tv_set_old_phone);
            oldPhoneButton.setOnClickListener(this);
        }
        // With no user info, mobile stays null, the phone label keeps its layout text, and both
        // getCheckCode and submitCode send nothing.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            mobile = info.getMobile();
            areaCode = info.getAreaCode();
            String phone = mobile;
            if (!TextUtils.isEmpty(areaCode)) {
                // A non-empty area code is shown with a plus sign and a space, so area code 1 and
                // mobile 123456 give +1 123456.
                phone = "+" + areaCode + " " + phone;
            }
            phoneText.setText(buildPhoneText(phone));
        }
    }

    private String buildPhoneText(String phone) {
        String result = getResources().getString(R.string.verify_phone_text_label);
        if (!TextUtils.isEmpty(phone)) {
            result += phone;
        }
        return result;
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_page_bg));
        findViewById(R.id.login_divider2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_divider_color));
        phoneText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_title_color));
        hintText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));
        getCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.login_hyperlinked_color));
        timerText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_hint_color));
        submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.input_disable_bg));
        checkCodeInput.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));
        // The code watcher is attached here in applyTheme, not in initViews.
        checkCodeInput.addTextChangedListener(textWatcher);
        findViewById(R.id.vertical_line_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_register_divider));
        ((ImageView) findViewById(R.id.iv_clear_up)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_input_clear_normal));
        if (verifyType == VERIFY_TYPE_MODIFY_BIND) {
            oldPhoneButton.setTextColor(ThemeManager.getColor(getContext(), R.color.register_protocol_color));
            ((TextView) findViewById(R.id.tv_set_username_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_title_color));
        }
    }

    private void initCallbacks() {
        obtainCallback = new CheckCodeHelper.CheckCodeListener() {
            @Override
            public void onResult(int obtain, int error) {
                // Only a success starts the countdown; a failure is logged as obtain.outstrip when
                // LoginValidator.isOutstrip accepts the error, and as obtain.error otherwise.
                if (error == 0) {
                    startTimer();
                    obtainCount++;
                } else {
                    if (LoginValidator.isOutstrip(error)) {
                        BehaviorStatistics.logClick(1, getCBASPrefix() + ".obtain.outstrip", null, false);
                    } else {
                        BehaviorStatistics.logClick(1, getCBASPrefix() + ".obtain.error", null, false);
                    }
                }
            }
        };

        submitCallback = new CheckCodeHelper.CheckCodeListener() {
            @Override
            public void onResult(int obtain, int error) {
                // On success, executeVerify reads the entered code again; a failure only logs
                // ok.error.
                if (error == 0) {
                    executeVerify();
                } else {
                    BehaviorStatistics.logClick(1, getCBASPrefix() + ".ok.error", null, false);
                }
            }
        };
    }

    private void getCheckCode() {
        if (TextUtils.isEmpty(mobile)) {
            Logger.log("ModifyMobileVerifyOldMobilePage", "TextUtils.isEmpty(mTvMobile)");
        } else {
            // The request runs inside a CheckCodeHelper action whose return value is the request
            // call's result, and the request kind depends on the mode.
            CheckCodeHelper.runAction(getContext(), new CheckCodeHelper.CheckCodeAction() {
                @Override
                public boolean execute() {
                    int verifyCode = verifyType == VERIFY_TYPE_MODIFY_PSD ? 5 : 3;
                    return LoginRequester.loginRequester.requestCode(getContext(), verifyCode, mobile, areaCode, obtainCallback);
                }
            });
        }
    }

    private void submitCode() {
        String checkCode = checkCodeInput.getText().toString().trim();
        // Returns without a message when the mobile or the trimmed code is empty.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(checkCode)) {
            return;
        }
        int verifyCode = verifyType == VERIFY_TYPE_MODIFY_PSD ? 9 : 7;
        LoginRequester.loginRequester.verifyCode(getContext(), verifyCode, mobile, areaCode, checkCode, submitCallback);
    }

    private void startTimer() {
        // Starts the manager's countdown with 120, after which timerListener's callbacks drive the
        // timer text.
        ClearCodeManager.getInstance().start(120, timerListener);
    }

    private void updateTimerText(int seconds) {
        String timer = LoginValidator.formatCountdown(seconds);
        timerText.setText(timer);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            checkCodeInput.setText("");
        } else if (v == getCodeButton) {
            getCheckCode();
            // The event is logged at click time from obtainCount, before the result arrives, so
            // repeat clicks before any success still log obtain.
            String cbasSuffix = obtainCount > 1 ? ".reobtain" : ".obtain";
            BehaviorStatistics.logClick(1, getCBASPrefix() + cbasSuffix, null, false);
        } else if (v == submitButton) {
            submitCode();
        } else if (v == oldPhoneButton) {
            showServiceDialog();
            BehaviorStatistics.logClick(1, getCBASPrefix() + ".oldphone", null, false);
        }
    }

    private void showServiceDialog() {
        // The dialog's confirm view only dismisses it.
        final ChangeNetDialog dialog = DialogFactory.createDialog(getContext(), "请联系客服\n12345678", "确定", -1);
        View view = dialog.getContentView().findViewById(R.id.confirm);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void executeVerify() {
        ProxyRequest request;
        final int requestId;
        // Password mode puts the trimmed code into a type-75 param, the type that
        // SetNewPSDView.parseRuntimeParam reads; binding mode sends the request with no param.
        if (verifyType == VERIFY_TYPE_MODIFY_PSD) {
            requestId = 2751;
            request = new ConfigRequest(1, requestId);
            String checkCode = checkCodeInput.getText().toString().trim();
            request.addParam(new EQParam(75, checkCode));
        } else {
            requestId = 2747;
            request = new ConfigRequest(1, requestId);
        }
        MiddlewareProxy.executorAction(request);
        StockContext stockContext = new StockContext();
        // The request id is recorded as the context code of the ok count event.
        stockContext.setCode(String.valueOf(requestId));
        String cbasPrefix = getCBASPrefix();
        BehaviorStatistics.logCount(1, cbasPrefix + ".ok", false, null, null, stockContext);
    }


    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Re-attaches the listener on each return to the foreground, so a countdown that is still
        // running keeps updating this page.
        ClearCodeManager.getInstance().addListener(timerListener);
        String cbasPrefix = getCBASPrefix();
        BehaviorStatistics.logPageView(cbasPrefix, (EQBasicStockInfo) null, false);
    }

    @Override
    public void onRemove() {
        // Resets the reobtain tracking and detaches the listener, so the countdown stops calling
        // into the removed page.
        obtainCount = 1;
        ClearCodeManager.getInstance().removeListener(timerListener);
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
    public void parseRuntimeParam(EQParam eqParam) {

    }

    private String getCBASPrefix() {
        return verifyType == VERIFY_TYPE_MODIFY_PSD ? "login_modifypwd_checkbind" : "login_modifyphone_checkbind";
    }
}
