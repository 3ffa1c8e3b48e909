/*
 * Takes the protection password for an already bound trading account and, once all digits are
 * typed, checks it for the current user. A correct password resets the failure count, stores the
 * password encrypted and passes the binding info to LoginRouter. A wrong one clears the input and
 * shows how many attempts are left. Reaching ten failures removes the binding and locks the
 * accounts. showLoginComponentView must run first, because it sets the account and registers this
 * view as the password listener.
 */
package com.evtanix.android.weituo.logincompnent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountDetail;
import unnamed.AccountManager;
import unnamed.ComponentDialog;
import unnamed.DialogUtils;
import unnamed.LoginComponent;
import unnamed.LoginManager;
import unnamed.LoginRouter;
import unnamed.PositionEntry;

/**
 * 使用保护密码登录已绑定的交易账号
 */
public class WeituoBindingLoginView extends LinearLayout
        implements LoginComponent, View.OnClickListener, GridPasswordView.OnPasswordChangedListener {
    private GridPasswordView passwordView;
    /**
     * Set by showLoginComponentView; until then it is null and saveBindingPassword does nothing.
     */
    private PositionEntry account;

    public WeituoBindingLoginView(Context context) {
        super(context);
    }

    public WeituoBindingLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        passwordView = (GridPasswordView) findViewById(R.id.password_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password:
                passwordView.hideSoftKeyboard();
                LoginManager.getInstance().track("kjinput.forget");
                showNoticeDialog(getResources().getString(R.string.protect_pwd_forget_tip), null, getResources().getString(R.string.jiechu_banding));

                break;
            default:
                break;
        }
    }

    @Override
    public void showLoginComponentView(PositionEntry pEntry) {
        applyTheme();
        passwordView.onForeground();
        passwordView.setOnPasswordChangedListener(this);
        account = pEntry;
    }

    @Override
    public void hideLoginComponentView() {
        passwordView.hideSoftKeyboard();
    }

    @Override
    public void requestLoginComponentFocus() {
        // The focus call is posted to run 200 ms later on the view's queue rather than
        // immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.forceInputViewGetFocus();
            }
        }, 200);
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        passwordView.removeSoftKeyBoard();
        passwordView.onRemove();
    }

    @Override
    public void onChanged(String s) {
    }

    @Override
    public void onMaxLength(String s) {
        LoginManager.getInstance().dismissProgress();
        String userId = MiddlewareProxy.getUserId();
        AccountManager am = AccountManager.getInstance();
        if (am.verifyPassword(userId, s)) {
            am.resetFailCount(userId);
            AccountManager.getInstance().markPasswordVerified(s);
            saveBindingPassword(s);
        } else {
            passwordView.clearPassword();
            // Attempts left equals 10 minus the count read after the failed check; for example, a
            // count of 3 shows 7. At 10 or more, the binding is cleared, the count is reset and
            // the accounts are locked.
            int failCount = am.getFailCount(userId);
            if (failCount < 10) {
                failCount = 10 - failCount;
                String text = String.format(getContext().getResources().getString(R.string.protect_pwd_fail_tip), failCount);
                LoginRouter.forAccount(getContext(), account).showTip(text, 1);
            } else {
                AccountManager.getInstance().clearBinding(MiddlewareProxy.getUserId());
                AccountManager.getInstance().resetFailCount(MiddlewareProxy.getUserId());
                AccountManager.getInstance().lockAccounts();
                LoginRouter.forAccount(getContext(), account).showTip(getResources().getString(R.string.protect_pwd_disabled_tip), 2);
            }

        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipsTv = (TextView) findViewById(R.id.bind_login_tips);
        TextView forgetTv = (TextView) findViewById(R.id.forget_password);
        tipsTv.setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        forgetTv.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.new_blue));
        forgetTv.setOnClickListener(this);
        passwordView.initTheme();
    }

    /**
     * 用于弹出提示
     * @param message   提示信息
     * @param cancel    取消按钮文本
     * @param ok        确定按钮文本
     */
    private void showNoticeDialog(String message,String cancel,String ok){
        String title = getResources().getString(R.string.notice);
        if(TextUtils.isEmpty(cancel)){
            cancel = getResources().getString(R.string.button_cancel);
        }
        final ComponentDialog dialog = DialogUtils.createTwoButtonDialog(getContext(),title, message, cancel, ok);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().track("kjforget.quxiao");
                requestLoginComponentFocus();
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming drops the binding, locks the accounts and resets the count, then
                // starts an ordinary login for the same account.
                dialog.dismiss();
                AccountManager.getInstance().clearBinding(MiddlewareProxy.getUserId());
                AccountManager.getInstance().lockAccounts();
                AccountManager.getInstance().resetFailCount(MiddlewareProxy.getUserId());
                LoginManager.getInstance().startLogin(1,account,false);
                LoginManager.getInstance().track("kjforget.jypwd");

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void saveBindingPassword(String password) {
        // Does nothing without an account or binding info. Otherwise, the info's accountData is
        // replaced by the detail's value when that value is non-empty and different. The password
        // is then stored encrypted and the info is passed to LoginRouter with action 4.
        if (account != null) {
            BindingWTInfo info = AccountManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), account);
            AccountDetail detail = account.getAccountDetail();
            if (info != null) {
                if (detail != null && !TextUtils.isEmpty(detail.accountData) && !TextUtils.equals(detail.accountData, info.accountData)) {
                    info.accountData = detail.accountData;
                }
                AccountManager.getInstance().storeEncryptedPassword(MiddlewareProxy.getUserId(), password);
                LoginRouter.forAccount(getContext(), account).performAction(info, 4, 1, 1);
            }
        }
    }
}
