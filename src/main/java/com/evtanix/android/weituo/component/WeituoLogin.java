package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.ActionRequest;
import unnamed.BaseMessage;
import unnamed.DataReceiver;
import unnamed.ErrorMessage;
import unnamed.HexinKeyboard;
import unnamed.InstanceManager;
import unnamed.KeyboardView;
import unnamed.LoginResponse;
import unnamed.PositionEntry;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.UserInfo;

/**
 * The trading password form of one account (the login component's password view builds on it):
 * the account, its trade password (types 1 and 6) and credit password (types 2 and 6), the option
 * to log the credit account in too (type 6), and the login button. A login sends the account's
 * "account=" and "password=" lines to the trading login's frame; the server's text 0 goes to
 * onLoginResponse, another code to showDialog with its words.
 */
public class WeituoLogin extends RelativeLayout implements View.OnClickListener {

    /** The trading login's frame, and the page that its login request goes to. */
    protected static final int LOGIN_FRAME_ID = 2602;

    protected Context context;
    protected PositionEntry currentAccount;
    protected int accountType;
    protected int loginRequestPage = 1803;

    protected TextView loginTipView;
    protected ScrollView contentScrollView;
    protected Button loginButton;
    protected EditText passwordEdit;
    protected EditText creditPasswordEdit;
    protected View creditOptionLayout;
    protected CheckBox creditOptionCheckBox;
    protected HexinKeyboard keyboard;

    private TextView accountView;
    private DataReceiver loginReceiver;

    public WeituoLogin(Context context) {
        super(context);
        this.context = context;
    }

    public WeituoLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void initViews() {
        accountView = (TextView) findViewById(R.id.weituo_account_text);
        loginTipView = (TextView) findViewById(R.id.weituo_login_tip);
        contentScrollView = (ScrollView) findViewById(R.id.weituo_login_scroll);
        loginButton = (Button) findViewById(R.id.weituo_btn_login);
        passwordEdit = (EditText) findViewById(R.id.weituo_edit_trade_password);
        creditPasswordEdit = (EditText) findViewById(R.id.weituo_edit_credit_password);
        creditOptionLayout = findViewById(R.id.weituo_credit_option);
        creditOptionCheckBox = (CheckBox) findViewById(R.id.weituo_credit_option_check);
        loginButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged();
            }
        };
        passwordEdit.addTextChangedListener(watcher);
        creditPasswordEdit.addTextChangedListener(watcher);
        keyboard = new HexinKeyboard(context);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.weituo_btn_login && !interceptLogin(MiddlewareProxy.getUserInfo())) {
            loginThs(accountType);
        }
    }

    /** A guest must sign in first: the sign-in opens, and the login is not sent. */
    protected boolean interceptLogin(UserInfo userInfo) {
        if (userInfo == null || userInfo.isGuest()) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 0, false));
            return true;
        }
        return false;
    }

    /** The passwords of the account's type are typed. */
    protected boolean isInputComplete() {
        boolean trade = accountType == 2 || passwordEdit.getText().length() > 0;
        boolean credit = (accountType != 2 && accountType != 6) || creditPasswordEdit.getText().length() > 0;
        return trade && credit;
    }

    public void loginThs(int accountType) {
        if (isInputComplete()) {
            requestLogin(loginRequestPage, createResponseData(accountType), 0, accountType);
        }
    }

    /** The login's row: the account, its broker and type, and the passwords typed. */
    protected ResponseData createResponseData(int accountType) {
        if (currentAccount == null) {
            return null;
        }
        ResponseData data = new ResponseData();
        HashMap<String, String> row = new HashMap<>();
        row.put("account", currentAccount.getAccount());
        row.put("qsid", currentAccount.getQsId());
        row.put("accounttype", String.valueOf(accountType));
        row.put("password", (accountType == 2 ? creditPasswordEdit : passwordEdit).getText().toString());
        row.put("creditpassword", creditPasswordEdit.getText().toString());
        data.dataList.add(row);
        return data;
    }

    /** Sends the row's login to page of the trading login's frame; flag is the caller's. */
    protected void requestLogin(int page, ResponseData data, int flag, int accountType) {
        if (data == null || data.dataList.isEmpty()) {
            return;
        }
        final HashMap<String, String> row = data.dataList.get(0);
        final Handler main = new Handler(Looper.getMainLooper());
        loginReceiver = new DataReceiver() {
            @Override
            public void receive(BaseMessage message) {
                if (!(message instanceof ErrorMessage)) {
                    return;
                }
                InstanceManager.removeInstance(this);
                final ErrorMessage answer = (ErrorMessage) message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.getCode() == 0) {
                            currentAccount.setAsCurrent();
                            onLoginResponse(new LoginResponse(row.get("account"), 0, answer.getContent()),
                                    answer.getContent(), false);
                        } else {
                            showDialog(answer.getTitle(), answer.getContent());
                        }
                    }
                });
            }
        };
        RequestSender.send(LOGIN_FRAME_ID, page, InstanceManager.getInstanceId(loginReceiver),
                "account=" + row.get("account") + "\npassword=" + row.get("password"));
    }

    /** A login that the server accepted. */
    protected void onLoginResponse(LoginResponse response, String message, boolean needRedirect) {
    }

    protected void onInputChanged() {
    }

    public void showDialog(String title, String message) {
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.button_ok, null).show();
    }

    /** Empties the passwords and unticks the credit option. */
    protected void resetLoginView() {
        passwordEdit.setText("");
        creditPasswordEdit.setText("");
        creditOptionCheckBox.setChecked(false);
    }

    protected void setKeyboardScrollListener(KeyboardView.KeyboardScrollListener listener) {
        keyboard.setOnKeyboardMoveListener(listener);
    }

    protected void setCurrentAccount(PositionEntry account) {
        currentAccount = account;
        accountType = account == null ? 0 : account.getAccountType();
    }

    /** Shows the account (its number hidden in the middle) and the fields of its type. */
    protected void updateAccountViews(PositionEntry account) {
        if (account == null) {
            return;
        }
        accountView.setText(PositionEntry.formatAccountNumber(account.getAccount()));
        passwordEdit.setVisibility(accountType == 2 ? GONE : VISIBLE);
        creditPasswordEdit.setVisibility(accountType == 2 || accountType == 6 ? VISIBLE : GONE);
        creditOptionLayout.setVisibility(accountType == 6 ? VISIBLE : GONE);
    }

    public void onRemove() {
        if (loginReceiver != null) {
            InstanceManager.removeInstance(loginReceiver);
            loginReceiver = null;
        }
    }
}
