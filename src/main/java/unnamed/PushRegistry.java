package unnamed;

/** The instance ids under another name (the Hong Kong and US holdings' registration): see InstanceManager. */
public final class PushRegistry extends InstanceIdManager {

    private PushRegistry() {
    }
}
