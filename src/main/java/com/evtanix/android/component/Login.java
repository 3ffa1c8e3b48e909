/*
 * Implements the login page view, which shows either a phone check-code pane or an
 * account-password pane inside a ViewSwitcher and picks the first pane from runtime parameters or
 * the saved last login mode. onFinishInflate wires things in order: it resolves the hosting
 * activity, builds one shared AuthCallback, hands it with a mode listener to both panes, links the
 * third-party buttons, then shows the chosen pane. The same callback goes to the operator auth
 * dialog opened by cmLogin and to third-party logins started from onThirdSDKRequestSuccess. Its
 * success branch refreshes session data and closes the activity, while its error branch picks a
 * reaction per request type. Separately, a background thread fetches customer-service numbers, and
 * KefuHandler stores them in the runtime map and, when the version is newer, in preferences.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evtanix.android.component.checkcodelogin.views.LoginCheckCodeDialogView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.landevex.theme.CommonThemeManager;
import com.hxlogin.third.models.ThirdUserInfo;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UmcAuthDialog;
import unnamed.LoginRequester;
import unnamed.SimCardUtils;
import unnamed.AsyncRunner;
import unnamed.ChangeNetDialogs;
import unnamed.WeixinLoginManager;
import unnamed.StringProvider;
import unnamed.PageComponent;
import unnamed.EventReceiver;
import unnamed.CustomToast;
import unnamed.ArrayUtils;
import unnamed.AccountStateManager;
import unnamed.UserDataManager;
import unnamed.SessionManager;
import unnamed.RuntimeDataManager;
import unnamed.QQLoginManager;
import unnamed.UiHandler;
import unnamed.StatisticsReporter;
import unnamed.BaseMessage;
import unnamed.AuthCallbackBase;
import unnamed.CipherUtils;
import unnamed.Logger;
import unnamed.StatusBarUtils;
import unnamed.ChangeNetDialog;
import unnamed.SharedPrefUtil;
import unnamed.StringUtils;
import unnamed.AuthCallback;
import unnamed.UserInfo;

/**
 * 登录页面
 */
public class Login extends BaseLoginAndRegister implements PageComponent, EventReceiver {

    /**
     * The JSON keys below are also keys into the runtime kefu number map; TEL holds the
     * customer-service number that initLoginState checks to decide whether a fetch is needed, and
     * SMS names the nested object holding the three carrier numbers.
     */
    public static final String KEFU_CODE_KEY = "TEL";
    public static final String MOBILE_CODE_KEY = "MOBILE";
    public static final String UNICOM_CODE_KEY = "UNICOM";
    public static final String TELE_CODE_KEY = "TELE";
    public static final String LOGIN_TIPS = "LOGIN_TIPS";
    public static final String SMS_CODE_KEY = "SMS";
    /**
     * Created during construction, so the no-argument Handler constructor ties it to the
     * constructing thread's Looper; requestKefuNumber's worker thread sends responses here so that
     * setCustomerServiceNum runs on that thread instead of the worker.
     */
    private KefuHandler kefuHandler = new KefuHandler();

    private ViewSwitcher modeSwitcher;//登录方式切换

    private PhoneCheckCodeLogin phoneLogin;//手机验证码登录布局
    private AccountPasswordLogin accountLogin;//帐号密码登录布局

    private LoginAndRegisterActivity activity;
    private AuthCallback authCallback;
    private UmcAuthDialog umcAuthDialog;

    /**
     * Both flags are set only by parseRuntimeParam and never cleared in this class; initLoginMode
     * lets forcePhoneMode win if both are set, and otherwise falls back to the saved last login
     * mode.
     */
    private boolean forcePhoneMode = false;
    private boolean forceAccountMode = false;

    private ImageView closeButton;
    private TextView troubleText;

    //登录切换动画
    Animation phoneInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
    /**
     * Field initializers run after the superclass constructor, so getContext() is already usable;
     * changeLoginMode pairs left-in with right-out when showing the account pane and right-in with
     * left-out when showing the phone pane.
     */
    Animation accountOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
    Animation accountInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
    Animation phoneOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

    private ChangeNetDialog changeNetDialog;//运营商切换提示弹窗

    /**
     * Only 1 (account and password) and 4 (phone code) select panes; any other value is treated as
     * phone mode by onForeground, jumpToTroublePage and getCurLoginModeCBASObj.
     */
    private int loginMode = 4;//当前登录方式

    public Login(Context context) {
        super(context);
    }

    public Login(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String obj) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
        // The field stays null until cmLogin has shown a carrier-switch prompt.
        ChangeNetDialogs.dismiss(changeNetDialog);
    }

    @Override
    public void onForeground() {
        // Forwards the resume to whichever pane is current; changeLoginMode also calls this after
        // a switch, so the pane just shown is refreshed.
        if (loginMode == 1) {
            accountLogin.onForeground();
        } else {
            phoneLogin.onForeground();
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        phoneLogin.onRemove();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Only String values are handled; each recognized value sets a force flag or starts a
        // third-party login, and in every case initLoginMode then re-evaluates the visible pane
        // from the flags and the saved mode.
        if (null != param && param.getValue() instanceof String) {
            String paramValue = (String) param.getValue();
            Logger.info("AM_LOGIN", "Login parseRuntimeParam paramValue : " + paramValue);
            if ("directPhone".equals(paramValue)) {
                //直接进入手机登录
                forcePhoneMode = true;
            } else if ("directAccount".equals(paramValue)) {
                //直接进入帐号登录
                forceAccountMode = true;
            } else if ("directStartLoginQQ".equals(paramValue)) {
                //直接调起qq第三方登录
                QQLoginManager.getInstance().login(activity, this);
            } else if ("directStartWeixin".equals(paramValue)) {
                //直接调起微信登录
                WeixinLoginManager.getInstance().login(this);
            }
            initLoginMode();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layout previews skip the wiring below, which depends on the hosting activity and the
        // runtime managers.
        if (isInEditMode()) {
            return;
        }

        phoneLogin = (PhoneCheckCodeLogin) findViewById(R.id.phone_checkcode_login_view);
        accountLogin = (AccountPasswordLogin) findViewById(R.id.account_password_login_view);

        // Must run before the panes are initialized, because it assigns activity and authCallback,
        // which are passed to initLoginView just below; called later, the panes would receive
        // null.
        initLoginState();

        phoneLogin.initLoginView(authCallback, modeListener, activity);
        accountLogin.initLoginView(authCallback, modeListener, activity);

        // The third-party login buttons live inside the phone pane's layout; they get the phone
        // pane's statistics prefix plus references back to this page and its activity.
        ThirdLogin thirdLogin = (ThirdLogin) phoneLogin.findViewById(R.id.thirdlogin);
        thirdLogin.setCbasPre(phoneLogin.getCBASObjPrefix());
        thirdLogin.setBaseLoginAndRegister(this);
        thirdLogin.setLogin(this);
        thirdLogin.setActivity(activity);

        // findview
        modeSwitcher = (ViewSwitcher) findViewById(R.id.login_register_switcher);

        closeButton = (ImageView) findViewById(R.id.back_iv);
        troubleText = (TextView) findViewById(R.id.trouble_tv);

        setupListeners();//监听器

        // Runs last because switchLoginView sets the visibility of the panes found above.
        initLoginMode();
    }

    //主题与监听器
    private void setupListeners() {
        // The icon and text color are resolved from the current theme each time this runs.
        closeButton.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.hexin_login_back_btn));
        troubleText.setTextColor(CommonThemeManager.getColor(getContext(), R.color.hexin_login_trouble_text_color));

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records, for example, "login.phone.close" in phone mode, then ends the login
                // flow with a false result.
                MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + "close");
                if (activity != null) {
                    activity.finishLogin(false);
                }
            }
        });

        troubleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                jumpToTroublePage();
            }
        });
    }

    //问题化解页面
    public void jumpToTroublePage() {
        MiddlewareProxy.saveBehaviorStr(getCBASObjPrefix() + "help");
        // Mode 4 picks the phone help title and URL; every other mode, including account mode 1,
        // picks the account ones.
        String title = "";
        String url = "";
        if (loginMode == 4) {//手机登录
            title = getContext().getResources().getString(R.string.login_trouble_title_phone);
            url = getContext().getResources().getString(R.string.login_trouble_url_phone);
        } else {//帐号密码登录
            title = getContext().getResources().getString(R.string.login_trouble_title_account);
            url = getContext().getResources().getString(R.string.login_trouble_url_account);
        }
        MiddlewareProxy.goToProtocolActvity(activity, title, url);
    }

    /**
     * 初始化登录方式
     */
    private void initLoginMode() {
        // Example: with no force flags and a saved mode of -1 (nothing saved), loginMode becomes 4
        // and the phone pane shows; a saved 1 shows the account pane.
        int mode = 4;
        if (forcePhoneMode) {
            //强制显示手机登录
            mode = 4;
        } else if (forceAccountMode) {
            //强制显示帐号登录
            mode = 1;
        } else {
            mode = getLastLoginMode();
        }
        if (mode == 1) {
            this.loginMode = mode;
        } else {
            this.loginMode = 4;
        }
        switchLoginView(this.loginMode);//切换登录方式
    }

    /**
     * 直接显示某种登录方式
     *
     * @param mode 登录方式
     */
    private void switchLoginView(final int mode) {
        // Sets visibility directly with no animation and is used for the initial choice; animated
        // switching goes through changeLoginMode.
        if (mode == 1) {
            phoneLogin.setVisibility(GONE);
            accountLogin.setVisibility(VISIBLE);
        } else {
            phoneLogin.setVisibility(VISIBLE);
            accountLogin.setVisibility(GONE);
        }
        this.loginMode = mode;
    }

    /**
     * 切换登录方式
     *
     * @param mode 登录方式
     */
    private void changeLoginMode(int mode) {
        // Child index 1 of the switcher is the account pane and 0 the phone pane; loginMode is
        // updated first so the onForeground call at the end refreshes the pane just shown.
        this.loginMode = mode;
        if (mode == 1) {
            //切换到帐号密码登录
            modeSwitcher.setInAnimation(accountInAnim);
            modeSwitcher.setOutAnimation(accountOutAnim);
            modeSwitcher.setDisplayedChild(1);
        } else {
            //切换到手机验证码登录
            modeSwitcher.setInAnimation(phoneInAnim);
            modeSwitcher.setOutAnimation(phoneOutAnim);
            modeSwitcher.setDisplayedChild(0);
        }
        onForeground();
    }


    @Override
    public void unlock() {
    }

    private void initLoginState() {
        // activity stays null when the view is hosted by another context type, which is why later
        // calls check it before use.
        if (getContext() instanceof LoginAndRegisterActivity) {
            activity = (LoginAndRegisterActivity) getContext();
        }
        initAuthCallback();

        // A fetch is needed unless the runtime manager exists and reports the numbers already
        // updated; even then, a fetch happens if the TEL number is missing from both the runtime
        // map and the saved preferences.
        boolean needRequest = true;
        if (null != MiddlewareProxy.getmRuntimeDataManager()) {
            needRequest = !MiddlewareProxy.getmRuntimeDataManager().isKefuNumUpdated();
        }
        //first time showing, check if need to request
        if (!needRequest) {
            String kefuNumber = null;
            if (null != MiddlewareProxy.getmRuntimeDataManager()) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                kefuNumber = runtimeDataManager.getKefuNumMap().get(KEFU_CODE_KEY);
            }
            if (null == kefuNumber) {
                kefuNumber = SharedPrefUtil.getString(getContext(), "sp_register_forgetpassword", "sp_key_kefu_num");
            }
            if (null == kefuNumber) {
                requestKefuNumber();
            }
        } else {
            requestKefuNumber();
        }
    }

    /**
     * 初始化操作完成回调接口
     */
    private void initAuthCallback() {
        // One callback serves both panes, the operator dialog and third-party login, each result
        // arriving with its request type.
        authCallback = new AuthCallbackBase() {

            @Override
            public void onAuthSuccess(int requestType) {
                super.onAuthSuccess(requestType);
                final RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (null != runtimeDataManager) {
                    runtimeDataManager.setAuthState((Boolean) null);
                }
                Logger.debug("Login", " AuthNetWorkCallBack onAuthSuccess  ");

                // The 500 ms close delay applies to phone (4), account (1) and type 5 when its
                // dialog exists; any other type closes immediately. Example: type 4 saves the
                // phone number and country code as the last user name, then closes after 500 ms.
                long delayTime = 500;

                if (requestType == 4) {

                    phoneLogin.onLoginSuccess();

                    String phoneNum = phoneLogin.getPhoneNumber();
                    String code = phoneLogin.getCountryCode();
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (null != userInfo) {
                        userInfo.setPhoneNumber(phoneNum);
                    }
                    HexinUtils.saveTHSLastUserName(phoneNum, HexinApplication.getInstance(), requestType, code);
                } else if (requestType == 1) {

                    accountLogin.onLoginSuccess();
                } else if (requestType == 5 && umcAuthDialog != null) {
                    umcAuthDialog.onLoginResult(true);
                } else {
                    delayTime = 0;
                }
                // Caches and session, user and account state are refreshed before the delayed
                // close, whatever the request type.
                ArrayUtils.clearCache();
                SessionManager.getInstance().refresh();
                UserDataManager.getInstance().requestUserInfo();//获取用户信息
                AccountStateManager.getInstance().update();
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (umcAuthDialog != null) {
                            umcAuthDialog.dismiss();
                        }
                        // The activity may have finished during the delay, so it is checked again
                        // here.
                        if (activity != null && !activity.isFinishing()) {
                            activity.finishLogin(true);
                        }
                    }
                }, delayTime);
            }

            @Override
            public void onAuthError(int requestType, int resultCode, String msg) {
                super.onAuthError(requestType, resultCode, msg);
                Logger.debug("Login", " AuthNetWorkCallBack onAuthError requestType " + requestType + " resultCode: " + resultCode + "  msg: " + msg);
                String cbasKey = null;
                // Result 1007 ends the login flow with false for any request type, skipping the
                // per-type handling and the statistics record.
                if (resultCode == 1007 && activity != null && !activity.isFinishing()) {
                    activity.finishLogin(false);
                } else {
                    switch (requestType) {
                        case 1://帐号密码登录
                            // Account errors: 1004 shows the message inline on the pane; 1003 and
                            // 1002 open the check-code dialog, posted to the UI thread; anything
                            // else shows a message dialog and shows the password again.
                            if (resultCode == 1004) {
                                accountLogin.onLoginError(msg);
                                cbasKey = "login.acc.error";
                            } else if (resultCode == 1003 || resultCode == 1002) {//弹出验证码对话框
                                accountLogin.onLoginError();
                                UiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCheckCodeDialog(resultCode, msg);
                                    }
                                });
                            } else {
                                //其他错误信息提示，请再次输入密码登录
                                accountLogin.onLoginError();
                                showErrorMessage(msg);
                                accountLogin.showPasswdWhenError();
                                cbasKey = "login.acc.error";
                            }
                            break;
                        case 4://手机登录

                            // Phone errors: 1003 shows the message on the pane, other codes reset
                            // the pane and show a message dialog; both record login.phone.error.
                            if (resultCode == 1003) {
                                phoneLogin.onLoginError(msg);
                            } else {//重新输入验证码
                                phoneLogin.onLoginError();
                                showErrorMessage(msg);
                            }
                            cbasKey = "login.phone.error";
                            break;
                        case 5:

                            // For type 5, every result except 2201 is reported as a failure, and
                            // the dialog, if one was created, is told the login failed; no
                            // statistics key is set.
                            if (resultCode != 2201) {
                                reportYdLoginFail();
                            }
                            if (umcAuthDialog != null) {
                                umcAuthDialog.onLoginResult(false);
                            }
                            break;
                    }
                    if (cbasKey != null) {
                        MiddlewareProxy.saveBehaviorStr(cbasKey);
                    }
                }
            }
        };
    }

    // 登录失败
    private void reportYdLoginFail() {
        StatisticsReporter.report(6, "login3rd", "yd.login.fail", "", null);
    }

    /**
     * 弹出错误信息
     *
     * @param errorMsg 错误信息
     */
    private void showErrorMessage(String errorMsg) {
        // Skips the dialog when there is no hosting activity or it is finishing.
        if (null != activity && !activity.isFinishing()) {
            activity.showMessageDialog(errorMsg);
        }
    }

    /**
     * 弹出验证码dialog
     *
     * @param type 错误码
     * @param errorMsg 错误信息
     */
    private void showCheckCodeDialog(int type, String errorMsg) {
        if (null != activity && !activity.isFinishing()) {
            LoginCheckCodeDialogView checkDialogView = (LoginCheckCodeDialogView) LayoutInflater.from(getContext()).inflate(R.layout.checkcode_login_dialog_layout, null);
            checkDialogView.setActivity(activity);
            checkDialogView.setmType(type);

            // For 1002 the error message carries the numbers: it is decoded with CipherUtils and
            // parsed as JSON, with "mobile" shown to the user and "rsa_mobile" used for the
            // request, and a parse failure returns without a dialog. Other codes use the typed
            // account for both.
            String displayNum = "";
            String requestNum = "";
            if (type == 1002) {
                //需要手机验证码登录，弹出手机校验对话框， 输入验证码
                TextView messageTextView = (TextView) checkDialogView.findViewById(R.id.login_check_code_activity_textview);
                messageTextView.setText(getResources().getString(R.string.login_dialog_title));
                try {
                    byte[] stringByte = errorMsg.getBytes();
                    byte[] decodeByte = CipherUtils.decode(stringByte);
                    String resultMobile = new String(decodeByte);
                    JSONObject object = new JSONObject(resultMobile);
                    displayNum = object.optString("mobile");
                    requestNum = object.optString("rsa_mobile");
                } catch (JSONException e) {
                    Logger.printStackTrace(e);
                    return;
                }
            } else {
                //锁验证码，弹出提示
                displayNum = accountLogin.getAccount();
                requestNum = displayNum;
            }
            checkDialogView.setDisplayMobileNum(displayNum);
            checkDialogView.setRequestMobileNum(requestNum);

            Dialog checkCodeFlashDialog = new Dialog(activity);
            Window window = checkCodeFlashDialog.getWindow();
            // Android requires requestFeature before setContentView on a window, so this call must
            // stay ahead of the content being set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            checkDialogView.setmDialog(checkCodeFlashDialog);
            checkCodeFlashDialog.setContentView(checkDialogView);
            checkCodeFlashDialog.setCanceledOnTouchOutside(false);
            // The window is centered, 300dp wide, wraps its content height and dims what is behind
            // it by half; onWindowAttributesChanged applies these attributes before show.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            params.width = getResources().getDimensionPixelSize(R.dimen.dimen_300dp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.windowAnimations = 2131689915;
            window.setBackgroundDrawableResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dialog_bg));
            checkCodeFlashDialog.onWindowAttributesChanged(params);

            checkCodeFlashDialog.show();
        }
    }

    private void requestKefuNumber() {
        final String reqUrl = StringProvider.getInstance().getString(R.string.url_customer_service);
        // Each call starts a new thread for the HTTP request; null or empty responses are dropped,
        // and others go to kefuHandler with what = 1.
        new Thread() {
            @Override
            public void run() {
                Logger.info("AM_LOGIN", "requestKefuNumber reqUrl=" + reqUrl);
                String responseText = HexinUtils.requestJsonString(reqUrl);
                Logger.info("AM_LOGIN", "requestKefuNumber responseText=" + responseText);

                if (!TextUtils.isEmpty(responseText)) {
                    Message msg = new Message();
                    msg.obj = responseText;
                    msg.what = 1;
                    kefuHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Returns null for empty input. If the response lacks the SMS object, optJSONObject yields
     * null and reading from it throws, which setCustomerServiceNum catches and logs, as it does
     * JSONException.
     */
    private KefuConfig parseKefuConfig(String response) throws JSONException {
        KefuConfig config = null;
        if (!TextUtils.isEmpty(response)) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(response);
                String responseVersion = jObject.optString("RESPONSEVERSION");
                JSONObject jObjectContent = jObject.optJSONObject(SMS_CODE_KEY);
                String mNum = jObjectContent.optString(MOBILE_CODE_KEY);
                String uNum = jObjectContent.optString(UNICOM_CODE_KEY);
                String tNum = jObjectContent.optString(TELE_CODE_KEY);
                String kNum = jObject.optString(KEFU_CODE_KEY);
                String loginTips = jObject.optString(LOGIN_TIPS);
                config = new KefuConfig(responseVersion, kNum, mNum, uNum, tNum, loginTips);
            } catch (JSONException e) {
                throw e;
            }
        }
        return config;
    }

    private void setCustomerServiceNum(String respText) {
        try {
            if (!TextUtils.isEmpty(respText)) {
                KefuConfig responseObject = parseKefuConfig(respText);
                if (responseObject != null) {
                    String responseVersion = responseObject.responseVersion;
                    // RESPONSEVERSION must be numeric; otherwise sid stays -1 and nothing is
                    // stored.
                    int sid = -1;
                    if (StringUtils.isNumeric(responseVersion)) {
                        sid = Integer.parseInt(responseVersion);
                    }
                    if (sid != -1) {
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (null != runtimeDataManager) {
                            // With a valid version the runtime map always gets the new numbers,
                            // but loginTips is kept only in preferences.
                            Map<String, String> map = runtimeDataManager.getKefuNumMap();
                            map.put("RESPONSEVERSION", responseObject.responseVersion);
                            map.put(KEFU_CODE_KEY, responseObject.kefuNum);
                            map.put(MOBILE_CODE_KEY, responseObject.mobileNum);
                            map.put(UNICOM_CODE_KEY, responseObject.unicomNum);
                            map.put(TELE_CODE_KEY, responseObject.teleNum);
                            runtimeDataManager.setKefuNumUpdated(true);//更新成功标志
                        }
                        // Preferences are overwritten only by a strictly newer version. Example:
                        // stored "3" and received "5" writes all six values; received "3" writes
                        // nothing; a missing or non-numeric stored version counts as -1.
                        final String sidStr = SharedPrefUtil.getString(getContext(), "sp_register_forgetpassword", "sp_key_response_version");
                        int originSid = -1;
                        if (StringUtils.isNumeric(sidStr)) {
                            originSid = Integer.parseInt(sidStr);
                        }
                        if (originSid < sid) {
                            SharedPrefUtil.putString(getContext(), "sp_register_forgetpassword", "sp_key_response_version", responseObject.responseVersion);
                            SharedPrefUtil.putString(getContext(), "sp_register_forgetpassword", "sp_key_mobile_num", responseObject.mobileNum);
                            SharedPrefUtil.putString(getContext(), "sp_register_forgetpassword", "sp_key_unicom_num", responseObject.unicomNum);
                            SharedPrefUtil.putString(getContext(), "sp_register_forgetpassword", "sp_key_tele_num", responseObject.teleNum);
                            SharedPrefUtil.putString(getContext(), "sp_register_forgetpassword", "sp_key_kefu_num", responseObject.kefuNum);
                            SharedPrefUtil.putString(getContext(), "sp_register_forgetpassword", "sp_key_login_tips", responseObject.loginTips);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * 移动登录
     */
    public void cmLogin() {
        // Sim type 3 shows the carrier-switch prompt and keeps it for onBackground to dismiss;
        // types 2 and 4 open the operator auth dialog; any other type is only logged.
        int simType = SimCardUtils.getSimType();
        if (simType == 3) {//提示切换网络
            ChangeNetDialog changeNetDialog = ChangeNetDialogs.create(getContext(), new ChangeNetDialogs.ChangeNetListener() {

                @Override
                public void onConfirm() {
                    // Example: in account mode this records "login.acc.third.ydSDK.changenet.ok".
                    MiddlewareProxy.saveBehaviorStr(String.format("login.%s.third.ydSDK.changenet.ok", getCurLoginModeCBASObj()));
                }

                @Override
                public void onCancel() {
                    MiddlewareProxy.saveBehaviorStr(String.format("login.%s.third.ydSDK.changenet.quxiao", getCurLoginModeCBASObj()));
                }
            });
            if (changeNetDialog != null) {
                changeNetDialog.show();
                this.changeNetDialog = changeNetDialog;
                MiddlewareProxy.saveBehaviorStr(String.format("login.%s.third.ydSDK.changenet", getCurLoginModeCBASObj()));
            }
        } else if (simType == 2 || simType == 4) {
            // showUMCAuthDialog posts to UiHandler itself, so the dialog is built there whatever
            // thread AsyncRunner uses.
            AsyncRunner.run(new Runnable() {
                public void run() {
                    showUMCAuthDialog();
                }
            }, true);
        } else {
            Logger.error("AM_LOGIN", "Login_cmLogin(): error simtype = " + simType);
        }
    }

    public void showUMCAuthDialog() {
        UiHandler.post(new Runnable() {
            public void run() {
                // Each call builds a new dialog and replaces the field, which onAuthSuccess and
                // onAuthError use to report type 5 results and to dismiss it.
                umcAuthDialog = new UmcAuthDialog(getContext());
                umcAuthDialog.setLoginPage(Login.this);
                umcAuthDialog.setAuthCallback(authCallback);
                umcAuthDialog.setSameOperatorOnly(false);
                umcAuthDialog.prefetchNumber();
                umcAuthDialog.setSmsLoginEnabled(true);
                umcAuthDialog.show();
            }
        });
    }

    /**
     * 返回cbas打点相关前缀
     */
    public String getCBASObjPrefix() {
        // Example: "login.phone." in phone mode and "login.acc." otherwise.
        return "login." + getCurLoginModeCBASObj() + ".";
    }

    /**
     * 返回当前登录方式cbas打点对象
     */
    private String getCurLoginModeCBASObj() {
        return loginMode == 4 ? "phone" : "acc";
    }

    @Override
    public void onActivityResult(int requestcode, int resultCode, Intent intent) {
        super.onActivityResult(requestcode, resultCode, intent);
        Logger.info("AM_LOGIN", "Login onActivityResult requestcode = " + requestcode + " , resultCode=" + resultCode);

        // Request 800 carries a third-party result: 926 with a ThirdUserInfo succeeds, 927 fails,
        // any other code cancels. Request 11101 is forwarded to QQLoginManager.
        if (requestcode == 800) {
            if (resultCode == 926) {
                Serializable obj = intent.getSerializableExtra("resultObj");
                if (obj instanceof ThirdUserInfo) {
                    onThirdSDKRequestSuccess(resultCode, obj);
                } else {
                    Logger.info("AM_LOGIN", "Login onActivityResult not thirduserinfo obj and serializable = " + obj);
                }
            } else if (resultCode == 927) {
                onThirdSDKRequestFail(resultCode, "");
            } else {
                onThirdSDKRequestCancel(requestcode);
            }
        }
        if (requestcode == 11101) {
            QQLoginManager.getInstance().onActivityResult(requestcode, resultCode, intent);
        }
        // These checks run for every request code: 911 sends message 3 to the activity handler,
        // and 901 shows the uninstall toast.
        if (resultCode == 911) {
            activity.messageHandler.sendEmptyMessage(3);
        } else if (resultCode == 901) {// 掉起的客户端被卸载
            final String message = getResources().getString(R.string.third_login_uninstall);
            CustomToast.makeText(getContext(), message, 2000, 4).show();
        }
    }

    @Override
    public void onThirdSDKRequestSuccess(int responseCode, Object arg) {
        super.onThirdSDKRequestSuccess(responseCode, arg);
        Logger.info("AM_LOGIN", "Login onThirdSDKRequestSuccess responseCode=" + responseCode);

        // Message 4 goes to the activity handler before the server login starts; the fail and
        // cancel paths send the same message.
        activity.messageHandler.sendEmptyMessage(4);
        if (arg instanceof ThirdUserInfo) {
            final int flag = responseCode;
            ThirdUserInfo renrenUser = (ThirdUserInfo) arg;
            // The server login reports back through authCallback, like the other login paths.
            requestThirdLogin(flag, renrenUser);
        }
    }

    @Override
    public void onThirdSDKRequestFail(final int responseCode, String msg) {
        super.onThirdSDKRequestFail(responseCode, msg);
        Logger.info("AM_LOGIN", "Login onThirdSDKRequestFail responseCode=" + responseCode);
        if (activity != null) {
            activity.messageHandler.sendEmptyMessage(4);
        }
        // These codes all show the uninstall toast for 2 seconds; 927 instead posts a 4-second
        // backup-method toast to the UI thread.
        if (responseCode == 901//掉起的客户端被卸载
                || responseCode == 912
                || responseCode == 904
                || responseCode == 916
                || responseCode == 922
                || responseCode == 924
        ) {
            final String message = getResources().getString(R.string.third_login_uninstall);
            CustomToast.makeText(getContext(), message, 2000, 4).show();
        } else if (responseCode == 927) {
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String message = getResources().getString(R.string.third_login_usebackup);
                    CustomToast.makeText(getContext(), message, 4000, 4).show();
                    Logger.error("AM_LOGIN", "Login_onThirdSDKRequestFail() show toast: " + message);
                }
            });
        }
    }

    @Override
    public void onThirdSDKRequestCancel(int responseCode) {
        super.onThirdSDKRequestCancel(responseCode);
        Logger.info("AM_LOGIN", "Login onThirdSDKRequestCancel responseCode=" + responseCode);
        if (activity != null) {
            activity.messageHandler.sendEmptyMessage(4);
        }
    }

    private void requestThirdLogin(int flag, ThirdUserInfo userInfo) {
        // A null user info starts no request.
        if (userInfo != null) {
            Logger.info("AM_LOGIN", "Login requestThirdLogin userName = " + userInfo.userName);
            LoginRequester.loginRequester.requestThirdLogin(flag, getContext(), userInfo, authCallback);
        }
    }

    /**
     * Holds one parsed customer-service response; since values come from optString, missing keys
     * become empty strings.
     */
    class KefuConfig {

        public KefuConfig(String responseVersion, String kefuNum, String mobileNum, String unicomNum, String teleNum, String loginTips) {
            this.responseVersion = responseVersion;
            this.kefuNum = kefuNum;
            this.mobileNum = mobileNum;
            this.unicomNum = unicomNum;
            this.teleNum = teleNum;
            this.loginTips = loginTips;
        }

        public String responseVersion;
        public String kefuNum;
        public String mobileNum;
        public String unicomNum;
        public String teleNum;
        public String loginTips;
    }

    /**
     * Only what = 1 is handled; other messages are ignored.
     */
    class KefuHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        setCustomerServiceNum(json);
                    }
                    break;
            }
        }
    }

    @Override
    public void receive(BaseMessage message) {

    }

    @Override
    public void request() {

    }

    /*
     * 从 sp中获取记录的登陆模式
     */
    public static int getLastLoginMode() {
        // Returns -1 when nothing has been saved, which initLoginMode treats as phone mode.
        return SharedPrefUtil.getInt("sp_name_newlogin", "sp_key_last_loginsuc_loginmode", -1);
    }

    public static void setStatusBarBackground(Activity act) {
        if (act != null) {
            // Light status-bar mode is enabled only when the current theme id is 0.
            MiddlewareProxy.changeStatusBackgroud(act, CommonThemeManager.getColor(act, R.color.hxlc_login_page_bg));
            StatusBarUtils.setLightMode(act, CommonThemeManager.getCurrentTheme() == 0);
        }
    }

    /**
     * Though declared late, this is still set during construction, before onFinishInflate passes
     * it to both panes; a pane's switch request runs the animated changeLoginMode.
     */
    private LoginModeListener modeListener = new LoginModeListener() {
        @Override
        public void onLoginModeChanged(int mode) {
            changeLoginMode(mode);
        }
    };

    /**
     * 登录方式切换监听
     */
    public interface LoginModeListener {
        public void onLoginModeChanged(int mode);
    }
}
