package unnamed;

/** The trading login's settings: whether the login component shows (its help link turns it off). */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private boolean loginComponentVisible = true;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void setLoginComponentVisible(boolean visible) {
        loginComponentVisible = visible;
    }
}
