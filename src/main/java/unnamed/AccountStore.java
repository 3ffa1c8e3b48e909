package unnamed;

import android.content.Context;

/** The option account numbers that the option login keeps, by the broker account they belong to. */
public final class AccountStore {

    static final String SP_NAME = "qiquan_account";

    private AccountStore() {
    }

    /** The option account kept for the broker account's key, null when none is kept. */
    public static String getSavedAccount(Context context, String accountKey) {
        return SpHelper.getString(context, SP_NAME, accountKey);
    }

    static void saveAccount(Context context, String accountKey, String account) {
        SpHelper.putString(context, SP_NAME, accountKey, account);
    }
}
