/*
 * A registration form that checks its fields when the confirm button is clicked and dispatches a
 * request carrying either a notice or the submission. onFinishInflate finds the five edit fields
 * and two buttons by id and registers this layout as their click listener. onClick checks, in
 * order, that user name and password are filled, that the password is 6 to 16 characters and not
 * one of two rejected values, that the confirmation is filled and matches, and that any entered
 * phone number and e-mail are valid. The first failing check dispatches a RequestMessage built
 * with 13 and a notice from string resources; if all pass, one built with 1 is dispatched. Every
 * message uses the confirm button's model request id.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.InputValidator;
import unnamed.NoticeMessage;
import unnamed.RequestMessage;

public class AndroidRegisterLayout extends RelativeLayout implements
        View.OnClickListener {

    private AndroidEdit userEdit;

    private AndroidEdit passwordEdit;

    private AndroidEdit passwordConfirmEdit;

    private AndroidEdit phoneEdit;

    private AndroidEdit emailEdit;

    private AndroidButton confirmButton;

    private AndroidButton backButton;

    public AndroidRegisterLayout(Context context) {
        this(context, null);
    }

    public AndroidRegisterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidRegisterLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; back button clicks reach this listener but do
        // nothing.
        if (v.getId() == R.id.confirm) {
            String userName = userEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            // len is assigned inside the else-if condition so the upper bound test reuses the
            // length just read.
            int len = 0;
            // An empty user name or password is reported before any other rule.
            if (userName == null || userName.length() == 0
                    || password == null || password.length() == 0) {
                NoticeMessage notice = new NoticeMessage(getResources()
                        .getString(R.string.notice), getResources().getString(
                        R.string.register_user_not_null));
                RequestMessage msg = new RequestMessage(confirmButton
                        .getEqModel().getRequestId(), 13,
                        notice);
                AppContext.getInstance().getDispatcher().dispatch(msg);
            } else if ((len = password.length()) < 6 || len > 16) {
                NoticeMessage notice = new NoticeMessage(getResources()
                        .getString(R.string.notice), getResources().getString(
                        R.string.register_pass_len_not_equal));
                RequestMessage msg = new RequestMessage(confirmButton
                        .getEqModel().getRequestId(), 13,
                        notice);
                AppContext.getInstance().getDispatcher().dispatch(msg);
            } else if ("123456".equals(password) || "888888".equals(password)) {
                NoticeMessage notice = new NoticeMessage(getResources()
                        .getString(R.string.notice), getResources().getString(
                        R.string.register_pass_too_simple));
                RequestMessage msg = new RequestMessage(confirmButton
                        .getEqModel().getRequestId(), 13,
                        notice);
                AppContext.getInstance().getDispatcher().dispatch(msg);
            } else {
                // The confirmation is read only after the password itself passed every rule.
                String confirmPassword = passwordConfirmEdit.getText()
                        .toString();
                if (confirmPassword == null
                        || confirmPassword.length() == 0) {
                    NoticeMessage notice = new NoticeMessage(getResources()
                            .getString(R.string.notice), getResources()
                            .getString(R.string.register_pass_again));
                    RequestMessage msg = new RequestMessage(confirmButton
                            .getEqModel().getRequestId(),
                            13, notice);
                    AppContext.getInstance().getDispatcher().dispatch(msg);
                } else if (!confirmPassword.equals(password)) {
                    NoticeMessage notice = new NoticeMessage(getResources()
                            .getString(R.string.notice), getResources()
                            .getString(R.string.register_pass_not_equal));
                    RequestMessage msg = new RequestMessage(confirmButton
                            .getEqModel().getRequestId(),
                            13, notice);
                    AppContext.getInstance().getDispatcher().dispatch(msg);
                } else {
                    String phoneNumber = phoneEdit.getText().toString();
                    // Phone number is optional: an empty field skips validation, and only a
                    // non-empty invalid value is reported.
                    if (phoneNumber != null && !phoneNumber.equals("")
                            && !InputValidator.isValidPhone(phoneNumber)) {
                        NoticeMessage notice = new NoticeMessage(
                                getResources().getString(R.string.notice),
                                getResources().getString(
                                        R.string.register_phone_not_valid));
                        RequestMessage msg = new RequestMessage(confirmButton
                                .getEqModel().getRequestId(),
                                13, notice);
                        AppContext.getInstance().getDispatcher().dispatch(msg);
                    } else {
                        String mail = emailEdit.getText().toString();
                        // E-mail is optional in the same way: only a non-empty invalid address is
                        // reported.
                        if (mail != null && !mail.equals("")
                                && !InputValidator.isValidEmail(mail)) {
                            NoticeMessage notice = new NoticeMessage(
                                    getResources().getString(R.string.notice),
                                    getResources().getString(
                                            R.string.register_email_not_valid));
                            RequestMessage msg = new RequestMessage(
                                    confirmButton.getEqModel().getRequestId(),
                                    13, notice);
                            AppContext.getInstance().getDispatcher().dispatch(msg);
                        } else {
                            // All checks passed, so the request goes out with 1 and no notice; the
                            // fields' values are not put into the message here.
                            RequestMessage msg = new RequestMessage(
                                    confirmButton.getEqModel().getRequestId(),
                                    1);
                            AppContext.getInstance().getDispatcher().dispatch(msg);
                        }
                    }
                }
            }
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are looked up only after inflation completes, so onClick relies on this having
        // run first.
        userEdit = (AndroidEdit) findViewById(R.id.register_user_edit);
        passwordEdit = (AndroidEdit) findViewById(R.id.register_password_edit);
        passwordConfirmEdit = (AndroidEdit) findViewById(R.id.register_password_confirm_edit);
        phoneEdit = (AndroidEdit) findViewById(R.id.register_phonenumber_edit);
        emailEdit = (AndroidEdit) findViewById(R.id.register_mail_edit);
        confirmButton = (AndroidButton) findViewById(R.id.confirm);
        backButton = (AndroidButton) findViewById(R.id.back);
        // Both buttons share this listener; onClick tells them apart by view id.
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
}
