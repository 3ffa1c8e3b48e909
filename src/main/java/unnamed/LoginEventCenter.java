package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The pages that hear how a trading login ended (registered while they live). */
public class LoginEventCenter {

    public interface LoginEventListener {
        void handleLoginSuccssEvent(String account, String loginResult);

        void handleLoginFailEvent();
    }

    private static final LoginEventCenter INSTANCE = new LoginEventCenter();
    private final List<LoginEventListener> listeners = new ArrayList<>();

    public static LoginEventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(LoginEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(LoginEventListener listener) {
        listeners.remove(listener);
    }
}
