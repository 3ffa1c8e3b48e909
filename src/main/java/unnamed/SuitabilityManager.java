package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The pages that refresh their holdings once an investor-suitability check has been passed. */
public class SuitabilityManager {

    public interface Listener {
        void refreshChiCang();
    }

    private static final SuitabilityManager INSTANCE = new SuitabilityManager();
    private final List<Listener> listeners = new ArrayList<>();

    public static SuitabilityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells the registered pages that a check was passed (SuitabilityHelper's continue). */
    void notifyPassed() {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.refreshChiCang();
        }
    }
}
