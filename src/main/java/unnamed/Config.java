package unnamed;

/** Switches of the app (such as "dynamic_token"), from its settings (ConfigStore); DISABLED when unset. */
public final class Config {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    private Config() {
    }

    public static int getValue(String key, int defaultValue) {
        return AppContext.getInstance().getConfig().getInt(key, defaultValue);
    }
}
