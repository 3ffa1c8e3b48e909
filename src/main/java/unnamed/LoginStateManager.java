/*
 * A single instance, created on first use under the class lock, keeps the pages that listen and
 * sends each of them the three login events. Registration accepts any object, but only one that
 * implements LoginStateListener is kept. Each notify method walks a copy of the list taken under
 * the lock, so the callbacks run without holding it. The list methods are synchronized, while the
 * notify methods and setLoginFromMoni are not.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tells the pages that listen how a trading account's login or binding ended. */
public class LoginStateManager {

    /** A page that hears of the trading login; it overrides what it needs. */
    public interface LoginStateListener {
        default void handleLoginSuccssEvent(String stateName, String reason) {
        }

        default void handleLoginFailEvent() {
        }

        default void onBindSuccess(AccountInfo info) {
        }
    }

    private static LoginStateManager sInstance;

    public static synchronized LoginStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginStateManager();
        }
        return sInstance;
    }

    private final List<LoginStateListener> listeners = new ArrayList<>();
    private boolean loginFromMoni;

    public synchronized void addLoginStateListener(Object listener) {
        // contains compares with equals, so a listener that is already kept is not added again and
        // hears each event once; an object that is not a listener is dropped without notice.
        if (listener instanceof LoginStateListener && !listeners.contains(listener)) {
            listeners.add((LoginStateListener) listener);
        }
    }

    public void register(Object listener) {
        addLoginStateListener(listener);
    }

    public synchronized void removeLoginStateListener(Object listener) {
        listeners.remove(listener);
    }

    /** Drops every listener (the page that registered leaves). */
    public synchronized void unregister() {
        // Every listener goes, including those that other pages registered, not only the caller's.
        listeners.clear();
    }

    public void setLoginFromMoni(boolean flag) {
        this.loginFromMoni = flag;
    }

    private synchronized List<LoginStateListener> copy() {
        return new ArrayList<>(listeners);
    }

    void notifyLoginSuccess(String stateName, String reason) {
        // Walking the snapshot means a callback can add or remove listeners without a
        // ConcurrentModificationException; such a change reaches the next event, not this one.
        for (LoginStateListener l : copy()) {
            l.handleLoginSuccssEvent(stateName, reason);
        }
    }

    void notifyLoginFail() {
        for (LoginStateListener l : copy()) {
            l.handleLoginFailEvent();
        }
    }

    void notifyBindSuccess(AccountInfo info) {
        for (LoginStateListener l : copy()) {
            l.onBindSuccess(info);
        }
    }
}
