package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The binding of the signed-in user to their trade accounts, kept on the device (stored settings,
 * file sp_weituo_bind): the user's bind id and key, and the accounts' bindings (AccountManager).
 * A bound account logs in with its kept password (LoginRequester).
 */
public class BindingManager {

    static final String SP_BIND = "sp_weituo_bind";

    private static BindingManager sInstance;

    public static synchronized BindingManager getInstance() {
        if (sInstance == null) {
            sInstance = new BindingManager();
        }
        return sInstance;
    }

    private static String bindTag;
    private static String defaultQsInfo;
    private static String openId;
    private static String source;

    public static String getBindTag() {
        return bindTag;
    }

    public static String getDefaultQsInfo() {
        return defaultQsInfo;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getSource() {
        return source;
    }

    private static String user(String userId) {
        return userId == null ? "" : userId;
    }

    // ---- the user's bind id and key ---------------------------------------------------------

    public void saveBindId(String userId, String id) {
        SpHelper.putString(SP_BIND, "id_" + user(userId), id);
    }

    public void saveBindInfo(String userId, String info) {
        saveBindId(userId, info);
    }

    public void saveBindKey(String userId, String key) {
        SpHelper.putString(SP_BIND, "key_" + user(userId), key);
    }

    public boolean hasBindId(String userId) {
        String id = SpHelper.getString(SP_BIND, "id_" + user(userId));
        return id != null && !id.isEmpty();
    }

    public boolean hasBindInfo(String userId) {
        return hasBindId(userId);
    }

    /** Whether the user has a bind key (has bound before). */
    public boolean isBound(String userId) {
        String key = SpHelper.getString(SP_BIND, "key_" + user(userId));
        return key != null && !key.isEmpty();
    }

    /**
     * Gives the signed-in user's bind id (made once): onSuccess(id) and onFinish(true); without a
     * signed-in user onFailed() and onFinish(false).
     */
    public void requestBindId(Object context, BindCallback bindCallback) {
        String userId = UserInfo.currentUserId();
        if (bindCallback == null) {
            return;
        }
        if (userId == null) {
            bindCallback.onFailed();
            bindCallback.onFinish(false);
            return;
        }
        String id = SpHelper.getString(SP_BIND, "id_" + userId);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            saveBindId(userId, id);
        }
        bindCallback.onSuccess(id);
        bindCallback.onFinish(true);
    }

    public void requestBindInfo(Object context, BindCallback bindCallback) {
        requestBindId(context, bindCallback);
    }

    public void bindLogin(Object context, BindCallback bindCallback) {
        requestBindId(context, bindCallback);
    }

    public void showBindDialog(Object context, BindCallback bindCallback) {
        requestBindId(context, bindCallback);
    }

    // ---- bound accounts --------------------------------------------------------------------

    /** The binding (BindingWTInfo) of account for the user, null when it is not bound. */
    @SuppressWarnings("unchecked")
    public <T> T findBindingInfo(String userId, Object account) {
        String number = AccountManager.accountOf(account);
        for (Object info : AccountManager.getInstance().bindingsOf(userId)) {
            if (number != null && number.equals(AccountManager.accountOf(info))) {
                return (T) info;
            }
        }
        return null;
    }

    public <T> T findBinding(String userId, Object account) {
        return findBindingInfo(userId, account);
    }

    public <T> T getBindingInfo(String userId, Object account) {
        return findBindingInfo(userId, account);
    }

    // ---- logins ----------------------------------------------------------------------------

    /** Logs the account in with its kept password; listener (a page) is not told here. */
    public void requestLogin(ActiveComponent account, BindingCallbackManager.PageEventListener listener,
            int type, int op, int from) {
        LoginRequester.getInstance().loginTrade(account, null);
    }

    public void startLogin(ActiveComponent account, boolean silent, int frameId, Object params, boolean flag) {
        LoginRequester.getInstance().loginTrade(account, null);
    }

    public void login(ActiveComponent account, boolean silent, int frameId, Object params, boolean flag) {
        startLogin(account, silent, frameId, params, flag);
    }

    public void gotoLogin(ActiveComponent account, boolean silent, int frameId, Object params, boolean flag) {
        startLogin(account, silent, frameId, params, flag);
    }

    // ---- the assets summary of several accounts -----------------------------------------------

    private ArrayList<ActiveComponent> summaryAccounts = new ArrayList<>();

    /** The accounts whose assets the summary adds up. */
    public void setAccounts(ArrayList<ActiveComponent> accounts) {
        summaryAccounts = accounts == null ? new ArrayList<>() : accounts;
    }

    /**
     * Opens the capital page (RzrqUtils.CAPITAL_FRAME_ID) of the summed accounts, starting at the
     * first of them that is not a margin account where margin is not supported; nothing for none.
     */
    public void gotoAccountPage(ArrayList<ActiveComponent> accounts, Context context, int type, boolean notSupportRzrq) {
        if (accounts == null) {
            return;
        }
        for (ActiveComponent account : accounts) {
            if (account != null && (account.isCashAccount() || !notSupportRzrq)) {
                RzrqUtils.gotoChiCangDetail(account);
                return;
            }
        }
    }
}
