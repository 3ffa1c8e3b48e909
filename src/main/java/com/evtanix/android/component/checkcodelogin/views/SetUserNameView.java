/*
 * Renders a username form that runs inside a dialog, with the confirm button enabled while the
 * entry is 2 to 12 characters long. Confirming validates the trimmed name against a pattern and
 * requests a check code for the stored mobile and that name. When the request reports error 0
 * while the dialog is still showing, the form logs an obtain event, notifies the retry listener
 * and dismisses the dialog. The mobile, dialog, listener and event prefix all come from setters,
 * and with no mobile set, confirm does nothing.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BehaviorStatistics;
import unnamed.CheckCodeHelper;
import unnamed.CustomToast;
import unnamed.LoginRequester;
import unnamed.SimpleTextWatcher;

/**
 * 修改用户名完善信息页面
 *
 */
public class SetUserNameView extends LinearLayout implements View.OnClickListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText usernameInput;
    CheckCodeHelper.CheckCodeListener verifyCallback;
    private GetAndVerifyCheckCodeComponent.RetryListener resultListener = null;
    private String mobile;
    private Dialog dialog;
    private String cbasPrefix;

    /**
     * Uses the raw length, spaces included, so a name that the pattern later rejects can still
     * enable the button.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isLengthValid(s)) {
                confirmButton.setClickable(true);
                confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.input_enable_bg));
            } else {
                confirmButton.setClickable(false);
                confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.input_disable_bg));
            }
        }
    };

    public SetUserNameView(Context context) {
        super(context);
    }

    public SetUserNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetUserNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        cancelButton = (TextView) findViewById(R.id.tv_set_username_cancel_left);
        confirmButton = (TextView) findViewById(R.id.tv_set_username_confirm);
        usernameInput = (EditText) findViewById(R.id.et_username);

        usernameInput.addTextChangedListener(textWatcher);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Set after setOnClickListener, which makes an Android view clickable, so the initial
        // state reflects the current text; applyTheme reads isClickable to choose the background,
        // which is why it runs after initViews.
        confirmButton.setClickable(isLengthValid(usernameInput.getText()));
    }

    private void applyTheme() {
        TextView title = (TextView) findViewById(R.id.tv_set_username_title);
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        usernameInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_input_hint_color));
        usernameInput.setTextColor(ThemeManager.getColor(getContext(), R.color.login_input_text_color));
        int id = confirmButton.isClickable() ? R.drawable.input_enable_bg : R.drawable.input_disable_bg;
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), id));
    }

    private void initCallbacks() {
        verifyCallback = new CheckCodeHelper.CheckCodeListener() {
            @Override
            public void onResult(int obtain, int error) {
                // Success is acted on only while the dialog is showing; an error, or a success
                // with no dialog showing, logs setname.error.
                if (error == 0 && dialog != null && dialog.isShowing()) {
                    logCbas(cbasPrefix + "setname.obtain");
                    if (resultListener != null) {
                        resultListener.onRetry();
                    }
                    // The retry listener is notified before the dialog is dismissed.
                    dialog.dismiss();
                } else {
                    logCbas(cbasPrefix + "setname.error");
                }
            }
        };
    }

    private boolean isLengthValid(CharSequence s) {
        // Bounds are inclusive: lengths 2 and 12 pass, while 1 and 13 fail.
        return !TextUtils.isEmpty(s) && s.length() >= 2 && s.length() <= 12;
    }

    private boolean isUsernameValid(String cellphoneNumber) {
        boolean isValid = false;
        if (cellphoneNumber != null && cellphoneNumber.trim().length() > 0) {
            // Allows ASCII letters, digits, underscores and CJK ideographs in the given range, 2
            // to 12 characters, with no underscore at either end; for example, ab_c matches, while
            // _ab and ab_ do not.
            String expression = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]{2,12}$";
            CharSequence inputStr = cellphoneNumber;
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            isValid = matcher.find();
        }
        return isValid;
    }

    private void getCheckCode() {
        // Without a mobile, the click is ignored without any message.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        String username = usernameInput.getText().toString().trim();
        if (!isUsernameValid(username)) {
            CustomToast.makeToast(getContext(), "用户名不合法,请重新输入", 2000, 1).show();
            return;
        }
        LoginRequester.loginRequester.requestCheckCode(getContext(), 2, mobile, "", username, verifyCallback);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            getCheckCode();
        } else if (v == cancelButton) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cancel logs setname.quxiao whether or not a dialog was showing.
            logCbas(cbasPrefix + "setname.quxiao");
        }
    }

    public void setmSetUsernameRetListener(GetAndVerifyCheckCodeComponent.RetryListener listener) {
        this.resultListener = listener;
    }

    public void setmMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setmDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The prefix is joined directly in front of each event name, so it should be set before any
     * click or result arrives.
     */
    public void setCbasPrefix(String cbasPrefix) {
        this.cbasPrefix = cbasPrefix;
    }

    private void logCbas(String s) {
        BehaviorStatistics.logClick(1, s, null, false);
    }
}
