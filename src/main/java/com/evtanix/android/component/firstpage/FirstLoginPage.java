/*
 * Builds the first-run login screen: an account form with username and password inputs, clear
 * buttons, and login, register, forgot-password and visitor buttons, plus a bottom row of three
 * third-party login icons. Touch listeners send each ACTION_DOWN to handleTouchFocus, which
 * enables input focus and animates the icon row up and smaller when an input is touched, and
 * reverses that when the form background is touched; the expanded flag keeps each animation from
 * replaying. Text watchers keep loginEnabled and the login button's look in step with whether both
 * inputs hold text, and doLogin checks that flag before sending an account login. Account and
 * third-party logins share loginCallback, which closes the host activity's views on success or
 * shows its error dialog on failure. initViews, run from onFinishInflate, must come before any
 * handler, since it caches every view and casts the context to LoginOneKeyActivity.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.BaseLoginAndRegister;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.hxlogin.third.models.ThirdUserInfo;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import unnamed.AuthCallback;
import unnamed.AuthCallbackBase;
import unnamed.BehaviorStatistics;
import unnamed.ComponentContainer;
import unnamed.CustomToast;
import unnamed.LoginRequester;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.QQLoginManager;
import unnamed.StockContext;
import unnamed.ThirdLoginCallback;
import unnamed.TitleStruct;
import unnamed.UiHandler;
import unnamed.WeiboAuthBuilder;
import unnamed.WeiboSdk;
import unnamed.WeixinLoginManager;

/**
 * One instance is both the click and the touch listener for every view it registers, so each
 * handler tells views apart by comparing the argument against the cached fields.
 */
public class FirstLoginPage extends BaseLoginAndRegister implements
        View.OnClickListener, View.OnTouchListener, PageComponent,
        ComponentContainer {

    /**
     * The cast comes before the division, so the value is 0.75 rather than the integer result 0;
     * icons shrink to this scale when expanded.
     */
    private final float ICON_SCALE = (float) 3 / 4;
    private ImageView weixinButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private LinearLayout weixinLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;
    private TextView thirdLoginLabel;
    private LinearLayout bottomPanel;

    /**
     * 清除内容按钮（有内容时显示）
     */
    private ImageView clearUserNameButton;
    private ImageView clearPasswordButton;
    /**
     * 登录按钮
     */
    private TextView loginButton;
    /**
     * 注册按钮
     */
    private TextView registerButton;
    /**
     * 游客按钮
     */
    private TextView visitorButton;
    /**
     * 忘记密码按钮
     */
    private TextView forgetPasswordButton;
    /**
     * 表单布局
     */
    private LinearLayout formLayout;
    /**
     * 用户名输入文本框
     */
    private EditText userNameInput;
    /**
     * 密码输入文本框
     */
    private EditText passwordInput;

    /**
     * 弹出界面偏移量
     */
    private float topOffset;
    /**
     * Height of the bottom bar in pixels; moveToExpandedPositions subtracts it from topOffset to
     * get the bottom panel's upward shift.
     */
    private float panelOffset;
    /**
     * True while the icons sit in the raised, shrunk position; only expandLayout and
     * collapseLayout change it, and animateButtonPress reads it to choose its scale range.
     */
    private boolean expanded = false;
    /**
     * Written only by setLoginTxStyle; true when both inputs hold text, and doLogin does nothing
     * while it is false.
     */
    private boolean loginEnabled = false;
    /**
     * Taken from the view's own context in initViews, so this view must be inflated inside a
     * LoginOneKeyActivity or the cast throws.
     */
    private LoginOneKeyActivity loginActivity;
    /**
     * Shared by the account login and every third-party login, so all of them end in the same
     * success and failure handling.
     */
    private AuthCallback loginCallback;

    public FirstLoginPage(Context context) {
        super(context);
    }

    public FirstLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, which is why lookup and listener setup
        // happen here and not in the constructors.
        initViews();
    }

    private void initViews() {
        weixinButton = (ImageView) findViewById(R.id.btn_weixin);
        qqButton = (ImageView) findViewById(R.id.btn_qq);
        weiboButton = (ImageView) findViewById(R.id.btn_weibo);
        thirdLoginLabel = (TextView) findViewById(R.id.login_third_text);
        bottomPanel = (LinearLayout) findViewById(R.id.layout_bottom);
        weixinLayout = (LinearLayout) findViewById(R.id.layout_weixin);
        qqLayout = (LinearLayout) findViewById(R.id.layout_qq);
        weiboLayout = (LinearLayout) findViewById(R.id.layout_weibo);
        userNameInput = (EditText) findViewById(R.id.username_editview);
        passwordInput = (EditText) findViewById(R.id.password_editview);
        formLayout = (LinearLayout) findViewById(R.id.layout_form);
        clearUserNameButton = (ImageView) findViewById(R.id.username_delete);
        clearPasswordButton = (ImageView) findViewById(R.id.password_delete);
        loginButton = (TextView) findViewById(R.id.login_denglu);
        registerButton = (TextView) findViewById(R.id.login_zhuce);
        forgetPasswordButton = (TextView) findViewById(R.id.forget_pwd);
        visitorButton = (TextView) findViewById(R.id.login_tiyan);

        // getDimensionPixelOffset yields whole pixels; both offsets are kept as floats for the
        // animation arithmetic.
        panelOffset = getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
        topOffset = getResources().getDimensionPixelOffset(R.dimen.forget_pwd_padding_top);
        // onTouch returns false, so these views still handle their touches normally; the icons
        // also get click listeners in bindThirdLoginClicks.
        formLayout.setOnTouchListener(this);
        weixinButton.setOnTouchListener(this);
        qqButton.setOnTouchListener(this);
        weiboButton.setOnTouchListener(this);
        userNameInput.setOnTouchListener(this);
        passwordInput.setOnTouchListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        visitorButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Both inputs start unfocusable, so neither can take focus until a touch reaches
        // handleTouchFocus and it calls enableInputFocus.
        disableInputFocus();
        initListeners();
        // The callbacks and animation helpers dereference this field, so it must be set before any
        // touch or login result arrives.
        loginActivity = (LoginOneKeyActivity) getContext();
        initLoginCallback();
    }

    private void initLoginCallback() {
        loginCallback = new AuthCallbackBase() {
            @Override
            public void onLoginSuccess(int loginType) {
                super.onLoginSuccess(loginType);
                // Runs for every login type, third-party ones included, so whatever text the
                // username input holds at that moment is saved together with loginType.
                if (userNameInput != null) {
                    if (!TextUtils.isEmpty(userNameInput.getText()))
                        HexinUtils.saveTHSLastUserName(userNameInput.getText().toString(), HexinApplication.getInstance(),
                                loginType);
                }
                // Posted through UiHandler so closeAllViews runs on the UI thread whichever thread
                // reports success; nothing happens if the activity is already finishing.
                UiHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginActivity != null && !loginActivity.isFinishing()) {
                            loginActivity.closeAllViews();
                        }
                    }
                });
            }

            @Override
            public void onLoginFail(int loginType, int statusCode, String statusMsg) {
                super.onLoginFail(loginType, statusCode, statusMsg);
                // Unlike the success path, the error dialog is shown directly on the calling
                // thread.
                if (loginActivity != null && !loginActivity.isFinishing()) {
                    loginActivity.showErrorDialog(statusMsg);
                }
            }
        };
    }

    private void initListeners() {
        bindTextWatchers();
        bindThirdLoginClicks();
        initEditorListeners();
    }

    private void initEditorListeners() {
        userNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Next from the username field, both cursors are shown, the username clear
                // button is hidden, and the password clear button appears only if the password
                // holds text. Returning false lets TextView's default Next handling move focus on.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.setCursorVisible(true);
                    userNameInput.setCursorVisible(true);
                    clearUserNameButton.setVisibility(View.GONE);
                    if (clearPasswordButton != null && !TextUtils.isEmpty(passwordInput.getText()))
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    else
                        clearPasswordButton.setVisibility(View.GONE);

                    // Puts the cursor after the last character; for "abc" the length is 3, so the
                    // selection lands at index 3.
                    int userNameLength = userNameInput.getText() != null ? userNameInput.getText().toString()
                            .length() : 0;

                    userNameInput.setSelection(userNameLength);
                }
                return false;
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done from the password field, this runs validateInput, finishHexinPage and
                // doLogin in that order, with doLogin still gated by loginEnabled, then hides the
                // password clear button and both cursors. Returning false leaves the default Done
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateInput();
                    finishHexinPage();
                    doLogin();
                    clearPasswordButton.setVisibility(View.GONE);
                    passwordInput.setCursorVisible(false);
                    userNameInput.setCursorVisible(false);
                }
                return false;
            }
        });
    }

    private void bindThirdLoginClicks() {
        weixinButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    private void bindTextWatchers() {
        userNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the username "a" and an empty password, the clear button shows but style 2
                // keeps login disabled; only when both fields hold text does style 1 enable it. An
                // empty field uses INVISIBLE, which keeps the button's space in the layout.
                if (s != null && s.toString().length() > 0) {
                    clearUserNameButton.setVisibility(View.VISIBLE);
                    if (passwordInput.getText().toString().length() > 0) {
                        setLoginTxStyle(1);
                    } else {
                        setLoginTxStyle(2);
                    }
                } else {
                    clearUserNameButton.setVisibility(View.INVISIBLE);
                    setLoginTxStyle(2);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the username watcher, with the roles of the two inputs swapped.
                if (s != null && s.toString().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                    if (userNameInput.getText().toString().length() > 0) {
                        setLoginTxStyle(1);
                    } else {
                        setLoginTxStyle(2);
                    }
                } else {
                    clearPasswordButton.setVisibility(View.INVISIBLE);
                    setLoginTxStyle(2);
                }

            }
        });
        // Setting empty text fires the matching watcher, which hides the clear button and switches
        // the login button to its disabled style.
        clearUserNameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameInput.setText("");
            }
        });

        clearPasswordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
    }

    /**
     * Each translation animates from the view's current value to the given offset, while scale
     * runs from the explicit start to the end value, all over 500 ms. Offsets are relative to the
     * view's layout position, so 0 returns it to where layout placed it. Nothing moves unless
     * isApiLevelAbove10 is true.
     */
    private void animateTransformAndScale(View view, float offsetTranslationX, float offsetTranslationY,
                                          float scaleFromStartX, float scaleFromStartY, float scaleToEndX, float scaleToEndY) {
        if (loginActivity.isApiLevelAbove10()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", offsetTranslationX),
                    ObjectAnimator.ofFloat(view, "translationY", offsetTranslationY),
                    ObjectAnimator.ofFloat(view, "scaleX", scaleFromStartX, scaleToEndX),
                    ObjectAnimator.ofFloat(view, "scaleY", scaleFromStartY, scaleToEndY));
            set.setDuration(500).start();
        }
    }

    /**
     * Same as animateTransformAndScale but with translation only, used for the bottom panel.
     */
    private void animateTranslation(View view, float offsetTranslationX, float offsetTranslationY) {
        if (loginActivity.isApiLevelAbove10()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationX", offsetTranslationX),
                    ObjectAnimator.ofFloat(view, "translationY", offsetTranslationY));
            set.setDuration(500).start();
        }
    }

    /**
     * 底部微信，QQ布局收缩
     */
    private void collapseLayout() {
        // Requires the expanded state, so repeated taps on the form background don't replay the
        // collapse.
        if (loginActivity.isApiLevelAbove10() && expanded) {
            expanded = false;
            moveToCollapsedPositions();
        }
    }

    private void moveToCollapsedPositions() {
        // Translation targets of 0 put each view back at its layout position, and scale goes from
        // 0.75 back to 1.
        animateTransformAndScale(weixinLayout, 0, 0, ICON_SCALE, ICON_SCALE, 1, 1);
        animateTransformAndScale(qqLayout, 0, 0, ICON_SCALE, ICON_SCALE, 1, 1);
        animateTransformAndScale(weiboLayout, 0, 0, ICON_SCALE, ICON_SCALE, 1, 1);
        animateTransformAndScale(thirdLoginLabel, 0, 0, ICON_SCALE, ICON_SCALE, 1, 1);
        animateTranslation(bottomPanel, 0, 0);
    }

    /**
     * 底部微信，QQ布局展开
     */
    private void expandLayout() {
        // Requires the collapsed state, so tapping one input and then the other doesn't restart
        // the animation.
        if (loginActivity.isApiLevelAbove10() && !expanded) {
            expanded = true;
            moveToExpandedPositions();
        }
    }

    private void moveToExpandedPositions() {
        // On a 1080 px wide view, width is 270, so the icons are moved to x = 270, 540 and 810;
        // subtracting each layout's getLeft turns those targets into translations. With topOffset
        // 200, yPoint is 80.
        int width = (getWidth()) / 4;
        float yPoint = topOffset * 2 / 5;

        // Moves the icon's vertical centre onto yPoint; the half height uses integer division. All
        // three layouts reuse this value, computed from the weixin layout and button.
        float translateY = yPoint - weixinLayout.getTop() - weixinButton.getHeight() / 2;
        animateTransformAndScale(weixinLayout, width - weixinLayout.getLeft(), translateY, 1, 1, ICON_SCALE, ICON_SCALE);
        animateTransformAndScale(qqLayout, (width * 2) - qqLayout.getLeft(), translateY, 1, 1, ICON_SCALE, ICON_SCALE);
        animateTransformAndScale(weiboLayout, (width * 3) - weiboLayout.getLeft(), translateY, 1, 1, ICON_SCALE, ICON_SCALE);

        // Integer division on the width: at 1080 px this is 135 − 540 = −405, shifting the label
        // left.
        float translationXofLabel = getWidth() / 8 - getWidth() / 2;
        float translationYofLabel = yPoint - thirdLoginLabel.getTop();

        animateTransformAndScale(thirdLoginLabel, translationXofLabel, translationYofLabel, 1, 1, ICON_SCALE, ICON_SCALE);
        // Raises the bottom panel by the gap between the two dimensions, for example 200 − 150 =
        // 50 px.
        animateTranslation(bottomPanel, 0, topOffset - panelOffset);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title bar is hidden while this page is shown.
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar is hidden as well.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    /**
     * This and the other container and page lifecycle hooks below do nothing.
     */
    @Override
    public void onComponentContainerForeground() {


    }

    @Override
    public void onComponentContainerBackground() {


    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on; returning false leaves the event unconsumed, so the inputs
        // still place their cursor and the icons still receive their click.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            handleTouchFocus(v);
        }
        return false;
    }

    /**
     * 处理点击底部模块的操作
     */
    private void handleBottomClick(View clickView) {
        // onClick calls this for every click, including the icons, which match none of these
        // branches and so fall through with no effect. The login button does not call
        // validateInput, unlike the Done action.
        if (clickView.equals(loginButton)) {
            finishHexinPage();
            doLogin();
        } else if (clickView.equals(registerButton)) {
            BehaviorStatistics.reportClick(1, "login_kaiping.register", null, false);
            showRegisterPage();
        } else if (clickView.equals(forgetPasswordButton)) {
            BehaviorStatistics.reportClick(1, "login_kaiping.forget", null, false);
            showForgetPasswordPage();
        } else if (clickView.equals(visitorButton)) {
            // The event context is built from a fixed number turned into a string.
            BehaviorStatistics.reportEvent("login_kaiping.visit", new StockContext(String.valueOf(2790)), false);
            enterVisitorMode();
        }
    }

    private void finishHexinPage() {
        // If MiddlewareProxy holds no Hexin, or it is already finishing, nothing happens.
        Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin != null && !hexin.isFinishing()) {
            hexin.finishPage();
        }
    }


    private void handleTouchFocus(View focusView) {
        // Clear buttons are updated first for every touched view, so touching an icon only hides
        // both clear buttons.
        updateClearButtons(focusView);
        if (focusView.equals(userNameInput)) {
            enableInputFocus();
            expandLayout();
            userNameInput.setCursorVisible(true);
        } else if (focusView.equals(passwordInput)) {
            enableInputFocus();
            expandLayout();
            passwordInput.setCursorVisible(true);
        } else if (focusView.equals(formLayout)) {
            // Touching the form background hides the keyboard using the username field's window
            // token, then makes both inputs unfocusable and hides their cursors.
            collapseLayout();
            toggleSoftInput(false, userNameInput);
            disableInputFocus();
            userNameInput.setCursorVisible(false);
            passwordInput.setCursorVisible(false);
        }
    }

    private void updateClearButtons(View focusView) {
        // The touched input shows its clear button only when it holds text; when it is empty, its
        // visibility is left unchanged. The input that was not touched always gets GONE.
        if (focusView.equals(userNameInput)) {
            if (!TextUtils.isEmpty(userNameInput.getText()))
                clearUserNameButton.setVisibility(View.VISIBLE);
        } else {
            clearUserNameButton.setVisibility(View.GONE);
        }
        if (focusView.equals(passwordInput)) {
            if (!TextUtils.isEmpty(passwordInput.getText()))
                clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            clearPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * 进入游客模式
     */
    private void enterVisitorMode() {
        // Visitor mode only closes the host activity's views; no login request is made.
        loginActivity.closeAllViews();
    }

    /**
     * 进入忘记密码页面
     */
    private void showForgetPasswordPage() {
        // Uses the same target id as showRegisterPage; the second argument, 1 here and 2 there, is
        // what tells the two apart.
        loginActivity.sendViewMessage(2131362988, 1, 0);
    }

    /**
     * 进入注册页面
     */
    private void showRegisterPage() {
        loginActivity.sendViewMessage(2131362988, 2, 0);
    }

    /**
     * 执行登录
     */
    private void doLogin() {
        if (loginEnabled) {
            // The raw field text is sent without trimming; the result arrives through
            // loginCallback.
            String username = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();
            BehaviorStatistics.reportClick(1, "login_kaiping.login", null, false);
            LoginRequester.loginRequester.loginWithAccount(getContext(), 1, username, password, "", loginCallback);
        }
    }

    private void validateInput() {
        String userName = userNameInput.getText().toString();
        // The username is checked first, so when both fields are empty only the username warning
        // is shown.
        if (userName == null || "".equals(userName)) {
            loginActivity.showMessageDialog(R.string.first_login_warnning_title,
                    R.string.first_login_warnning_username);
            return;
        } else {
            String password = passwordInput.getText().toString();
            if (password == null || "".equals(password)) {
                loginActivity.showMessageDialog(R.string.first_login_warnning_title,
                        R.string.first_login_warnning_password);
                return;
            }
        }
    }

    /**
     * qq登录
     */
    private void loginWithQq() {
        // This page is passed as the listener, so results come back through the onThirdSDKRequest
        // methods below.
        QQLoginManager.getInstance().login(loginActivity, this);
    }

    /**
     * 微信登录
     */
    private void loginWithWeixin() {
        WeixinLoginManager.getInstance().login(this);
    }

    /**
     * 新浪微博登录
     */
    private void loginWithWeibo() {
        // Builds the authorization parameters from an app key, a redirect URL and a
        // comma-separated scope list; ThirdLoginCallback gets type 2 and this page as its
        // listener.
        WeiboAuthBuilder.AuthParams authParams = new WeiboAuthBuilder.AuthParams("YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WeiboAuthBuilder request = new WeiboAuthBuilder(getContext())
                .setAuthParams(authParams)
                .setCallback(new ThirdLoginCallback(getContext(), 2, this, null)).build();
        try {
            WeiboSdk.instance.authorize(request);
        } catch (com.hxlogin.exception.IllegalArgumentException e) {
            Logger.logException(e);
        }
    }

    private void setLoginTxStyle(int type) {
        /* type 1 可以点击 2 不可以点击 */
        if (type == 1) {
            loginEnabled = true;
            loginButton.setTextColor(getResources()
                    .getColor(R.color.new_red));
            loginButton.setBackgroundResource(R.drawable.bt_login);
        } else if (type == 2) {
            loginEnabled = false;
            loginButton.setTextColor(getResources()
                    .getColor(R.color.account_configure_textcolor));
            loginButton.setBackgroundResource(R.drawable.login_button_bg);
        }
    }

    private void enableInputFocus() {
        // Each flag is set only if it is off, for both inputs, which restores what
        // disableInputFocus cleared.
        if (!passwordInput.isFocusable()) {
            passwordInput.setFocusable(true);
        }

        if (!passwordInput.isFocusableInTouchMode()) {
            passwordInput.setFocusableInTouchMode(true);
        }

        if (!userNameInput.isFocusable()) {
            userNameInput.setFocusable(true);
        }

        if (!userNameInput.isFocusableInTouchMode()) {
            userNameInput.setFocusableInTouchMode(true);
        }
    }

    private void disableInputFocus() {
        // For each input, touch-mode focusability is cleared before plain focusability.
        if (passwordInput.isFocusable()) {
            passwordInput.setFocusableInTouchMode(false);
        }

        if (passwordInput.isFocusable()) {
            passwordInput.setFocusable(false);
        }

        if (userNameInput.isFocusable()) {
            userNameInput.setFocusableInTouchMode(false);
        }

        if (userNameInput.isFocusable()) {
            userNameInput.setFocusable(false);
        }

    }

    /**
     * 弹出或收回软键盘
     *
     * @param enable    true-弹出 false-收回
     * @param eidttxtid 获取焦点的控件
     */
    private void toggleSoftInput(boolean enable, View eidttxtid) {
        // A null view does nothing. The only call here passes false, which takes the hide branch
        // with the view's window token.
        if (eidttxtid != null) {
            InputMethodManager imm = (InputMethodManager) eidttxtid.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (enable) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInput(eidttxtid, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(eidttxtid.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    public int OnNotifyProcess(String msg) {
        // Always returns 0.
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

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
    public void onClick(View v) {
        // Every click goes through handleBottomClick first; the icon branches then report an
        // event, finish the Hexin page, start their login and animate the press. The QQ branch
        // animates before finishing the page, the other two after starting the login.
        handleBottomClick(v);
        if (v.equals(weixinButton)) {
            BehaviorStatistics.reportEvent("login_kaiping.weixin", new StockContext(String.valueOf("exit")), false);
            finishHexinPage();
            loginWithWeixin();
            animateButtonPress(v);
        } else if (v.equals(qqButton)) {
            BehaviorStatistics.reportEvent("login_kaiping.qq", new StockContext(String.valueOf("exit")), false);
            animateButtonPress(v);
            finishHexinPage();
            loginWithQq();
        } else if (v.equals(weiboButton)) {
            BehaviorStatistics.reportEvent("login_kaiping.weibo", new StockContext(String.valueOf("exit")), false);
            finishHexinPage();
            loginWithWeibo();
            animateButtonPress(v);
        }
    }

    /**
     * Scales the icon's parent layout, not the icon. When expanded it goes 0.75 to 0.5625 and
     * back; when collapsed it goes 1 to 0.75 and back. The press takes 100 ms, and the release
     * starts after a 100 ms delay, so the whole effect takes about 200 ms.
     */
    private void animateButtonPress(View target) {
        if (target != null) {
            if (loginActivity.isApiLevelAbove10()) {
                float fromScaleX;
                float toScaleX;
                float fromScaleY;
                float toScaleY;
                if (expanded) {
                    fromScaleX = ICON_SCALE;
                    fromScaleY = ICON_SCALE;
                    toScaleX = ICON_SCALE * 3 / 4;
                    toScaleY = ICON_SCALE * 3 / 4;
                } else {
                    fromScaleX = 1;
                    toScaleY = ICON_SCALE;
                    toScaleX = ICON_SCALE;
                    fromScaleY = 1;
                }
                ViewGroup viewGroup = (ViewGroup) target.getParent();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(viewGroup, "scaleX", fromScaleX, toScaleX),
                        ObjectAnimator.ofFloat(viewGroup, "scaleY", fromScaleY, toScaleY));
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(100).start();
                final AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.playTogether(ObjectAnimator.ofFloat(viewGroup, "scaleX", toScaleX, fromScaleX),
                        ObjectAnimator.ofFloat(viewGroup, "scaleY", toScaleY, fromScaleY));
                animatorSet1.setInterpolator(new LinearInterpolator());
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet1.setDuration(100).start();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onThirdSDKRequestSuccess(int thridLoginType, Object data) {
        // The handler message is sent before the type check, so it goes out for every successful
        // SDK result, even one not followed by a login.
        loginActivity.handler.sendEmptyMessage(4);
        // Only these three types, with a ThirdUserInfo payload, go on to a server login; any other
        // combination stops after the handler message.
        if ((903 == thridLoginType || 915 == thridLoginType ||
                921 == thridLoginType) && data instanceof ThirdUserInfo) {
            loginWithThirdUser(thridLoginType, (ThirdUserInfo) data);
        }
    }

    @Override
    public void onThirdSDKRequestFail(int thridLoginType, String errorMsg) {
        if (loginActivity != null)
            loginActivity.handler.sendEmptyMessage(4);
        // For these listed types the toast uses the thirdlogin_cannotfindapp string; other
        // failures only send the handler message.
        if (901 == thridLoginType || 912 == thridLoginType ||
                904 == thridLoginType || 916 == thridLoginType
                || 922 == thridLoginType || 924 == thridLoginType) {
            String toastMsg = getResources().getString(R.string.thirdlogin_cannotfindapp);
            CustomToast.makeText(getContext(), toastMsg, 2000, 4).show();
        }
    }

    @Override
    public void onThirdSDKRequestCancel(int thridLoginType) {
        // A cancel only sends the handler message; no toast or login follows.
        if (loginActivity != null)
            loginActivity.handler.sendEmptyMessage(4);
    }

    /**
     * 使用第三方用户信息登录
     */
    private void loginWithThirdUser(int loginType, ThirdUserInfo userInfo) {
        // A null payload does nothing; otherwise the shared loginCallback saves the username and
        // closes the views on success.
        if (userInfo != null) {
            LoginRequester.loginRequester.loginWithThirdUser(loginType, getContext(), userInfo, loginCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 901 is handled, with the same toast as the SDK failure path; requestCode
        // and data are ignored.
        if (resultCode == 901) {
            String toastMsg = getResources().getString(R.string.thirdlogin_cannotfindapp);
            CustomToast.makeText(getContext(), toastMsg, 2000, 4).show();
        }
    }
}
