/*
 * A dialog view that asks for a six-digit protect password and drives the bind, forgot, lock and
 * cancel outcomes through ProtectPasswordManager and a BindingStatusListener. onShowThisView hooks
 * the grid's listener. When the grid fills, onMaxLength checks the password against the current
 * user id. On success it records the login type and notifies the listener. On a wrong entry it
 * shows the remaining attempts, or locks the user after MAX_FAIL_COUNT failures. Every ending path
 * calls release on the manager singleton. Paths that end on the pages checked by isSpecialPage
 * skip the bind, lock and fail-count writes.
 */
package com.evtanix.android.component.pwdseting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.R;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.android.weituo.keeplogin.sixpassport.SixPassportKeepLoginView;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.BindingStatusListener;
import unnamed.CustomDialog;
import unnamed.DialogUtils;
import unnamed.ProtectPasswordManager;
import unnamed.LoginTypeManager;
import unnamed.StatHelper;

public class BandingProtectPasswordKeyDialogView extends LinearLayout implements View.OnClickListener,
        GridPasswordView.OnPasswordChangedListener {
    private SixPassportKeepLoginView keepLoginView;
    private GridPasswordView passwordView;
    private TextView titleView;
    private TextView forgetView;
    private ImageView logoView;
    private View closeView;
    private TextView extraText;
    /**
     * Cleared in onHideThisView, so dialog callbacks that arrive after the view is hidden notify
     * no one. Every use checks it for null.
     */
    private BindingStatusListener statusListener;
    /**
     * When null or empty, all reportCbas calls are skipped; otherwise each event key is appended
     * to this prefix.
     */
    private String cbasPrefix;
    /**
     * showAlertDialog compares the type it receives with errorAlertType. Only an error alert
     * reports the kjerror event, completes the flow and releases the manager; a normal alert just
     * closes so the user can try again.
     */
    private int normalAlertType = 1;
    private int errorAlertType = 2;

    public static final int MAX_FAIL_COUNT = 10;

    public BandingProtectPasswordKeyDialogView(Context context) {
        super(context);
    }

    public BandingProtectPasswordKeyDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        passwordView = (GridPasswordView) findViewById(2131300972);
        logoView = (ImageView) findViewById(2131297143);
        closeView = findViewById(2131297154);
        closeView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        forgetView = (TextView) findViewById(2131298524);
        forgetView.setOnClickListener(this);
        keepLoginView = (SixPassportKeepLoginView) findViewById(2131299798);
        extraText = (TextView) findViewById(2131303382);
        applyTheme();
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131100720));
        forgetView.setTextColor(ThemeManager.getColorStateList(getContext(), 2131101419));
        titleView.setTextColor(ThemeManager.getColor(getContext(), 2131102135));
        logoView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131233911));
        closeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131234586));
        extraText.setTextColor(ThemeManager.getColor(getContext(), 2131102135));
        passwordView.initTheme();
    }

    public void setCbasPrefix(String cbasPrefix) {
        this.cbasPrefix = cbasPrefix;
    }

    public void onShowThisView() {
        passwordView.onForeground();
        passwordView.setOnPasswordChangedListener(this);
        // CBAS统计
        StatHelper.reportEvent(new Object[]{"page_jiaoyi.duozhanghu.baohumima"});
    }

    public void onHideThisView() {
        passwordView.onRemove();
        // The grid is detached first and the listener dropped, so no later callback reaches a
        // caller that has gone away.
        statusListener = null;
    }

    public void setOnBindingProtectPasswordKeyStatusChangeListener(BindingStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * A non-empty text also hides the keep-login option. onMaxLength then sees it as not visible
     * and records login type 0.
     */
    public void setExtraString(String text) {
        if (!TextUtils.isEmpty(text)) {
            extraText.setText(text);
            if (keepLoginView != null) {
                keepLoginView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The forgot path opens a confirmation dialog. The close path reports cancel, notifies
        // onClose(true) and releases the manager without checking any password.
        if (v == forgetView) {
            if (!TextUtils.isEmpty(cbasPrefix)) {
                StatHelper.reportCbas(cbasPrefix + "kjinput.forget", false);
            }
            showKeyDialog(getResources().getString(2131824523), null, getResources().getString(2131823317), forgetView);
            StatHelper.reportEvent(new Object[]{"jiaoyi.duozhanghu.baohumima.wangjimima"});
        } else if (v == closeView) {
            if (!TextUtils.isEmpty(cbasPrefix)) {
                StatHelper.reportCbas(cbasPrefix + "kjinput.quxiao", false);
            }
            if (statusListener != null) {
                statusListener.onClose(true);
            }
            ProtectPasswordManager.getInstance().release();
        }
    }

    @Override
    public void onChanged(String password) {
    }

    private void showKeyDialog(String title, String content, String alertInfo, View addbtn) {
        String mTitle = getResources().getString(2131824155);
        // Null or empty content falls back to a default string resource.
        String mContent = TextUtils.isEmpty(content) ? getResources().getString(2131820931) : content;
        final CustomDialog dialog = DialogUtils.createDialog(getContext(), mTitle, title, mContent, alertInfo);
        dialog.findViewById(2131296944).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cbasPrefix)) {
                    StatHelper.reportCbas(cbasPrefix + "kjforget.quxiao", false);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(2131300825).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cbasPrefix)) {
                    StatHelper.reportCbas(cbasPrefix + "kjforget.close", false);
                }
                dialog.dismiss();
                // Confirming the forgot dialog marks the user as bound and clears the fail count
                // unless the current page is one of the special ones. It then completes the flow
                // and releases the manager.
                if (!isSpecialPage()) {
                    ProtectPasswordManager.getInstance().setBound(MiddlewareProxy.getUserId(), true);
                    ProtectPasswordManager.getInstance().resetFailCount(MiddlewareProxy.getUserId());
                }
                if (statusListener != null) {
                    statusListener.onComplete();
                }
                ProtectPasswordManager.getInstance().release();
            }
        });
        // Dismissal by either button reaches this listener, so the caller always gets
        // onClose(false) as well.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (statusListener != null) {
                    statusListener.onClose(false);
                }
            }
        });
        // With cancel disabled, back presses and outside touches do not dismiss the dialog; only
        // its buttons can.
        dialog.setCancelable(false);
        dialog.show();

    }

    public void showAlertDialog(String alertInfo, int alertType) {
        String title = getResources().getString(2131824155);
        final CustomDialog dialog = DialogUtils.createDialog(getContext(), title, (CharSequence) alertInfo, getResources().getString(2131820939));
        dialog.findViewById(2131300825).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertType is captured from the parameter, so each dialog keeps the type it was
                // opened with.
                if (alertType == errorAlertType) {
                    if (!TextUtils.isEmpty(cbasPrefix)) {
                        StatHelper.reportCbas(cbasPrefix + "kjerror", false);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (alertType == errorAlertType) {
                    if (statusListener != null) {
                        statusListener.onComplete();
                    }
                    ProtectPasswordManager.getInstance().release();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called when the grid is full. The same userId is used for the check, the fail count and, on
     * success, the reset.
     */
    @Override
    public void onMaxLength(String password) {
        String userId = MiddlewareProxy.getUserId();
        ProtectPasswordManager manager = ProtectPasswordManager.getInstance();
        if (manager.checkPassword(userId, password)) {
            manager.resetFailCount(userId);
            ProtectPasswordManager.getInstance().savePassword(password);
            if (statusListener != null) {
                // Login type is recorded only when a listener exists: 1 when keep-login is visible
                // and checked, 3 when it is visible and unchecked, and 0 when it is hidden.
                if (keepLoginView.getVisibility() == View.VISIBLE) {
                    if (keepLoginView.isChecked()) {
                        LoginTypeManager.getInstance().setLoginType(1);
                    } else {
                        LoginTypeManager.getInstance().setLoginType(3);
                    }
                } else {
                    LoginTypeManager.getInstance().setLoginType(0);
                }
                statusListener.onPasswordEntered(password);
            }
            manager.release();
        } else {
            // The grid is cleared before the alert so the next attempt starts empty.
            passwordView.clearPassword();
            int count = manager.getFailCount(userId);
            // The alert shows the attempts left as MAX_FAIL_COUNT minus the stored count: a count
            // of 3 shows 7, and at 10 or more the error path runs instead.
            if (count < MAX_FAIL_COUNT) {
                String quotes = String.format(getContext().getResources().getString(2131824522), MAX_FAIL_COUNT - count);
                showAlertDialog(quotes, normalAlertType);
            } else {
                // On the special pages, the lock and the fail-count reset are skipped, but the
                // error alert still ends the flow.
                if (!isSpecialPage()) {
                    ProtectPasswordManager.getInstance().setLocked(MiddlewareProxy.getUserId());
                    ProtectPasswordManager.getInstance().resetFailCount(MiddlewareProxy.getUserId());
                }
                showAlertDialog(getResources().getString(2131824521), errorAlertType);
            }
        }
    }

    private boolean isSpecialPage() {
        int pageId = MiddlewareProxy.getCurrentPageId();
        // Pages 2674 and 2678 are the only ones treated as special.
        return (pageId == 2674 || pageId == 2678);
    }

}
