package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ids that request senders go under, under the names the pages call (the ids come from one
 * place, InstanceManager: the answer to a request reaches the object registered under its id),
 * and the listeners of named events (register(String, Listener)).
 */
public class EventCenter {

    /** An event that a listener may hold (a dialog that shows it) until it calls proceed(). */
    public static class Event {
        private final String name;
        private final Object data;
        private final Runnable next;

        public Event(String name, Object data, Runnable next) {
            this.name = name;
            this.data = data;
            this.next = next;
        }

        public String getName() {
            return name;
        }

        public Object getData() {
            return data;
        }

        /** The listener is done with the event: what waited behind it goes on. */
        public void proceed() {
            if (next != null) {
                next.run();
            }
        }
    }

    /** Hears the events of a name; true when it holds the event until it calls proceed(). */
    public interface Listener {
        boolean onEvent(Event event);
    }

    private static final Map<String, List<Listener>> listeners = new HashMap<>();

    /** The id of the object's requests: the same id until the object is unregistered. */
    public static int register(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static int getInstanceId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static int getListenerId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static int getRequestId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static int generateRequestId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    /** The object takes no more answers; its id is free again. */
    public static void unregister(Object receiver) {
        InstanceManager.removeInstance(receiver);
    }

    public static void removeInstance(Object receiver) {
        InstanceManager.removeInstance(receiver);
    }

    public static synchronized void register(String name, Listener listener) {
        List<Listener> named = listeners.get(name);
        if (named == null) {
            named = new ArrayList<>();
            listeners.put(name, named);
        }
        named.add(listener);
    }
}
