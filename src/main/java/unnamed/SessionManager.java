package unnamed;

import android.app.Activity;

/**
 * The signed-in user's session on the device: after a sign-in the per-user state is read anew
 * (nickname, trade accounts), after a new registration it is dropped.
 */
public class SessionManager {

    private static SessionManager sInstance;

    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    /** A page of the session goes (the gesture page): what it changed is kept. */
    public static void onPageClosed(Activity activity) {
        getInstance().flush();
    }

    /** The user's gesture password was cleared: the fund session no longer asks for it. */
    public static void onGesturePwdCleared(android.content.Context context, String userId) {
        RequestSender.gesturePwdRequired = false;
        RequestSender.isGestureNeeded = false;
        RequestSender.needGestureCheck = false;
    }

    /** Drops the trade accounts of the user before. */
    public void clear() {
        AccountManager.getInstance().clearAccounts();
    }

    /** Keeps the session's state: the trade account in front stays the current one. */
    public void flush() {
        AccountStateManager.getInstance().update();
    }

    /** Tells the pages that the user's information changed (they read the nickname again). */
    public void notifyUserInfoChanged() {
        UserInfoManager.getInstance().requestNickName();
    }

    public void refresh() {
        notifyUserInfoChanged();
        AccountStateManager.getInstance().update();
    }
}
