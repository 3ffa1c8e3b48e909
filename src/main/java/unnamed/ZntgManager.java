package unnamed;

/**
 * Whether the first page shows the intelligent adviser's voice entry (FristZntgPage): the first
 * page's node configuration switches it on or off.
 */
public class ZntgManager {

    private static final ZntgManager INSTANCE = new ZntgManager();

    private volatile boolean enabled;

    public static ZntgManager getInstance() {
        return INSTANCE;
    }

    public boolean isZntgEnabled() {
        return enabled;
    }

    public void setZntgEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
