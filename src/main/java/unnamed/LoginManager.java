package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.evtanix.android.weituo.logincompnent.WeituoLoginComponentBaseView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading login of the account lists: logs an entry in (with its kept password, through
 * LoginRequester) while a progress dialog shows, keeps the login details the user saved, and tells
 * the page in front (its Callback or Listener) when an account was chosen or added; shows and
 * closes the login component (WeituoLoginComponentBaseView) for an account.
 */
public class LoginManager {

    /** The page that waits on a login (the pages override what they need). */
    public interface Callback {
        default void onSelectedLoginedAccount() {
        }

        default void onAddAccount(boolean success) {
        }

        default void onLoginSuccess(BaseMessage message, boolean changed, LoginEventArgs args) {
        }
    }

    /** The same, under the name the margin page uses. */
    public interface Listener {
        default void onSelectedLoginedAccount() {
        }

        default void onAddAccount(boolean validAccount) {
        }

        default void onLoginSuccess(BaseMessage message, boolean changed, LoginEventArgs args) {
        }
    }

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private LoginManager.Callback callback;
    private LoginManager.Listener listener;
    private LoginParam loginParam;
    private String pagePrefix;
    private ProgressDialog progress;
    private Dialog loginComponent;
    private final List<LoginInfo> loginInfos = new ArrayList<>();

    public void setCallback(LoginManager.Callback callback) {
        this.callback = callback;
    }

    public void setListener(LoginManager.Listener listener) {
        this.listener = listener;
    }

    public void setLoginParam(LoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public String getPagePrefix() {
        return pagePrefix;
    }

    /** Tells the waiting page that an account is logged in and chosen. */
    public void onLoginFinished() {
        dismissProgress();
        if (callback != null) {
            callback.onSelectedLoginedAccount();
        }
        if (listener != null) {
            listener.onSelectedLoginedAccount();
        }
    }

    /** Tells the waiting page to add an account. */
    public void openAddAccount() {
        if (callback != null) {
            callback.onAddAccount(true);
        }
        if (listener != null) {
            listener.onAddAccount(true);
        }
    }

    /** Logs the entry in; the page hears of it when it succeeds (onLoginFinished). */
    public void startLogin(int type, PositionEntry entry, boolean silent) {
        if (entry == null) {
            return;
        }
        if (!silent) {
            prepare();
        }
        AccountInfo account = new AccountInfo(entry.getQsId(), entry.getAccount());
        LoginRequester.getInstance().loginTrade(account, new RequestCallback() {
            @Override
            public void onSuccess() {
                onLoginFinished();
            }

            @Override
            public void onFail(String code, String message) {
                dismissProgress();
            }
        });
    }

    /** Shows the progress of a login over the activity in front. */
    public void prepare() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            dismissProgress();
            progress = new ProgressDialog(activity);
            progress.setCancelable(false);
            progress.show();
        }
    }

    public void dismissProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }

    /** Closes the login component (and the progress). */
    public void dismissLoginComponent() {
        dismissProgress();
        if (loginComponent != null) {
            loginComponent.dismiss();
            loginComponent = null;
        }
    }

    /**
     * Shows the login component over the activity of context for the entry: type 3 its account
     * list, 1 its password form (rebind: the login binds the account again), 2 its binding form.
     */
    public void showLoginComponent(Context context, int type, PositionEntry entry, boolean rebind) {
        dismissLoginComponent();
        final WeituoLoginComponentBaseView view = (WeituoLoginComponentBaseView) LayoutInflater.from(context)
                .inflate(R.layout.view_weituo_login_component, null);
        loginComponent = new Dialog(context);
        loginComponent.setContentView(view);
        loginComponent.setOnDismissListener(d -> view.onRemove());
        loginComponent.show();
        view.initBaseView(type, entry, rebind);
        view.requestLoginComponentFocus();
    }

    /** The entry (at index of the login list) is made current and its password form shows. */
    public void switchToAccount(Context context, int index, PositionEntry entry, boolean rebind) {
        if (entry != null) {
            entry.setAsCurrent();
            showLoginComponent(context, 1, entry, rebind);
        }
    }

    /** The entry's place among the accounts of the login list, -1 when it isn't there. */
    public int getAccountIndex(PositionEntry entry) {
        List<PositionEntry> list = AccountManager.getInstance().getLoginAccounts();
        for (int i = 0; list != null && entry != null && i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getAccount(), entry.getAccount())
                    && TextUtils.equals(list.get(i).getQsId(), entry.getQsId())) {
                return i;
            }
        }
        return -1;
    }

    public int getLoginType(PositionEntry entry) {
        return entry == null ? 0 : entry.getAccountType();
    }

    /** The login details kept for the account at the branch (yyb), null when none. */
    public synchronized LoginInfo getLoginInfo(String account, String yyb) {
        for (LoginInfo info : loginInfos) {
            if (TextUtils.equals(info.account, account) && (yyb == null || TextUtils.equals(info.yyb, yyb))) {
                return info;
            }
        }
        return null;
    }

    /** Keeps the login details, in the place of those of the same account and branch. */
    public synchronized void saveLoginInfo(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }
        LoginInfo old = getLoginInfo(loginInfo.account, loginInfo.yyb);
        if (old != null) {
            loginInfos.remove(old);
        }
        loginInfos.add(loginInfo);
    }

    /** The accounts' page: the waiting page chooses among the logged-in accounts. */
    public void showAccountPage() {
        onLoginFinished();
    }

    public void showLoginView() {
        prepare();
    }

    public void reportClick(String eventId) {
        Statistics.record(1, (pagePrefix == null ? "" : pagePrefix) + eventId, null);
    }

    public void track(String eventId) {
        reportClick(eventId);
    }
}
