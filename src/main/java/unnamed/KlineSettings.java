package unnamed;

/** The K-line page's settings, one for the app. */
public final class KlineSettings {

    private static final KlineSettings INSTANCE = new KlineSettings();

    private KlineSettings() {
    }

    public static KlineSettings getInstance() {
        return INSTANCE;
    }
}
