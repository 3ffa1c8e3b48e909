package unnamed;

import android.text.TextUtils;

/**
 * Accounts with a saved login (a ticket from an earlier login, PositionEntry.getTicket): they log
 * in with the ticket, without the password prompt. The page's callback waits in LoginSession and
 * hears each answer; a ticket that the server refuses answers AccountResponse status 1 (the saved
 * login no longer holds).
 */
public class LoginStateHelper {

    public static boolean isRemoteAccount(PositionEntry entry) {
        return entry != null && !TextUtils.isEmpty(entry.getTicket());
    }

    /** Hands the page's callback to the session; an entry with a ticket logs in with it. */
    public static void loginRemote(PositionEntry entry, LoginSession.Callback callback) {
        LoginSession.getInstance().attach(callback);
        if (isRemoteAccount(entry)) {
            loginWithTicket(entry, false);
        }
    }

    /** Logs the entry in with its ticket, then binds it to the signed-in user. */
    public static void bindRemote(PositionEntry entry, LoginSession.Callback callback) {
        LoginSession.getInstance().attach(callback);
        if (isRemoteAccount(entry)) {
            loginWithTicket(entry, true);
        }
    }

    private static void loginWithTicket(PositionEntry entry, boolean bind) {
        LoginRequester.getInstance().sendLogin(entry.getAccount(), entry.getTicket(), (code, message) -> {
            if (code == 0) {
                AccountManager.getInstance().loggedIn(new AccountInfo(entry.getQsId(), entry.getAccount()));
                if (bind) {
                    AccountManager.getInstance().bindAccount(entry, false, 2940, null, false);
                }
                LoginSession.getInstance().answer(code, message, entry.getAccount());
            } else if (code == LoginRequester.NOT_AVAILABLE) {
                LoginSession.getInstance().answer(code, message, entry.getAccount());
            } else {
                LoginSession.getInstance().deliver(new AccountResponse(1), entry.getAccount());
            }
        });
    }
}
