package unnamed;

/** The instance ids under another name: see InstanceManager, which holds them. */
public final class ClientIdHelper {

    private ClientIdHelper() {
    }

    public static int getInstanceId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }
}
