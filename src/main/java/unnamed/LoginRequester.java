package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs users and trade accounts in and out. A login with an account and its password goes to the
 * server (RequestSender, the lines "account=..." and "password=..."), and its answer decides: text
 * 0 signs the user in (UserInfo, whose listeners hear of it), any other code is the failure that
 * the callback gets. The sign-in services that are no part of this build (check codes by SMS, the
 * carrier's and third parties' sign-in) answer NOT_AVAILABLE through the callback that the screen
 * waits on, so the screen goes on.
 */
public class LoginRequester {

    /** The one requester of the app; callers reach it under each of these names. */
    public static final LoginRequester INSTANCE = new LoginRequester();
    public static final LoginRequester loginRequester = INSTANCE;

    /** Where a login is sent: the trading login's frame and page. */
    static final int LOGIN_FRAME = 2601;
    static final int LOGIN_PAGE = 1800;
    /** The answer of a sign-in service that this build does not have, or of a login without an answer. */
    public static final int NOT_AVAILABLE = -1;
    static final long TIMEOUT_MS = 15000;

    public static LoginRequester getInstance() {
        return INSTANCE;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean bindGuideShown;
    private boolean fingerGuideShown;

    /** Told how a login request ended: code 0 and the server's words. */
    interface Answer {
        void onAnswer(int code, String message);
    }

    /** Sends account and password; answer hears the server's code on the main thread (NOT_AVAILABLE without an answer). */
    void sendLogin(String account, String password, Answer answer) {
        sendLogin("", account, password, answer);
    }

    /** The same, after host: "host=auth\n" names the user's account server, as the older pages' user requests do. */
    private void sendLogin(String host, String account, String password, Answer answer) {
        send(LOGIN_FRAME, LOGIN_PAGE, host + "account=" + account + "\npassword=" + password, "服务器没有响应，请稍后重试", answer);
    }

    /**
     * Sends content to the page of frame; answer hears the first text message's code and words on
     * the main thread, or NOT_AVAILABLE and timeoutText when none comes within TIMEOUT_MS.
     */
    void send(int frame, int page, String content, String timeoutText, Answer answer) {
        DataReceiver receiver = new DataReceiver() {
            private boolean done;

            @Override
            public void receive(BaseMessage message) {
                if (message instanceof ErrorMessage) {
                    ErrorMessage m = (ErrorMessage) message;
                    finish(m.getCode(), m.getContent());
                }
            }

            void finish(int code, String text) {
                if (done) {
                    return;
                }
                done = true;
                InstanceManager.removeInstance(this);
                answer.onAnswer(code, text);
            }

            @Override
            public void request() {
                RequestSender.send(frame, page, InstanceManager.getInstanceId(this), content);
                main.postDelayed(() -> finish(NOT_AVAILABLE, timeoutText), TIMEOUT_MS);
            }
        };
        receiver.request();
    }

    // ---- the user's account ----------------------------------------------------------------

    /** Signs the user in with account and password; callback hears success (type) or the failure. */
    public void requestLogin(Context context, int type, String account, String password, String extra,
            AuthCallback authCallback) {
        sendLogin("host=auth\n", account, password, (code, message) -> {
            if (code == 0) {
                UserInfo.getInstance().signIn(account, account, account + "@" + System.currentTimeMillis(), password);
                if (authCallback != null) {
                    authCallback.onLoginSuccess(type);
                }
            } else if (authCallback != null) {
                authCallback.onLoginFail(type, code, message);
            }
        });
    }

    public void loginWithAccount(Context context, int type, String account, String password, String extra,
            AuthCallback authCallback) {
        requestLogin(context, type, account, password, extra, authCallback);
    }

    /** Signs the user out; the callback hears success. */
    public void logout(Context context, AuthCallbackBase authCallbackBase) {
        UserInfo.getInstance().signOut();
        if (authCallbackBase != null) {
            main.post(() -> authCallbackBase.onLoginSuccess(0));
        }
    }

    /** The answer of a sign-in service that this build does not have, to either kind of callback. */
    void notAvailable(int type, Object callback) {
        main.post(() -> {
            if (callback instanceof CheckCodeHelper.CheckCodeListener) {
                ((CheckCodeHelper.CheckCodeListener) callback).onResult(type, NOT_AVAILABLE);
            } else if (callback instanceof AuthCallback) {
                ((AuthCallback) callback).onLoginFail(type, NOT_AVAILABLE, "暂不支持该登录方式");
            }
        });
    }

    public void loginWithCheckCode(Context context, int type, String mobile, String code, String extra,
            Object callback) {
        notAvailable(type, callback);
    }

    public void loginWithCheckCode(Context context, int type, String mobile, String code, String extra,
            Object callback, boolean deviceCheck) {
        notAvailable(type, callback);
    }

    public void loginWithThirdUser(int type, Context context, Object thirdUser, AuthCallback authCallback) {
        notAvailable(type, authCallback);
    }

    public void requestThirdLogin(int type, Context context, Object thirdUser, AuthCallback authCallback) {
        notAvailable(type, authCallback);
    }

    public void requestLogin(int type, Context context, Object thirdUser, AuthCallbackBase authCallbackBase) {
        notAvailable(type, authCallbackBase);
    }

    /** Asks for a check code by SMS; true: asked (the answer comes through the listener). */
    public boolean requestCheckCode(Context context, int type, String mobile, String countryCode,
            CheckCodeHelper.CheckCodeListener checkCodeListener) {
        notAvailable(type, checkCodeListener);
        return true;
    }

    public boolean requestCheckCode(Context context, int type, String mobile, String countryCode, String userName,
            CheckCodeHelper.CheckCodeListener checkCodeListener) {
        return requestCheckCode(context, type, mobile, countryCode, checkCodeListener);
    }

    public boolean requestCode(Context context, int type, String mobile, String countryCode,
            CheckCodeHelper.CheckCodeListener checkCodeListener) {
        return requestCheckCode(context, type, mobile, countryCode, checkCodeListener);
    }

    public void requestLoginCheckCode(Context context, int type, String mobile, String countryCode, String extra,
            boolean deviceCheck, CheckCodeHelper.CheckCodeListener checkCodeListener) {
        requestCheckCode(context, type, mobile, countryCode, checkCodeListener);
    }

    public void verifyCode(Context context, int type, String mobile, String countryCode, String code,
            CheckCodeHelper.CheckCodeListener checkCodeListener) {
        notAvailable(type, checkCodeListener);
    }

    public void verifyCheckCode(Context context, int type, String mobile, String countryCode, String code,
            CheckCodeHelper.CheckCodeListener checkCodeListener) {
        notAvailable(type, checkCodeListener);
    }

    public void resetPassword(Context context, String checkCode, String newPassword,
            CheckCodeHelper.CheckCodeListener checkCodeListener) {
        notAvailable(0, checkCodeListener);
    }

    public void setBindGuideShown(boolean flag) {
        this.bindGuideShown = flag;
    }

    public void setFingerGuideShown(boolean flag) {
        this.fingerGuideShown = flag;
    }

    // ---- trade accounts --------------------------------------------------------------------

    /**
     * Logs the trade account in with the password kept for it (AccountManager): on success it is
     * the current account and the pages that listen (LoginStateManager) hear of it; callback (a
     * RequestCallback) hears onStart(), then onSuccess or onFail with the code, the server's words
     * and the account (LoginEventArgs).
     */
    void loginTrade(ActiveComponent account, RequestCallback callback) {
        String number = AccountManager.accountOf(account);
        String password = AccountManager.getInstance().getPassword(number);
        LoginEventArgs args = new LoginEventArgs(0, number, accountType(account), number);
        if (callback != null) {
            callback.onStart();
        }
        if (number == null || password == null) {
            main.post(() -> {
                LoginStateManager.getInstance().notifyLoginFail();
                if (callback != null) {
                    callback.onFail(String.valueOf(NOT_AVAILABLE), "该账户没有保存密码，请重新登录", args);
                }
            });
            return;
        }
        sendLogin(number, password, (code, message) -> {
            if (code == 0) {
                AccountManager.getInstance().loggedIn(account);
                LoginStateManager.getInstance().notifyLoginSuccess("login", message);
                if (callback != null) {
                    callback.onSuccess(String.valueOf(code), message, args);
                }
            } else {
                AccountManager.getInstance().countFailure(number);
                LoginStateManager.getInstance().notifyLoginFail();
                if (callback != null) {
                    callback.onFail(String.valueOf(code), message, args);
                }
            }
        });
    }

    /** The account's type as a number (0 where it has none). */
    private static int accountType(ActiveComponent account) {
        String type = account == null ? null : account.getAccountType();
        try {
            return type == null ? 0 : Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void requestOp(AccountInfo account, RequestCallback requestCallback, int type, int op, int from, int flag) {
        loginTrade(account, requestCallback);
    }

    public void startLogin(AccountInfo account, boolean silent, int frameId, Object loginParams, boolean flag) {
        loginTrade(account, null);
    }

    /** The signed-in user's trade account that is account, null when the user has none such. */
    public AccountInfo findLogin(String userId, AccountInfo account) {
        if (userId == null || account == null) {
            return null;
        }
        String number = AccountManager.accountOf(account);
        for (ActiveComponent a : AccountManager.getInstance().getAccounts()) {
            if (number != null && number.equals(AccountManager.accountOf(a))) {
                return account;
            }
        }
        return null;
    }
}
