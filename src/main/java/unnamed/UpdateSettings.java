package unnamed;

/** Whether the app looks for updates (the download page's cancel turns it off), kept in the app's flags. */
public class UpdateSettings {

    private static final UpdateSettings INSTANCE = new UpdateSettings();
    private static final String KEY = "update_enabled";

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public void setUpdateEnabled(boolean enabled) {
        SpHelper.putBoolean("app_flags", KEY, enabled);
    }

    public boolean isUpdateEnabled() {
        return SpHelper.getBoolean("app_flags", KEY, true);
    }
}
