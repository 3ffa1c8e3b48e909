package unnamed;

import android.text.TextUtils;

/**
 * The margin account's mode, as its capital answer tells it (RZRQIndexPage: 1 when the account
 * applies for new shares itself): -1 while the current account's mode is not known, else the mode
 * that was set for it.
 */
public final class RzrqModeHelper {

    private static String account;
    private static int mode = -1;

    private RzrqModeHelper() {
    }

    public static synchronized void setMode(AccountInfo info, int newMode) {
        account = info == null ? null : info.getAccount();
        mode = newMode;
    }

    public static synchronized int getMode() {
        AccountInfo current = AccountFactory.getAccount(119);
        return current != null && TextUtils.equals(account, current.getAccount()) ? mode : -1;
    }
}
