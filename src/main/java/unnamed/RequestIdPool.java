package unnamed;

/** The request instance ids (InstanceManager) under the user-info page's names: an id per receiver. */
public final class RequestIdPool {

    private RequestIdPool() {
    }

    public static int acquire(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    /** The receiver under id takes no more answers. */
    public static void release(int id) {
        Object receiver = InstanceManager.getInstance(id);
        if (receiver != null) {
            InstanceManager.removeInstance(receiver);
        }
    }
}
