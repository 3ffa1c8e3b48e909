package unnamed;

/** The configured addresses (string resources), read by resource id. */
public class UrlManager {

    private static final UrlManager INSTANCE = new UrlManager();

    public static UrlManager getInstance() {
        return INSTANCE;
    }

    public String getUrl(int resId) {
        return StringResolver.getInstance().getString(resId);
    }
}
