/*
 * Shows a set-new-password form. The verification code arrives through parseRuntimeParam, and the
 * submit button is enabled once both trimmed entries reach 8 characters. On submit, the page
 * checks that a code is stored, that the two entries match and that the password passes
 * isNewPsdValid, then calls resetPassword with authCallback. When that callback reports error 0,
 * the user is logged out and, on success, LoginAndRegisterActivity is started from the host.
 * onFinishInflate wires the inputs, theme and callbacks in that order, and one text watcher drives
 * both the submit state and the clear buttons from the same trimmed values.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.CheckCodeHelper;
import unnamed.CustomToast;
import unnamed.BehaviorStatistics;
import unnamed.ExecuteRequest;
import unnamed.AuthCallbackBase;
import unnamed.LoginRequester;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.SimpleTextWatcher;
import unnamed.StockContext;
import unnamed.UiHandler;

/**
 * 设置新密码
 *
 */
public class SetNewPSDView extends RelativeLayout implements View.OnClickListener, PageComponent {
    private EditText newPsdInput;
    private EditText confirmPsdInput;
    private TextView submitButton;
    private RelativeLayout clearNewPsdButton;
    private RelativeLayout clearConfirmPsdButton;
    /**
     * Stays empty until parseRuntimeParam receives a param of value type 75; while it is empty,
     * submitNewPassword returns before any request is made.
     */
    String checkCode = "";
    /**
     * Assigned in initCallbacks and passed to resetPassword; error 0 starts logoutAndRelogin, and
     * any other value only logs login_modifypwd.ok.error.
     */
    CheckCodeHelper.CheckCodeListener authCallback;
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read on every change of either one because the submit state depends
            // on the pair; trimming means leading or trailing spaces never count toward the
            // 8-character minimum.
            String newPsd = newPsdInput.getText().toString().trim();
            String confirmPsd = confirmPsdInput.getText().toString().trim();
            updateSubmitState(newPsd, confirmPsd);
            updateClearButtons(newPsd, confirmPsd);
        }
    };

    public SetNewPSDView(Context context) {
        super(context);
    }

    public SetNewPSDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetNewPSDView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup is skipped in the layout editor; applyTheme must follow initViews because it
        // dereferences the views that initViews assigns.
        if (!isInEditMode()) {
            initViews();
            applyTheme();
            initCallbacks();
        }
    }

    private void initViews() {
        newPsdInput = (EditText) findViewById(R.id.et_new_psd);
        confirmPsdInput = (EditText) findViewById(R.id.et_confirm_psd);
        submitButton = (TextView) findViewById(R.id.tv_psd_complete);
        clearNewPsdButton = (RelativeLayout) findViewById(R.id.rl_clear_new_psd);
        clearConfirmPsdButton = (RelativeLayout) findViewById(R.id.rl_clear_confirm_psd);

        submitButton.setOnClickListener(this);
        // One watcher instance serves both fields, so editing either one re-evaluates the submit
        // button and both clear buttons.
        newPsdInput.addTextChangedListener(textWatcher);
        confirmPsdInput.addTextChangedListener(textWatcher);
        clearNewPsdButton.setOnClickListener(this);
        clearConfirmPsdButton.setOnClickListener(this);
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_page_bg));
        newPsdInput.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));
        confirmPsdInput.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));
        findViewById(R.id.login_divider1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_divider_color));
        ((TextView) findViewById(R.id.tv_new_psd)).setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_title_color));
        ((TextView) findViewById(R.id.tv_confirm_new_psd)).setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));
        ((TextView) findViewById(R.id.btn_set_new_psd_completed)).setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));


        findViewById(R.id.line_divider_lr).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_register_divider));

        ((ImageView) findViewById(R.id.iv_clear_new_psd)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_input_clear_normal));
        ((ImageView) findViewById(R.id.iv_clear_confirm_psd)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_input_clear_normal));
        // Submit starts with the disabled background, and updateSubmitState replaces it on the
        // first text change.
        submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.input_disable_bg));
    }

    private void initCallbacks() {
        authCallback = new CheckCodeHelper.CheckCodeListener() {
            @Override
            public void onResult(int obtain, int error) {
                // Error 0 leads to logout and relogin; any other value is only logged, and no
                // message is shown to the user.
                if (error == 0) {
                    logoutAndRelogin();
                } else {
                    BehaviorStatistics.logClick(1, "login_modifypwd.ok.error", null, false);
                }
            }
        };
    }

    private void logoutAndRelogin() {
        // The executor action is dispatched before logout starts, without waiting for any result.
        MiddlewareProxy.executorAction(new ExecuteRequest(1));
        LoginRequester.loginRequester.logout(getContext(), new AuthCallbackBase() {
            @Override
            public void onAuthSuccess(int userId) {
                super.onAuthSuccess(userId);

                // The host is fetched inside the success callback; if none is available, neither
                // the success event nor the relogin screen happens.
                final Hexin hexin = MiddlewareProxy.getHexin();
                if (hexin != null) {
                    BehaviorStatistics.logAction("login_modifypwd.ok", new StockContext(null));
                    // The launch is posted through UiHandler instead of running inside the
                    // callback; the Intent carries the relogin_notice text and request code 2 for
                    // the host's onActivityResult.
                    UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(hexin, LoginAndRegisterActivity.class);
                            intent.putExtra("relogin_notice", getResources().getString(R.string.label_login_register));
                            hexin.startActivityForResult(intent, 2);
                        }
                    });
                }
            }

            @Override
            public void onAuthError(int userId, int code, String msg) {
                super.onAuthError(userId, code, msg);
                // A failed logout only writes a log line and leaves this page showing.
                Logger.log("SetNewPSDView", "exitAccount--> onAuthError()");
            }
        });
    }

    /**
     * Enables submit only when both trimmed entries have at least 8 characters, without checking
     * the 20-character cap, equality or character mix, which submitNewPassword does; for example,
     * lengths 7 and 12 keep it disabled, while 8 and 8 enable it.
     */
    private void updateSubmitState(String newPsd, String confirmPsd) {
        if (newPsd != null && confirmPsd != null) {
            if (newPsd.length() < 8 || confirmPsd.length() < 8) {
                submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.input_disable_bg));
                submitButton.setClickable(false);
            } else {
                submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.submit_enable_bg));
                submitButton.setClickable(true);
            }
        }
    }

    private void updateClearButtons(String newPsd, String confirmPsd) {
        toggleVisibility(newPsd, clearNewPsdButton);
        toggleVisibility(confirmPsd, clearConfirmPsdButton);
    }

    /**
     * Shows the clear button for non-empty text and hides it with GONE for empty text, changing
     * visibility only when it differs; a null view is ignored.
     */
    private void toggleVisibility(String text, View view) {
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clearing a field through setText fires the shared watcher, which
        // then hides that clear button and re-evaluates submit.
        switch (v.getId()) {
            case R.id.rl_clear_new_psd:
                newPsdInput.setText("");
                break;
            case R.id.rl_clear_confirm_psd:
                confirmPsdInput.setText("");
                break;
            case R.id.tv_psd_complete:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    private void submitNewPassword() {
        String newPSD;
        String confirmPSD;
        // Without a code from the earlier verification step, nothing is sent and the user sees no
        // message, only a log line.
        if (TextUtils.isEmpty(checkCode)) {
            Logger.log("SetNewPSDView", "setNewPSD()--> TextUtils.isEmpty(mCheckCode)");
            return;
        }

        newPSD = newPsdInput.getText().toString().trim();
        confirmPSD = confirmPsdInput.getText().toString().trim();
        // Mismatch is checked before format, so mismatched entries never reach isNewPsdValid; each
        // failure shows a toast and logs login_modifypwd.ok.error.
        if (!TextUtils.equals(newPSD, confirmPSD)) {
            CustomToast.makeToast(getContext(), "两次输入密码不一致", 2000, 3).show();
            BehaviorStatistics.logClick(1, "login_modifypwd.ok.error", null, false);
            return;
        }
        if (!isNewPsdValid(newPSD, confirmPSD)) {
            CustomToast.makeToast(getContext(), "密码格式不正确", 2000, 3).show();
            BehaviorStatistics.logClick(1, "login_modifypwd.ok.error", null, false);
            return;
        }

        // The result goes to authCallback, which initCallbacks assigned during inflation.
        LoginRequester.loginRequester.resetPassword(getContext(), checkCode, newPSD, authCallback);
    }

    /**
     * Accepts 8 to 20 characters, both bounds inclusive, that mix at least two character kinds:
     * abcd1234 passes, 12345678 fails the mix test and a 21-character string fails the length
     * test. Each rejection only logs which test failed and returns false.
     */
    private boolean isNewPsdValid(String newPSD, String confirmPSD) {
        final int MIN_LENGTH = 8;
        final int MAX_LENGTH = 20;
        boolean result = false;
        // confirmPSD matters here only for emptiness, since submitNewPassword has already required
        // it to equal newPSD.
        if (TextUtils.isEmpty(newPSD) || TextUtils.isEmpty(confirmPSD)) {
            Logger.log("SetNewPSDView", "checkNewPSDValid()--> TextUtils.isEmpty(newPSD) || TextUtils.isEmpty(confirmPSD)");
        } else if (newPSD.length() < MIN_LENGTH || newPSD.length() > MAX_LENGTH) {
            Logger.log("SetNewPSDView", "checkNewPSDValid()--> newPSD.length() < MIN_LENGTH || newPSD.length() > MAX_LENGTH");
        } else if (!isMixString2(newPSD)) {
            Logger.log("SetNewPSDView", "checkNewPSDValid()--> !isMixString(newPSD)");
        } else {
            result = true;
        }
        return result;
    }

    // true when the password contains at least two kinds of characters
    private boolean isMixString2(String newPSD) {
        boolean result = false;
        if (!TextUtils.isEmpty(newPSD)) {
            char[] chars = newPSD.toCharArray();
            // Compares each later character with the first one's kind and stops at the first
            // difference, so a one-character string returns false; for abcdefg1, the loop reaches
            // the digit at index 7 and returns true.
            int type = charType(chars[0]);
            for (int i = 1; i < chars.length; i++) {
                if (charType(chars[i]) != type) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only ASCII digits and ASCII letters get their own kinds; everything else, including inner
     * spaces, punctuation and non-Latin letters, falls into the third kind, so abcd efg counts as
     * mixed.
     */
    private int charType(char c) {
        final int TYPE_OF_NUMBER = 0;
        final int TYPE_OF_ALPHABET = 1;
        final int TYPE_OTHER = 2;

        if (c >= '0' && c <= '9') {
            return TYPE_OF_NUMBER;
        } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return TYPE_OF_ALPHABET;
        } else {
            return TYPE_OTHER;
        }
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
        // Logs a page view each time the page comes to the foreground; the other lifecycle hooks
        // in this class do nothing.
        BehaviorStatistics.logPageView("login_modifypwd", (EQBasicStockInfo) null, false);
    }

    @Override
    public void onRemove() {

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
        // Only a param of value type 75, as added by VerifyCurBindingMobilePage.executeVerify in
        // password mode, sets checkCode, and its value is cast to String; any other param leaves
        // the stored code unchanged.
        if (param != null && param.getValueType() == 75) {
            checkCode = (String) param.getValue();
        }
    }
}
