/*
 * Forwards every call to InstanceManager, so its ids and these are one set.
 */
package unnamed;

/** The instance ids under another name: see InstanceManager, which holds them. */
public class InstanceIdManager {

    /**
     * Package-private, so InstanceRegistry can extend it.
     */
    InstanceIdManager() {
    }

    public static int getInstanceId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static int register(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static void removeInstance(Object receiver) {
        InstanceManager.removeInstance(receiver);
    }

    public static void unregister(Object receiver) {
        InstanceManager.removeInstance(receiver);
    }
}
