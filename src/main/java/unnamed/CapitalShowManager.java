package unnamed;

/**
 * Whether a trade account's capital is shown or masked (the eye of the capital views), per
 * account number, kept in the stored settings (file sp_capital_show); shown until the user hides it.
 */
public class CapitalShowManager {

    private static final String SP_NAME = "sp_capital_show";
    private static final CapitalShowManager INSTANCE = new CapitalShowManager();

    public static CapitalShowManager getInstance() {
        return INSTANCE;
    }

    public boolean isCapitalShown(AccountInfo account) {
        return SpHelper.getBoolean(SP_NAME, key(account), true);
    }

    /** Shows or masks the account's capital; save keeps the choice in the settings. */
    public void setCapitalShown(AccountInfo account, boolean shown, boolean save) {
        if (save) {
            SpHelper.putBoolean(SP_NAME, key(account), shown);
        }
    }

    private static String key(AccountInfo account) {
        return account == null || account.getAccount() == null ? "" : account.getAccount();
    }
}
