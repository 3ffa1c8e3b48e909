package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of the app's network operations that pages follow: the user's VIP state. The first
 * page listens to change its logo (FirstPageContainer.notifyVipState); and the user's control
 * switches (UserControlManager).
 */
public class AppNetOperationManager {

    /** Hears the user's VIP state: 1 is a VIP user. */
    public interface Listener {
        void notifyVipState(int state);
    }

    private static final AppNetOperationManager INSTANCE = new AppNetOperationManager();

    private final List<Listener> listeners = new ArrayList<>();
    private final UserControlManager userControlManager = new UserControlManager();

    public static AppNetOperationManager getInstance() {
        return INSTANCE;
    }

    public UserControlManager getUserControlManager() {
        return userControlManager;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The VIP state that the server answered reaches every listener. */
    public void notifyVipState(int state) {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.notifyVipState(state);
        }
    }
}
