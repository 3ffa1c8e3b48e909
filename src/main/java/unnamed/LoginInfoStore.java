package unnamed;

import android.content.SharedPreferences;

/**
 * The trading login's remembered entry (WeituoLogin): the branch and account type of the last
 * login, with the account and communication password that the user chose to remember. Kept in the
 * app's settings.
 */
public class LoginInfoStore {

    private static final String SP = "weituo_login_info";
    private static final LoginInfoStore INSTANCE = new LoginInfoStore();

    public static LoginInfoStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return SpHelper.prefs(null, SP);
    }

    /** Forgets the remembered entry (a login saves its own next). */
    public void reset() {
        prefs().edit().clear().apply();
    }

    public void save(LoginInfo info) {
        String key = info.yybName + "|" + info.accountType;
        prefs().edit()
                .putString(key + "|account", info.account)
                .putBoolean(key + "|rememberAccount", info.rememberAccount)
                .putString(key + "|comPassword", info.rememberComPassword ? info.comPassword : "")
                .putBoolean(key + "|rememberComPassword", info.rememberComPassword)
                .apply();
    }

    /** The entry of that branch and account type; null where none was saved. */
    public LoginInfo find(String yybName, String accountType) {
        String key = yybName + "|" + accountType;
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key + "|account")) {
            return null;
        }
        LoginInfo info = new LoginInfo();
        info.yybName = yybName;
        info.accountType = accountType;
        info.account = prefs.getString(key + "|account", "");
        info.rememberAccount = prefs.getBoolean(key + "|rememberAccount", false);
        info.comPassword = prefs.getString(key + "|comPassword", "");
        info.rememberComPassword = prefs.getBoolean(key + "|rememberComPassword", false);
        return info;
    }
}
