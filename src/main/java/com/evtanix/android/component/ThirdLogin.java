/*
 * Renders the row of third-party login icons (QQ, WeChat, Weibo, China Mobile one-tap) and sends
 * each tap to the matching login path. After inflation, views are bound, click handling and themed
 * icons are set up, and the China Mobile entry is shown or hidden from a SIM check that can
 * trigger a one-time phone-state permission request. Callers must hand in the Activity, the
 * BaseLoginAndRegister callback, the behavior prefix and the Login object through the setters
 * before users tap. Without these, QQ login does nothing, the one-tap tap does nothing, and the
 * other paths get a null register.
 */
package com.evtanix.android.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.landevex.theme.CommonThemeManager;
import com.hxlogin.third.models.ThirdUserInfo;

import unnamed.ThirdLoginListener;
import unnamed.SimCardUtils;
import unnamed.WeChatLoginManager;
import unnamed.PermissionRequester;
import unnamed.PhoneStatePermission;
import unnamed.QQLoginManager;
import unnamed.Logger;
import unnamed.SharedPrefUtil;
import unnamed.WeiboAuthRequest;
import unnamed.WeiboAuthExecutor;
import unnamed.ThirdLoginStore;

/**
 * @description:第三方登录
 */
public class ThirdLogin extends LinearLayout implements View.OnClickListener{

    /**
     * Private codes that doLogin switches on; they never leave this class.
     */
    private static final int LOGIN_HANDLER_QQ = 1000;
    private static final int LOGIN_HANDLER_WX = 1001;
    private static final int LOGIN_HANDLER_WEIBO = 1002;

    /**
     * The one-tap icon; its tap is passed to login.cmLogin().
     */
    private ImageView cmLoginIcon;
    private ImageView wxLoginIcon;
    private ImageView qqLoginIcon;
    private ImageView weiboLoginIcon;
    private ImageView quickLoginIcon;
    private ImageView lastLoginIconThree;
    private ImageView lastLoginIconTwo;
    private ImageView lastLoginIconOne;
    /**
     * Wraps the China Mobile one-tap entry; setupCmLogin, the permission callback and
     * setCMViewGone toggle its visibility.
     */
    private FrameLayout cmContainer;
    private FrameLayout secondContainer;
    /**
     * Prepended to each behavior key that onClick records, e.g. a prefix "login." gives
     * "login.third.qq".
     */
    private String cbasPrefix;
    /**
     * QQ login needs this; while it is null a QQ tap is ignored.
     */
    private Activity activity;
    private BaseLoginAndRegister register;
    private Login login;

    public ThirdLogin(Context context) {
        super(context);
    }

    public ThirdLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        // bindViews must run first, because each later step dereferences the fields it fills.
        super.onFinishInflate();
        bindViews();
        bindClickListeners();
        initTheme();
        setupCmLogin();
    }

    /**
     * 设置最后登录的图标显示
     */
    public void setLastLoginImageView(){

        // Reset all three last-login markers first so a stale marker is never left showing. Slot
        // one is collapsed while the other two only turn invisible and keep their space.
        lastLoginIconOne.setVisibility(View.GONE);
        lastLoginIconThree.setVisibility(INVISIBLE);
        lastLoginIconTwo.setVisibility(INVISIBLE);

        // Mode 2 marks a last successful login that went through a third party; for any other
        // value, including the -1 default, no marker is shown and the quick-login icon is left as
        // it is.
        int loginMode = SharedPrefUtil.getInt("sp_name_newlogin", "sp_key_last_loginsuc_loginmode", -1);
        if (loginMode == 2) {
            //第三方一键登录
            quickLoginIcon.setVisibility(INVISIBLE);
            ThirdUserInfo userInfo = ThirdLoginStore.INSTANCE.getLastLoginUser(HexinApplication.getInstance());
            if (userInfo != null) {
                ImageView lastLoginIcon = null;
                // Maps the stored login type to a marker slot: type 2 lights lastLoginIconTwo, and
                // any type outside 1–3 leaves lastLoginIcon null so no marker appears.
                switch (userInfo.loginType) {
                    case 1:
                        lastLoginIcon = lastLoginIconOne;
                        break;
                    case 2:
                        lastLoginIcon = lastLoginIconTwo;
                        break;
                    case 3:
                        lastLoginIcon = lastLoginIconThree;
                        break;
                    default:
                        break;
                }
                if (lastLoginIcon != null) {
                    lastLoginIcon.setVisibility(VISIBLE);
                    lastLoginIcon.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.hxlogin_my_zhifubao_icon_lastlogin));
                }

            }
        }
    }


    private void bindViews() {
        cmLoginIcon = findViewById(R.id.hxlogin_cm_login_icon);
        wxLoginIcon = (ImageView) findViewById(R.id.hxlogin_weixin_icon);
        qqLoginIcon = (ImageView) findViewById(R.id.hxlogin_qq_login_iv);
        weiboLoginIcon = (ImageView) findViewById(R.id.hxlogin_weibo_icon);
        quickLoginIcon = (ImageView) findViewById(R.id.hxlogin_quick_login_icon);
        lastLoginIconThree = (ImageView) findViewById(R.id.hxlogin_last_login_three);
        lastLoginIconTwo = (ImageView) findViewById(R.id.hxlogin_last_login_two);
        lastLoginIconOne = (ImageView) findViewById(R.id.hxlogin_last_login_one);
        cmContainer = findViewById(R.id.auauto_login_cm);
        secondContainer = findViewById(R.id.auauto_login_second);
    }

    private void bindClickListeners() {
        // All four taps go to onClick, which tells them apart by view id; the quick-login icon
        // gets no listener here.
        cmLoginIcon.setOnClickListener(this);
        wxLoginIcon.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        weiboLoginIcon.setOnClickListener(this);
    }

    /**
     * 传activity作用：qq登录需要
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void initTheme() {
        Context context = getContext();
        cmLoginIcon.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.hxlogin_cmcc_icon));
        quickLoginIcon.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.hxlogin_quick_login_icon));
        wxLoginIcon.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.hxlogin_weixin_icon));
        qqLoginIcon.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.hxlogin_qq_login_icon));
        weiboLoginIcon.setImageResource(CommonThemeManager.getDrawableRes(context, R.drawable.hxlogin_weibo_icon));
        // Markers are refreshed here too, so re-applying the theme also re-reads the last login
        // state.
        setLastLoginImageView();
    }

    /**
     * 设置埋点前缀
     * @param prefix
     */
    public void setCbasPre(String prefix) {
        this.cbasPrefix = prefix;
    }

    /**
     * 设置BaseLoginAndRegister
     * @param register
     */
    public void setBaseLoginAndRegister(BaseLoginAndRegister register) {
        this.register = register;
    }



    @Override
    public void onClick(View v) {

        // The behavior key stays null for a view id not listed below and is still passed to
        // saveBehaviorStr.
        String type = null;

        switch (v.getId()) {

            case R.id.hxlogin_qq_login_iv:
                type = cbasPrefix + "third.qq";
                doLogin(LOGIN_HANDLER_QQ);
                break;
            case R.id.hxlogin_weixin_icon:
                //微信登录
                type = cbasPrefix + "third.wx";
                doLogin(LOGIN_HANDLER_WX);
                break;
            case R.id.hxlogin_weibo_icon:
                //微博登录
                doLogin(LOGIN_HANDLER_WEIBO);
                type = cbasPrefix + "third.wbsina";
                break;
            case R.id.hxlogin_cm_login_icon:
                //移动一键登录
                type = cbasPrefix + "third.yd";
                // The one-tap flow lives in the Login object; nothing happens if setLogin was
                // never called.
                if (login != null) {
                    login.cmLogin();
                }
                break;
        }

        // Recorded after the login call has been started, whether or not that call succeeds.
        MiddlewareProxy.saveBehaviorStr(type);
    }

    private void doLogin(int loginMode) {
        switch (loginMode) {
            case LOGIN_HANDLER_QQ:
                // QQ needs an Activity, so without setActivity the tap is dropped silently.
                if (activity == null)
                    break;
                //qq登录
                QQLoginManager.getInstance().login(activity, register);
                break;
            case LOGIN_HANDLER_WEIBO:
                // Uses the shared static path so other screens can start Weibo login with the same
                // register.
                loginWeiBo(register,getContext());
                break;
            case LOGIN_HANDLER_WX:
                //微信登录
                WeChatLoginManager.getInstance().login(register);
                break;
            default:
                break;
        }
    }



    /**
     * 微博登录的common方法
     * @param baseRegister
     */
    public static void loginWeiBo(BaseLoginAndRegister baseRegister, Context context){
        // 构造登录 requestBean
        WeiboAuthRequest authRequest = new WeiboAuthRequest(context).setAuthInfo(new WeiboAuthRequest.AuthInfo(
                "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"))
                .setListener(new ThirdLoginListener(context, 2, baseRegister, null)).build();
        // 执行登录请求
        try {
            // The library's IllegalArgumentException is logged and swallowed, so a rejected
            // request gives the caller no result.
            WeiboAuthExecutor.INSTANCE.execute(authRequest);
        } catch (com.hxlogin.exception.IllegalArgumentException e) {
            Logger.printStackTrace(e);
        }
    }

    private void setupCmLogin() {
        // A China Mobile SIM shows the one-tap entry at once; otherwise it is hidden and, on
        // Android 10 and above, a permission request may follow.
        if (SimCardUtils.isChinaMobileSim()) {
            cmContainer.setVisibility(View.VISIBLE);
        } else {
            cmContainer.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String sp_key_yidong = "sp_key_yidong_quick_login";
                String sp_name_selfcode_tip = "_sp_selfcode_tip";
                // Flag that records whether the phone-state request was already answered once.
                boolean yidongQuickLogin = SharedPrefUtil.getBoolean(sp_name_selfcode_tip, sp_key_yidong, false);

                // Ask only when the request has not been answered before and permission is still
                // missing, so users are not prompted on every inflate.
                if (!yidongQuickLogin && !PhoneStatePermission.isGranted()) {
                    PermissionRequester.getInstance().request(Manifest.permission.READ_PHONE_STATE, new PermissionRequester.Callback() {
                        @Override
                        public void onPermissionRequestResult(boolean isSuccess, boolean isAllGranted) {
                            // Re-check the SIM only after permission is actually granted; a denial
                            // or failed request keeps the entry hidden.
                            if (isSuccess && PhoneStatePermission.isGranted()) {
                                if (SimCardUtils.isChinaMobileSim()) {
                                    cmContainer.setVisibility(View.VISIBLE);
                                } else {
                                    cmContainer.setVisibility(View.GONE);
                                }
                            } else {
                                cmContainer.setVisibility(View.GONE);
                            }
                            // Written after any result, granted or not, so the prompt is not
                            // repeated once a result has come back.
                            SharedPrefUtil.putBoolean(sp_name_selfcode_tip, sp_key_yidong, true);
                        }
                    });
                }
            }
        }
    }

    public void setCMViewGone() {
        // Lets a host hide the one-tap entry no matter what the SIM check decided.
        cmContainer.setVisibility(View.GONE);
    }

    public void setLogin(Login login) {
        this.login = login;
    }
}
