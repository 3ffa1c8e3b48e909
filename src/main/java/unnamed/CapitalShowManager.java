package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether a trade account's capital is shown or masked (the eye of the capital views), per
 * account number, kept in the stored settings (file sp_capital_show); shown until the user hides it.
 */
public class CapitalShowManager {

    private static final String SP_NAME = "sp_capital_show";
    private static final CapitalShowManager INSTANCE = new CapitalShowManager();

    private final Map<String, Boolean> shownStates = new ConcurrentHashMap<>();

    public static CapitalShowManager getInstance() {
        return INSTANCE;
    }

    public boolean isCapitalShown(AccountInfo account) {
        Boolean shown = shownStates.get(key(account));
        return shown != null ? shown : SpHelper.getBoolean(SP_NAME, key(account), true);
    }

    /** Shows or masks the account's capital; save keeps the choice in the settings. */
    public void setCapitalShown(AccountInfo account, boolean shown, boolean save) {
        shownStates.put(key(account), shown);
        if (save) {
            SpHelper.putBoolean(SP_NAME, key(account), shown);
        }
    }

    private static String key(AccountInfo account) {
        return account == null || account.getAccount() == null ? "" : account.getAccount();
    }
}
