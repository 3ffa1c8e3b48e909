package unnamed;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;

/**
 * Binding requests of trade accounts (an account bound to the signed-in user, kept on the device
 * in stored settings, file sp_weituo_bind) and logins through a binding. Each ends at the page's
 * PageEventListener: success, failure (with the server's code and words) or an answer message.
 */
public class BindingCallbackManager {

    /**
     * A page that waits on a binding. The pages name the three outcomes differently; each name
     * hands on to the next, so the one a page overrides is reached: success onSuccess, onBindResult,
     * onCallback, onPageRefresh; failure onFail, onBindError, onCallbackFailed, onPageInfoLoaded;
     * an answer onMessage, onReceiveMessage, onResponse, onDataReceived.
     */
    public interface PageEventListener {
        default void onSuccess(String result, String message, RequestInfo info) {
            onBindResult(result, message, info);
        }

        default void onBindResult(String result, String message, RequestInfo info) {
            onCallback(result, message, info);
        }

        default void onCallback(String result, String message, RequestInfo info) {
            onPageRefresh(result, message, info);
        }

        default void onPageRefresh(String result, String message, RequestInfo info) {
            onSuccess((BindingWTInfo) null, null);
        }

        /** The trading first page's name of success: the binding and the account, where known. */
        default void onSuccess(BindingWTInfo bindingInfo, ActiveComponent account) {
        }

        default void onFail(String result, String message, RequestInfo info) {
            onBindError(result, message, info);
        }

        default void onBindError(String result, String message, RequestInfo info) {
            onCallbackFailed(result, message, info);
        }

        default void onCallbackFailed(String result, String message, RequestInfo info) {
            onPageInfoLoaded(result, message, info);
        }

        default void onPageInfoLoaded(String result, String message, RequestInfo info) {
            onFailure(null);
        }

        /** The trading first page's name of failure. */
        default void onFailure(BindingWTInfo bindingInfo) {
        }

        default void onMessage(Message2 message, RequestInfo info) {
            onReceiveMessage(message, info);
        }

        default void onReceiveMessage(Message2 message, RequestInfo info) {
            onResponse(message, info);
        }

        default void onResponse(Message2 message, RequestInfo info) {
            if (message instanceof DataStruct) {
                onDataReceived((DataStruct) message, info);
            }
        }

        default void onDataReceived(DataStruct message, RequestInfo info) {
        }
    }

    /** The page that shows the binding's login dialog: told when the dialog goes. */
    public interface Callback {
        default void onDialogDismiss() {
        }
    }

    static final String SP_BIND = BindingManager.SP_BIND;

    private static BindingCallbackManager sInstance;

    public static synchronized BindingCallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new BindingCallbackManager();
        }
        return sInstance;
    }

    private BindingCallbackManager.Callback callback;
    private boolean cancelled;

    public void setCallback(BindingCallbackManager.Callback callback) {
        this.callback = callback;
    }

    /** Stops waiting: answers that come later reach no page; the dialog goes. */
    public void cancel() {
        cancelled = true;
        Callback c = callback;
        if (c != null) {
            c.onDialogDismiss();
        }
    }

    public void cancelAll() {
        cancel();
    }

    public void release() {
        cancel();
        callback = null;
    }

    private static String key(String account) {
        String user = UserInfo.currentUserId();
        return "acc_" + (user == null ? "" : user) + "_" + account;
    }

    /** Whether the account is bound to the signed-in user. */
    static boolean isBound(String account) {
        return SpHelper.getBoolean(SP_BIND, key(account), false);
    }

    /** Binds the request's account to the signed-in user; a signed-in user is needed. */
    public void bindAccount(PageEventListener listener, RequestInfo info, int action, int syncType, int from, int flag) {
        cancelled = false;
        if (listener == null || info == null) {
            return;
        }
        if (UserInfo.currentUserId() == null) {
            info.resultCode = LoginRequester.NOT_AVAILABLE;
            listener.onFail(String.valueOf(LoginRequester.NOT_AVAILABLE), "请先登录再绑定账户", info);
            return;
        }
        SpHelper.putBoolean(SP_BIND, key(info.account), true);
        info.resultCode = 0;
        listener.onSuccess(info.account, "0", info);
    }

    public void startRequest(PageEventListener listener, RequestInfo info, int action, String accountType, int from,
            int flag, Object page) {
        bindAccount(listener, info, action, 0, from, flag);
    }

    /** Logs the request's account in with its kept password; the page hears the server's answer. */
    public void loginByRequestInfo(PageEventListener listener, RequestInfo info, int action, String qsId, int from,
            int flag) {
        cancelled = false;
        String password = info == null ? null : AccountManager.getInstance().getPassword(info.account);
        if (info == null || password == null) {
            if (listener != null && info != null) {
                info.resultCode = LoginRequester.NOT_AVAILABLE;
                listener.onFail(String.valueOf(LoginRequester.NOT_AVAILABLE), "该账户没有保存密码，请重新登录", info);
            }
            return;
        }
        LoginRequester.getInstance().sendLogin(info.account, password, (code, message) -> {
            info.resultCode = code;
            if (listener == null || cancelled) {
                return;
            }
            if (code == 0) {
                listener.onSuccess(info.account, message, info);
            } else {
                listener.onFail(String.valueOf(code), message, info);
            }
        });
    }

    /** Logs the bound account (BindingWTInfo) in; the page hears how it ended. */
    public void loginByBindingInfo(PageEventListener listener, Object bindingInfo, String openId, int action,
            int accountType, int from, int flag) {
        String account = AccountManager.accountOf(bindingInfo);
        RequestInfo info = new RequestInfo(account, null, null, "0", String.valueOf(accountType), openId, null,
                null, null, "1", false);
        loginByRequestInfo(listener, info, action, null, from, flag);
    }

    public void bindWeituoAccount(PageEventListener listener, Object bindingInfo, String openId, int action,
            int accountType, int from, int flag) {
        String account = AccountManager.accountOf(bindingInfo);
        RequestInfo info = new RequestInfo(account, null, null, "0", String.valueOf(accountType), openId, null,
                null, null, "1", false);
        bindAccount(listener, info, action, 0, from, flag);
    }

    public void startBind(PageEventListener listener, Object bindingInfo, String openId, int action, int protocol,
            boolean silent, boolean login, int accountType, int type, Object page) {
        startBinding(listener, bindingInfo, openId, action, protocol, silent, login, accountType, type);
    }

    /** Binds the account (BindingWTInfo), and logs it in when login. */
    public void startBinding(PageEventListener listener, Object bindingInfo, String openId, int action, int protocol,
            boolean silent, boolean login, int accountType, int type) {
        if (login) {
            bindWeituoAccount(new PageEventListener() {
                @Override
                public void onSuccess(String result, String message, RequestInfo info) {
                    loginByBindingInfo(listener, bindingInfo, openId, action, accountType, protocol, type);
                }

                @Override
                public void onFail(String result, String message, RequestInfo info) {
                    if (listener != null) {
                        listener.onFail(result, message, info);
                    }
                }
            }, bindingInfo, openId, action, accountType, protocol, type);
        } else {
            bindWeituoAccount(listener, bindingInfo, openId, action, accountType, protocol, type);
        }
    }
}
