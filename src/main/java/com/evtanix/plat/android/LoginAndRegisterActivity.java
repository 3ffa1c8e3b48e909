/*
 * Runs the login and registration flow as a stack of inflated page views inside one activity. Page
 * changes go through sendPageMessage, which posts a message to messageHandler on the main looper.
 * Its what value picks the action; 0 inflates the layout in arg1, hands obj to the page as a
 * runtime parameter, pushes the view and makes it the content. goBack, replacePage and
 * popToRootView move within the stack. finishLogin empties and nulls the stack, returns the result
 * and notifies callbacks, the static listeners and the clear-code timer. The static authSuccess
 * flag and the weak-keyed listener map are shared across instances.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.component.BaseLoginAndRegister;
import com.evtanix.android.component.Login;
import com.evtanix.android.component.checkcodelogin.views.RegisterSuccessPage;
import com.evtanix.android.component.webjs.HXUserInfoNotify;
import com.evtanix.android.service.push.PushService;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.impl.BullTHSUserManager;
import com.landevex.theme.CommonThemeManager;
import com.hxlogin.third.models.ThirdUserInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import unnamed.ClearCodeManager;
import unnamed.ActivityResultHandler;
import unnamed.UserBehaviorRecorder;
import unnamed.PageComponent;
import unnamed.ComponentContainer;
import unnamed.LoadingDialog;
import unnamed.CustomToast;
import unnamed.DialogFactory;
import unnamed.RuntimeDataManager;
import unnamed.ThirdLoginCache;
import unnamed.PageLifecycleLogger;
import unnamed.DateUtils;
import unnamed.BehaviorStatistics;
import unnamed.BundleUtil;
import unnamed.Logger;
import unnamed.SharedPrefUtil;

/**
 * 该activity将login和CheckCodeLogin 合一
 */
public class LoginAndRegisterActivity extends TranStatusParentActivity {

    /**
     * Pages in display order, with the top one as the content view; it becomes null after
     * finishLogin, which the handler and navigation methods check for.
     */
    private Stack<View> viewStack;
    /**
     * Used as a set with null values; keys are weak, so a listener with no other strong reference
     * can vanish before it is called.
     */
    private static Map<OnLoginResultListener, Object> loginListeners = Collections.synchronizedMap(new WeakHashMap<OnLoginResultListener, Object>());
    private LayoutInflater inflater;
    /**
     * Read from the intent; when false, finishLogin skips the exit transition.
     */
    private boolean animation = true;
    /**
     * Echoed back in the result intent as is_change_user.
     */
    private boolean changeUser = false;

    /**
     * Static, so it holds the outcome of the latest finishLogin in the process and outlives the
     * activity.
     */
    private static boolean authSuccess = false;

    /**
     * All page and dialog work funnels through this main-looper handler, so page changes run one
     * at a time, in posting order, after the current call returns.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        // Kept across messages so what 4 can dismiss the dialog shown by what 3; a second 3
        // replaces the reference, leaving only the newest one dismissable.
        LoadingDialog loadingDialog = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Object data = msg.obj;
                    int id = msg.arg1;
                    // Inflated with a null parent, so the view gets no layout params from a parent
                    // here.
                    View view = inflater.inflate(id, null);
                    if (data != null && view instanceof unnamed.Component) {
                        ((unnamed.Component) view).parseRuntimeParam(new EQParam(26, data));
                    }

                    // A page message arriving after finishLogin finds the stack null and ends the
                    // flow again instead of showing the page.
                    if (viewStack == null) {
                        // viewStack 已被置空时直接结束登录流程
                        finishLogin(false);
                    } else {
                        viewStack.push(view);
                        setContentView(view);
                        notifyForeground(view);
                    }
                    break;
                case 1:
                    final String errorMsg = (String) msg.obj;
                    // what 1 shows obj as the text of a single-button notice; dismissing it, by
                    // the button or otherwise, records the behaviour event.
                    final Dialog dialog = DialogFactory.createSingleButtonDialog(LoginAndRegisterActivity.this, LoginAndRegisterActivity.this.getResources().getString(R.string.notification), errorMsg,
                            LoginAndRegisterActivity.this.getResources().getString(R.string.label_ok_key));
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BehaviorStatistics.record(2054, 0);
                        }
                    });
                    dialog.show();
                    break;
                // what 3 shows a cancelable loading dialog and what 4 hides it if it is still up;
                // other values, such as 2, do nothing.
                case 3:
                    String message = LoginAndRegisterActivity.this.getResources().getString(R.string.hx_login_loading);
                    loadingDialog = new LoadingDialog(LoginAndRegisterActivity.this);
                    loadingDialog.setLoadingText(message);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                    break;
                case 4:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onStart");
        // Cleared here and set again in onUserLeaveHint.
        CommunicationService.setUserLeaving(false);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onResume");
        MiddlewareProxy.changeStatusBackgroud(this, false);


        // Paired with unBindDialogWindow in onPause, so push dialogs attach to this window only
        // while it is in the foreground.
        if (PushService.getInstance() != null) {
            PushService.getInstance().bindDialogWindow(this);
        }
        //设置状态栏背景
        Login.setStatusBarBackground(this);
    }

    public void startCmLogin() {
        View view = findViewById(R.id.login_main_view);
        // Acts only when the view with this id in the current content is a Login page; otherwise
        // nothing happens.
        if (view instanceof Login) {
            ((Login) view).cmLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (TextUtils.equals(intent.getAction(), "intent_cm")) {
            // The action is cleared so the same intent does not start this login again if it is
            // handled later.
            intent.setAction("");
            startCmLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onPause");
        if (PushService.getInstance() != null) {
            PushService.getInstance().unBindDialogWindow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onStop");
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            // Counterpart of setLoginPageShowing(true) in onCreate.
            mRuntimeDataManager.setLoginPageShowing(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onDestroy");
        PageLifecycleLogger.recordDestroy(toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onCreate");
        getWindow().setBackgroundDrawableResource(CommonThemeManager.getDrawableRes(this, R.drawable.main_background));
        PageLifecycleLogger.recordCreate(toString());
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Window features must be requested before content is set; here content is set later
            // by the handler.
            if (sdkVersion < 14) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // The stack and inflater must exist before the first page message is handled.
            viewStack = new Stack<View>();
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (MiddlewareProxy.getAMConnectionManager() != null) {
                // Binds the connection manager to this activity; finishLogin hands it back to the
                // current activity.
                MiddlewareProxy.getAMConnectionManager().setActivity(this);
            }
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setLoginPageShowing(true);
            }
            Intent intent = getIntent();
            if (intent != null) {
                readIntentExtras(intent);
            }
            // Checks run in this order and the first match picks the start page; each page gets a
            // string or int marker as its runtime data, and the change-user page gets the cached
            // third-party user info.
            if ("directStartWeixin".equals(BundleUtil.getString(getIntent(), "param"))) {
                sendPageMessage(R.layout.hx_login_wechat, "directStartWeixin", 0);
            } else if (BundleUtil.getInt(getIntent(), "gotopagekey", 0) == 3) {
                sendPageMessage(R.layout.hx_forgetpwd_by_phonenum, 3, 0);
            } else if (BundleUtil.getInt(getIntent(), "gotopagekey", 0) == 2) {
                sendPageMessage(R.layout.hx_forgetpwd_by_security, 2, 0);
            } else if ("directPhone".equals(BundleUtil.getString(getIntent(), "param"))) {
                sendPageMessage(R.layout.hx_login_wechat, "directPhone", 0);
            } else if ("directAccount".equals(BundleUtil.getString(getIntent(), "param"))) {
                sendPageMessage(R.layout.hx_login_wechat, "directAccount", 0);
            } else if (BundleUtil.getBoolean(intent, "is_change_user", false)) {  //三方登录后进行切换用户
                ThirdUserInfo model = ThirdLoginCache.getInstance().getUserInfo();
                if (null != model) {
                    Logger.info("AM_THIRD_LOGIN",
                            "LoginAndRegisterActivity tencentUnionId == " + model.unionId);
                    //传递三方登录的用户信息
                    sendPageMessage(R.layout.hx_login_change_user_layout, model, 0);
                } else {
                    postPage(R.layout.hx_login_wechat, null, 0);
                }
            } else {
                postPage(R.layout.hx_login_wechat, null, 0);
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere above is only logged, so the activity can stay open
            // with no page queued.
            Logger.debug("LoginAndRegisterActivity", e.toString());
        }
        //判断是否需要跳转到cm登录视图
        handleIntent(getIntent());
    }

    /**
     * Alias of sendPageMessage.
     */
    private void postPage(int id, Object data, int type) {
        sendPageMessage(id, data, type);
    }

    private void readIntentExtras(Intent intent) {
        animation = intent.getBooleanExtra("animation", true);
        String reloginNotice = intent.getStringExtra("relogin_notice");
        if (!TextUtils.isEmpty(reloginNotice)) {
            // The notice shows as a toast as soon as the extras are read.
            CustomToast.create(this, reloginNotice, 2000, 3).display();
        }
        changeUser = intent.getBooleanExtra("is_change_user", false);
    }

    private void notifyForeground(View view) {
        // Descends through first children until it finds a PageComponent, so a page wrapped in
        // plain layouts is still reached; siblings are not visited.
        if (view instanceof PageComponent) {
            ((PageComponent) view).onForeground();
        } else if (view instanceof ViewGroup) {
            View childView = ((ViewGroup) view).getChildAt(0);
            if (childView != null) {
                notifyForeground(childView);
            }
        }
    }

    public void replacePage(int id, Object data, int type) {
        hideKeyboard();
        // Drops the top entry so the new page takes its place; back from the new page returns to
        // the one beneath.
        if (viewStack != null && viewStack.size() > 0) {
            viewStack.remove(viewStack.size() - 1);
        }
        postPage(id, data, type);
    }

    /** The login help sheet's rows open a page over the current one (kept on the stack for back). */
    public void switchPage(int id, Object data, int type) {
        sendPageMessage(id, data, type);
    }

    public void openPage(int id, int type) {
        // type becomes the handler's what, so only 0 opens a page.
        sendPageMessage(id, null, type);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // Does nothing when no view has focus.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void sendPageMessage(int id, Object data, int type) {
        hideKeyboard();
        // arg1 carries the layout id, obj the page data and what the action.
        Message msg = messageHandler.obtainMessage();
        msg.obj = data;
        msg.arg1 = id;
        msg.what = type;
        // Queued, not run now: the page appears after the caller returns, and later messages stack
        // above it.
        messageHandler.sendMessage(msg);
    }

    public void goBack() {
        hideKeyboard();
        if (viewStack != null) {
            // The popped page gets background and remove calls; if it was the last one, the flow
            // ends as a failed login.
            if (viewStack.size() > 0) {
                findComponentAndRemove(viewStack.pop());
            }
            if (viewStack.size() > 0) {
                View view = viewStack.peek();
                if (view != null) {
                    setContentView(view);
                    notifyForeground(view);
                }
            } else {
                finishLogin(false);
            }
        }
    }

    public void findComponentAndRemove(View view) {
        // Finds the first PageComponent or ComponentContainer along the chain of first children
        // and tells it it is leaving; a chain with neither gets no calls.
        if (view instanceof PageComponent) {
            ((PageComponent) view).onBackground();
            ((PageComponent) view).onRemove();
        } else if (view instanceof ComponentContainer) {
            ((ComponentContainer) view).onComponentContainerBackground();
            ((ComponentContainer) view).onComponentContainerRemove();
        } else {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                findComponentAndRemove(((ViewGroup) view).getChildAt(0));
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        Logger.debug("LoginAndRegisterActivity", "LoginAndRegisterActivity -> onUserLeaveHint==================");
        CommunicationService.setUserLeaving(true);
        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //userbehavior
        boolean consumed = false;
        // Key presses are recorded with the same page code; back also saves a close event when a
        // Login page is on top.
        UserBehaviorRecorder recorder = MiddlewareProxy.getUserBehaviorInstance();
        if (recorder != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    recorder.recordKeyEvent(0, String.valueOf(2054));
                    break;
                case KeyEvent.KEYCODE_MENU:
                    recorder.recordKeyEvent(2, String.valueOf(2054));
                    break;
                case KeyEvent.KEYCODE_BACK:
                    recorder.recordKeyEvent(1, String.valueOf(2054));
                    saveCloseBehavior();
                    break;
            }
        }
        // Back steps through the page stack unless the top page is the register-success page,
        // where the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isRegisterSuccessTop()) {
            consumed = true;
            goBack();
        }
        if (!consumed) {
            return super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void saveCloseBehavior() {
        if (viewStack != null && viewStack.size() > 0) {
            View view = viewStack.peek();
            if (view instanceof Login) {
                // The event name is the page's own prefix plus close.
                MiddlewareProxy.saveBehaviorStr(((Login) view).getCBASObjPrefix() + "close");
            }
        }
    }

    private boolean isRegisterSuccessTop() {
        if (viewStack != null && viewStack.size() > 0) {
            View pageTag = viewStack.get(viewStack.size() - 1);
            if (pageTag instanceof RegisterSuccessPage) {
                return true;
            }
        }
        return false;
    }

    public void finishLogin(boolean isLogin) {
        hideKeyboard();
        // Every page gets its background and remove calls before the stack is dropped; setting it
        // to null makes later page messages end the flow.
        if (viewStack != null) {
            while (viewStack.size() > 0) {
                View view = viewStack.pop();
                findComponentAndRemove(view);
            }
        }
        viewStack = null;

        Activity activity = MiddlewareProxy.getCurrentActivity();
        // Hands the connection manager back to the activity the middleware reports as current.
        if (activity != null && MiddlewareProxy.getAMConnectionManager() != null) {
            MiddlewareProxy.getAMConnectionManager().setActivity(activity);
        }
        Intent intent = new Intent();
        intent.putExtra("is_auth_success", isLogin);
        intent.putExtra("is_change_user", changeUser);
        // The result must be set before finish for the caller to receive it; it carries whether
        // login succeeded and the change-user flag.
        setResult(2, intent);

        finish();
        if (animation) {
            // Android applies this transition only when called right after finish; it is skipped
            // when the animation extra was false.
            overridePendingTransition(0, 2130772068);
        }

        // Callbacks run after finish is requested; the order is plugin callbacks, the user-info
        // notice, then each registered listener.
        callLoginCallbacks(isLogin);
        notifyUserInfo(isLogin);
        for (OnLoginResultListener listener : loginListeners.keySet()) {
            if (listener != null) {
                listener.onLoginResult(isLogin);
            }
        }
        // Set after the listeners ran, so a listener calling isAuthSuccess still sees the previous
        // result.
        authSuccess = isLogin;

        if (ClearCodeManager.getInstance().needClearCode()) {
            updateClearCodeTimer();
        }
    }

    private void updateClearCodeTimer() {
        // Per-day counter: on a new day the date is stored with count 1 and the timer starts;
        // later calls that day raise the count and start it again while the count is below 3, so
        // the timer starts at most three times a day.
        String lastUpdateTime = SharedPrefUtil.getString("sp_name_newlogin", "sp_key_clear_get_code_timer");
        String currentTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        if (currentTime.equals(lastUpdateTime)) {
            int clearCount = SharedPrefUtil.getInt("sp_name_newlogin", "sp_key_clear_get_code_count", 0);
            if (clearCount < 3) {
                clearCount++;
                SharedPrefUtil.putInt("sp_name_newlogin", "sp_key_clear_get_code_count", clearCount);
                ClearCodeManager.getInstance().startTimer();
            }
        } else {
            SharedPrefUtil.putString("sp_name_newlogin", "sp_key_clear_get_code_timer", currentTime);
            SharedPrefUtil.putInt("sp_name_newlogin", "sp_key_clear_get_code_count", 1);
            //开始计时
            ClearCodeManager.getInstance().startTimer();
        }
    }

    private void notifyUserInfo(final boolean isLogin) {

        if (HXUserInfoNotify.mUserInfoListerner != null) {
            // Delayed 500 ms on the main handler; the static listener is read again when the delay
            // ends.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HXUserInfoNotify.mUserInfoListerner.notifyUserInfo(isLogin);
                }
            }, 500);
        }
    }

    private void callLoginCallbacks(boolean isLoginSuccess) {
        // 1 means success and 2 failure, in both callbacks.
        int loginStatus = isLoginSuccess ? 1 : 2;
        if (BullTHSUserManager.thsLoginCallBackWithCookie != null) {
            // On success the cookie callback is left to a delayed runnable in BullTHSUserManager;
            // on failure it is called now with no cookie and cleared.
            if (isLoginSuccess) {
                BullTHSUserManager.sendCallBackWithCookieRunnableDelayed();
            } else { //登录失败回调
                BullTHSUserManager.thsLoginCallBackWithCookie.callBackWithCookie(loginStatus, null);
                BullTHSUserManager.thsLoginCallBackWithCookie = null;
            }
        }
        if (BullTHSUserManager.mThsLoginCallBack != null) {
            BullTHSUserManager.mThsLoginCallBack.callback(loginStatus);
            // Cleared after one call, so a later finishLogin does not call it again.
            BullTHSUserManager.mThsLoginCallBack = null;
        }
    }

    /**
     * Always returns true; the dialog appears only when the handler runs the message.
     */
    public boolean showMessageDialog(String message) {
        Message msg = messageHandler.obtainMessage();
        msg.obj = message;
        msg.what = 1;
        messageHandler.sendMessage(msg);
        return true;
    }

    /**
     * The older register and password pages (component/Register, ForgetPassword, RegisterMail ...)
     * call the page changes under these names: close ends the flow, a page opens or replaces the one
     * in front, and a notice shows in the message dialog.
     */
    public void closePage() {
        finishLogin(false);
    }

    public void skipLogin() {
        finishLogin(false);
    }

    public void gotoLogin() {
        // Returns to the first page instead of stacking a new login page.
        popToRootView();
    }

    public void gotoPage(int id, int type) {
        openPage(id, type);
    }

    public void showPage(int id, int type) {
        openPage(id, type);
    }

    public void showLayoutPage(int id, int type) {
        openPage(id, type);
    }

    public void showPage(int id, Object data, int type) {
        sendPageMessage(id, data, type);
    }

    public void switchPage(int id, int type) {
        // Replaces the front page rather than stacking a new one.
        replacePage(id, null, type);
    }

    public void showNotice(int titleId, int messageId) {
        showMessageDialog(getResources().getString(messageId));
    }

    public void showMessage(int titleId, int messageId) {
        showNotice(titleId, messageId);
    }

    public void showMessage(String message) {
        showMessageDialog(message);
    }

    public void popToRootView() {
        // Does nothing on a null or empty stack; otherwise it removes every page above the root,
        // with the usual callbacks, and shows the root again.
        if (viewStack == null || viewStack.size() == 0) {
            return;
        } else {
            //如果栈中大于１个就全部回退，保留根视图
            while (viewStack.size() > 1) {
                View view = viewStack.pop();
                findComponentAndRemove(view);
            }
        }
        if (viewStack.size() == 1) {
            View view = viewStack.peek();
            setContentView(view);
            notifyForeground(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("AM_LOGIN", "LoginAndRegisterActivity onActivityResult requestCode="
                + requestCode + ",resultCode=" + resultCode);
        // For these request codes the special result code ends the flow; otherwise a
        // BaseLoginAndRegister page on top handles the result, and anything else returns to the
        // root page.
        if (920 == requestCode || requestCode == 800
                || requestCode == 11101) {
            if (resultCode == 850) {
                finishLogin(false);
            } else if (viewStack != null && viewStack.size() > 0) {
                View view = viewStack.peek();
                if (view instanceof BaseLoginAndRegister) {
                    ((BaseLoginAndRegister) view).onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            popToRootView();
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ActivityResultHandler.getInstance().handleResult(data, this);
            } else {
                ActivityResultHandler.getInstance().handleCanceled();
            }
        } else {
            // Any other request code returns to the root page.
            popToRootView();
        }
    }

    public static void addLoginListener(OnLoginResultListener listener) {
        // Adding the same listener twice keeps one entry.
        loginListeners.put(listener, null);
    }

    public static void removeLoginListener(OnLoginResultListener listener) {
        loginListeners.remove(listener);
    }

    public interface OnLoginResultListener {

        void onLoginResult(boolean isLogin);
    }

    public static boolean isAuthSuccess() {
        // False until a finishLogin in this process has reported success.
        return authSuccess;
    }

    public static boolean isAuthSuccessFor(boolean forceLoginAndRegister) {
        return authSuccess;
    }
}
