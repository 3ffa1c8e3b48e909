package unnamed;

import android.app.Activity;

public class SessionManager {

    private static SessionManager sInstance;

    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    public static void a(Activity activity) {
    }

    public void clear() {
    }

    public void flush() {
    }

    public void notifyUserInfoChanged() {
    }

    public void refresh() {
    }
}
