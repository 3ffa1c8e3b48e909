package unnamed;

/**
 * The launch advert's state, shared by the splash (ADFragment): once the advert has led on, the
 * splash's fallback timer leaves the way to the home page alone.
 */
public class LaunchAdManager {

    private static final LaunchAdManager INSTANCE = new LaunchAdManager();

    private volatile boolean adFinished = false;

    public static LaunchAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdFinished() {
        return adFinished;
    }

    public void setAdFinished(boolean adFinished) {
        this.adFinished = adFinished;
    }
}
