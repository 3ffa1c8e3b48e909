/*
 * Builds the option-account login form. After inflation it binds the account and password fields,
 * the account switch and the login button. It fills in the stored account for the current position
 * entry and hides the custom keyboard when the page background is touched. The page lifecycle
 * drives the rest: onForeground reapplies theme colours and registers a custom keyboard for both
 * fields, onBackground closes any tip dialog and resets the login manager, and onRemove drops the
 * keyboard and the switch. A login tap, or the keyboard's next action in the password field,
 * checks both inputs and shows a tip for the first empty one. Otherwise it hands the trimmed
 * credentials and the switch state to the login manager.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ComponentPage;
import unnamed.CustomToast;
import unnamed.CustomKeyboard;
import unnamed.DialogUtils;
import unnamed.AccountStore;
import unnamed.QiQuanLoginManager;
import unnamed.PositionEntry;
import unnamed.LoginParam;
import unnamed.AccountRepository;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.TradeStockInfo;
import unnamed.CbasReporter;

public class QiQuanLoginPage extends LinearLayout implements ComponentPage, HXSwitchButton.OnChangedListener {
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private HXSwitchButton accountSwitch;
    private Dialog tipsDialog;
    private CustomKeyboard keyboard;

    public QiQuanLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiQuanLoginPage(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews needs the inflated children, so it runs only after super.onFinishInflate; run
        // from a constructor, every findViewById would return null.
        initViews();
    }

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.weituo_edit_account);
        accountSwitch = (HXSwitchButton) findViewById(R.id.weituo_cb_account);
        passwordEdit = (EditText) findViewById(R.id.weituo_edit_trade_password);
        loginButton = (TextView) findViewById(R.id.weituo_btn_login);
        accountSwitch.setOnChangedListener(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(v);
            }
        });
        // The switch starts checked on every inflation. Its state matters only when doLogin passes
        // it to the login manager, since onChanged does nothing with it.
        accountSwitch.setChecked(true);
        getQiQuanAccountInfo();
        // Hides the custom keyboard on a touch-down on the page itself, not on a child. Returning
        // false lets the touch continue to normal handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && v == QiQuanLoginPage.this) {
                    if (keyboard != null) {
                        keyboard.hide();
                    }
                }
                return false;
            }
        });
        accountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The password field's done key shows the same login label as the button, and pressing it
        // is routed through the keyboard action handler to onLoginClick.
        String loginString = getResources().getString(R.string.wt_login);
        passwordEdit.setImeActionLabel(loginString, EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Theme colours and drawables are looked up again on each call, so running it from
     * onForeground picks up a theme change made while the page was hidden.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
        accountEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        accountEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        passwordEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        passwordEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        accountSwitch.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((LinearLayout) findViewById(R.id.edit_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        ((ImageView) findViewById(R.id.account_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_account));
        ((ImageView) findViewById(R.id.pwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_pwd));
        ((ImageView) findViewById(R.id.line1)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

    }

    private void registerKeyboard() {
        // A new keyboard is built only when none exists or the current one reports it is no longer
        // valid, so repeated onForeground calls reuse one instance. Each new one gets both fields
        // with type 7 and is registered with the middleware for the current page.
        if (keyboard == null || !keyboard.isValid()) {
            keyboard = new CustomKeyboard(getContext());
            CustomKeyboard.KeyboardField field = new CustomKeyboard.KeyboardField(accountEdit, 7);
            keyboard.addField(field);
            field = new CustomKeyboard.KeyboardField(passwordEdit, 7);
            keyboard.addField(field);
            CustomKeyboard.OnKeyboardActionListener onKeyboardActionListener = new CustomKeyboard.OnKeyboardActionListener() {
                @Override
                public void onKeyboardAction(int primaryCode, View v) {
                    QiQuanLoginPage.this.onKeyboardAction(primaryCode, v);

                }
            };
            keyboard.setOnKeyboardActionListener(onKeyboardActionListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    private void onLoginClick(View view) {
        // The identity check lets onKeyboardAction reuse this method by passing loginButton
        // directly.
        if (view == loginButton) {
            if (keyboard != null) {
                keyboard.hide();
            }
            // Inputs are checked after trimming, so an account of only spaces counts as empty. The
            // account is checked first, so with both fields blank only the account tip appears.
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (account == null || "".equals(account.trim()))
                showTips(this.getResources().getString(R.string.revise_notice),
                        this.getResources().getString(R.string.account_empty_tips));
            else if (password == null || "".equals(password.trim())) {
                showTips(this.getResources().getString(R.string.revise_notice), this.getResources().getString(
                        R.string.account_pw_empty_tips));
            } else {
                doLogin(account.trim(), password.trim());
            }
            // The report is sent after every tap on the button, whether or not a tip was shown.
            // When an entry exists its id is appended, so an id of 12 gives the tag denglu.12;
            // without one the tag is just denglu.
            PositionEntry qiquanPos = AccountRepository.getInstance().getAccount(false);
            CbasReporter.report(qiquanPos != null ? ("denglu." + qiquanPos.getCbasId()) : "denglu");
        }
    }

    private void onKeyboardAction(int primaryCode, View v) {
        // -101: 键盘上的“下一项”动作
        if (primaryCode == -101) {
            if (v == accountEdit) {
                passwordEdit.requestFocus();
            } else if (v == passwordEdit) {
                onLoginClick(loginButton);
            }
        }

    }

    private void doLogin(String account, String password) {
        // Login goes ahead only when the repository returns an entry. Without one a toast is shown
        // instead and the typed credentials are not used.
        PositionEntry entry = AccountRepository.getInstance().getAccount(false);
        if (entry != null) {
            LoginParam loginParam = new LoginParam();
            loginParam.setAccount(account);
            loginParam.setPassword(password);
            QiQuanLoginManager.getInstance().login(loginParam, accountSwitch.isChecked());
        } else {
            CustomToast.makeText(getContext(), getResources().getString(R.string.relogin_weituo_tip), 2000, 4).show();
        }
    }

    public void showTips(String title, String message) {
        // A new dialog is built only when none is showing, so a second tip while one is open is
        // dropped rather than stacked.
        if (tipsDialog == null || !tipsDialog.isShowing()) {
            tipsDialog = DialogUtils.createTipsDialog(getContext(), title, message, getResources().getString(R.string.label_ok_key));
            tipsDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show();
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onChanged(HXSwitchButton hxSwitchButton, boolean checked) {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Clearing the reference makes the next showTips build a fresh dialog. The login manager
        // is reset on every move to the background, whether or not a dialog was open.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
        QiQuanLoginManager.getInstance().reset();
    }

    @Override
    public void onForeground() {
        RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
        // Only runtime types 7, 8 and 9 whose current stock is a TradeStockInfo get the refresh
        // flag; any other stock info is left as it is.
        if (runtimeManager != null && runtimeManager.getCurrentStockInfo() != null) {
            StockInfo currentStockInfo = runtimeManager.getCurrentStockInfo();
            int claType = runtimeManager.getCurrentType();
            if ((claType == 7 || claType == 8 || claType == 9) && currentStockInfo instanceof TradeStockInfo) {
                ((TradeStockInfo) currentStockInfo).setRefreshFlag(true);
            }
        }
        applyTheme();
        registerKeyboard();
    }

    @Override
    public void onRemove() {
        // accountSwitch is null after this, so doLogin and applyTheme must not run once the page
        // is removed.
        keyboard = null;
        accountSwitch.setOnChangedListener(null);
        accountSwitch.clear();
        accountSwitch = null;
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
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    /**
     * 获取期权账号信息
     *
     */
    private void getQiQuanAccountInfo() {
        // Uses the same repository entry as doLogin and fills the account field from the store
        // under that entry's account key. With no entry or no stored account, the field keeps
        // whatever text it had.
        PositionEntry positionEntry = AccountRepository.getInstance().getAccount(false);
        if (positionEntry != null) {
            String account = AccountStore.getSavedAccount(getContext(), positionEntry.getAccountKey());
            if (account != null) {
                accountEdit.setText(account);
            }
        }
    }
}
