package unnamed;

import android.os.Bundle;

/** The trading session's state that outlives its pages (whether the login went through a broker's SDK). */
public class SessionStore {

    private static final SessionStore INSTANCE = new SessionStore();

    private Bundle state = new Bundle();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveState(Bundle bundle) {
        state = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public synchronized Bundle getState() {
        return new Bundle(state);
    }
}
