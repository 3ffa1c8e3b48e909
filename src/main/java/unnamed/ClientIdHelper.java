package unnamed;

/** The instance ids under another name (InstanceIdManager's): see InstanceManager, which holds them. */
public final class ClientIdHelper extends InstanceIdManager {

    private ClientIdHelper() {
    }
}
