/*
 * Nickname step shown after registration succeeds. From the title bar the user may skip it, which
 * finishes login at once, or type a nickname and submit it. Both the submit and clear buttons are
 * enabled only while the text has at least two characters. On submit, NicknameChecker must accept
 * the trimmed nickname; a UserInfoManager listener is then installed and modifyNickname is called.
 * That listener finishes login on success or shows a toast on failure, and it is removed when a
 * "modifynick" reply comes or the page is removed.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import unnamed.NicknameChecker;
import unnamed.UserInfoManager;
import unnamed.PageComponent;
import unnamed.CustomToast;
import unnamed.BehaviorStatistics;

public class RegisterSuccessPage extends RelativeLayout implements View.OnClickListener, PageComponent {
    private RelativeLayout contentLayout; // 中部布局
    private RelativeLayout clearLayout; // 清除按钮
    private EditText nicknameInput; // 昵称输入框
    private TextView submitButton; // 提交按钮

    /**
     * Set in initViews only when the context is LoginAndRegisterActivity. Each use checks it for
     * null, so under another host skipping and a successful rename only log and toast.
     */
    private LoginAndRegisterActivity loginActivity;

    public RegisterSuccessPage(Context context) {
        super(context);
    }

    public RegisterSuccessPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterSuccessPage(Context context, AttributeSet attrs, int defStyleAttr) {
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
        LoginPageTitleBar titleBar = findViewById(R.id.title);
        LoginPageTitleBar.TitleBarStruct titleBarStruct =
                new LoginPageTitleBar.TitleBarStruct("注册成功", "跳过", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginActivity != null) {
                            // Skipping calls finishLogin(true), just as a successful rename does.
                            // The skip stat is logged even when no activity is present.
                            loginActivity.finishLogin(true);
                        }
                        MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".skip");
                    }
                }, false, null);
        titleBar.setTitleBarStruct(titleBarStruct);
        contentLayout = findViewById(2131236035);
        clearLayout = findViewById(R.id.delete_layout);
        submitButton = findViewById(R.id.nickname_submit_btn);
        nicknameInput = findViewById(R.id.nickname_input);
        nicknameInput.requestFocus();
        nicknameInput.addTextChangedListener(nicknameWatcher);
        Context context = getContext();
        if (context instanceof LoginAndRegisterActivity) {
            loginActivity = (LoginAndRegisterActivity) context;
        }
        clearLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so the button is disabled again after it.
        // nicknameWatcher enables it at two characters.
        submitButton.setClickable(false);
        focusAndShowKeyboard(nicknameInput);
    }

    private void focusAndShowKeyboard(final EditText et) {
        if (et != null) {
            // The keyboard is requested 500 ms later rather than during inflation, giving the page
            // time to attach and gain focus. The flag value 2 is InputMethodManager.SHOW_FORCED.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    et.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et, 2);
                }
            }, 500);
        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131035677));
        contentLayout.setBackgroundColor(ThemeManager.getColor(getContext(), 2131035683));
        ((TextView) findViewById(R.id.nickname_text)).setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131165587));
        nicknameInput.setTextColor(ThemeManager.getColor(getContext(), 2131035705));
        ((ImageView) findViewById(R.id.clear_view)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131167064));
    }

    // 文本监听
    TextWatcher nicknameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear and submit buttons share one length rule on the raw text. With one
            // character, for example "a", both stay hidden or disabled; with "ab", both turn on.
            // Spaces count, so "a " enables submit, and the trimmed "a" then goes to
            // NicknameChecker.
            if (!(TextUtils.isEmpty(s) || s.length() < 2)) {
                clearLayout.setVisibility(View.VISIBLE);
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168882));
            } else {
                clearLayout.setVisibility(View.GONE);
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131165587));
            }
        }
    };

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
        BehaviorStatistics.onPageShow(getCbasPrefix(), (EQBasicStockInfo) null, false);
    }

    @Override
    public void onRemove() {
        // Drops the listener so that a reply arriving after the page is gone is not handled by
        // this page's views and activity.
        MiddlewareProxy.getUserInfoManager().setOnUserInfoUpdateListener((UserInfoManager.OnUserInfoUpdateListener) null);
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
    public void onClick(View v) {
        if (v == clearLayout) {
            nicknameInput.setText("");
        } else {
            if (v == submitButton) {
                submitNickname();
            }
        }
    }

    // 提交nickname
    private boolean submitNickname() {
        // The result only says whether the nickname was sent. The outcome of the rename arrives
        // later through userInfoListener.
        boolean submitSuccessed = false;
        String nickname = nicknameInput.getText().toString().trim();
        if (NicknameChecker.isLegal(nickname)) {
            // The listener is set before modifyNickname so the reply always finds it. It stays
            // installed until a "modifynick" reply comes or the page is removed.
            MiddlewareProxy.getUserInfoManager().setOnUserInfoUpdateListener(userInfoListener);
            MiddlewareProxy.getUserInfoManager().modifyNickname(nickname);
            submitSuccessed = true;
        } else {
            showToast("昵称包含非法字符，请修改");
            MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".petname.illict");
        }
        return submitSuccessed;
    }

    // 注册昵称回调
    private UserInfoManager.OnUserInfoUpdateListener userInfoListener = new UserInfoManager.OnUserInfoUpdateListener() {
        @Override
        public void onNotifyUpdate(String key, int errorCode, String errorMsg) {
            // Updates for other keys are ignored and leave the listener installed, so only a
            // "modifynick" reply ends the wait.
            if (TextUtils.equals(key, "modifynick")) {
                // Error code 0 finishes login. Code -10 and every other code keep the user on the
                // page with a toast. The toast uses the server message or, when that is empty, a
                // default string for the case, and each case logs a different stat.
                if (errorCode == 0) {
                    showToast(getContext().getString(2131626994));
                    MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".petname");
                    if (loginActivity != null) {
                        loginActivity.finishLogin(true);
                    }
                } else if (errorCode == -10) {
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getContext().getString(2131626861);
                    }
                    showToast(errorMsg);
                    MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".petname.echo");
                } else {
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getContext().getString(2131628738);
                    }
                    showToast(errorMsg);
                    MiddlewareProxy.saveBehaviorStr(getCbasPrefix() + ".petname.error");
                }
                // Removed after any "modifynick" reply, success or failure. A new submit installs
                // it again before the next modifyNickname call.
                MiddlewareProxy.getUserInfoManager().setOnUserInfoUpdateListener((UserInfoManager.OnUserInfoUpdateListener) null);
            }
        }
    };

    private void showToast(String msg) {
        CustomToast.makeText(getContext(), msg, 2000, 3).show();
    }

    private String getCbasPrefix() {
        return "login_register_petname";
    }
}
