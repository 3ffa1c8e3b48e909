package unnamed;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The instance ids of the objects that send requests: a request carries its sender's id, and the
 * answer goes back to the object registered under it (RequestSender.deliver). An object keeps its
 * id until it is removed. Every name that the code gives these calls stands here.
 */
public final class InstanceManager {

    private static final Map<Object, Integer> IDS = new IdentityHashMap<>();
    private static final Map<Integer, Object> INSTANCES = new HashMap<>();
    private static int nextId = 1;

    private InstanceManager() {
    }

    /** The id of receiver, registering it under a new id the first time. */
    public static synchronized int getInstanceId(Object receiver) {
        if (receiver == null) {
            return -1;
        }
        Integer id = IDS.get(receiver);
        if (id == null) {
            id = nextId++;
            IDS.put(receiver, id);
            INSTANCES.put(id, receiver);
        }
        return id;
    }

    /** The object registered under id, or null. */
    public static synchronized Object getInstance(int id) {
        return INSTANCES.get(id);
    }

    /** Registers receiver under an id it already holds (a task's own id): answers to id reach it. */
    public static synchronized void bindInstance(Object receiver, int id) {
        if (receiver == null) {
            return;
        }
        removeInstance(receiver);
        Object old = INSTANCES.put(id, receiver);
        if (old != null) {
            IDS.remove(old);
        }
        IDS.put(receiver, id);
        if (id >= nextId) {
            nextId = id + 1;
        }
    }

    public static synchronized void removeInstance(Object receiver) {
        Integer id = IDS.remove(receiver);
        if (id != null) {
            INSTANCES.remove(id);
        }
    }

    public static int register(Object receiver) {
        return getInstanceId(receiver);
    }

    public static int obtainInstanceId(Object receiver) {
        return getInstanceId(receiver);
    }

    public static int acquireInstanceId(Object receiver) {
        return getInstanceId(receiver);
    }

    public static int createInstanceId(Object receiver) {
        return getInstanceId(receiver);
    }

    public static int obtainId(Object receiver) {
        return getInstanceId(receiver);
    }

    public static void unregister(Object receiver) {
        removeInstance(receiver);
    }

    public static void releaseInstanceId(Object receiver) {
        removeInstance(receiver);
    }

    public static void releaseInstance(Object receiver) {
        removeInstance(receiver);
    }

    public static void releaseId(Object receiver) {
        removeInstance(receiver);
    }

    public static void recycle(Object receiver) {
        removeInstance(receiver);
    }
}
