package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's configured texts and addresses: a string resource (its server part "{server}" read
 * from the settings, as UrlConfigManager does), unless a tester saved another address for its key
 * (the resource's name) on the URL settings page. The page's list of
 * addresses comes from a test configuration: one address a line, "key,name,release URL,test URL"
 * (a tab may stand for the commas).
 */
public class StringResources {

    private static final String PREFS = "url_config";
    private static final String TEST_TAB_CONFIG = "test_tabconfig_enabled";
    private static final StringResources INSTANCE = new StringResources();

    private List<ConfigItem> configItems = new ArrayList<>();

    protected StringResources() {
    }

    public static StringResources getInstance() {
        return INSTANCE;
    }

    /** One configurable address. */
    public static class ConfigItem {
        public String key;
        public String name;
        public String releaseUrl;
        public String testUrl;
        public String editedUrl;
        public boolean enabled;

        /** Whether the key or the name holds text, ignoring case; empty text matches all. */
        public boolean matches(String text) {
            if (text == null || text.isEmpty()) {
                return true;
            }
            String lower = text.toLowerCase(Locale.ROOT);
            return (key != null && key.toLowerCase(Locale.ROOT).contains(lower))
                    || (name != null && name.toLowerCase(Locale.ROOT).contains(lower));
        }
    }

    private static SharedPreferences prefs() {
        Context context = ResourceUtil.appContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The string resId, or the address saved for its key. */
    public String getString(int resId) {
        Context context = ResourceUtil.appContext();
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        String saved = prefs().getString(res.getResourceEntryName(resId), null);
        return saved != null ? saved : UrlConfigManager.withServer(res.getString(resId));
    }

    public void saveUrl(String key, String url) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, url).apply();
        }
    }

    public void removeUrl(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /** Reads a test configuration's addresses; an address already saved for a key is enabled. */
    public void parseConfig(String content) {
        List<ConfigItem> items = new ArrayList<>();
        SharedPreferences prefs = prefs();
        for (String line : content.split("\n")) {
            String[] fields = line.trim().split(line.contains("\t") ? "\t" : ",");
            if (fields.length < 4) {
                continue;
            }
            ConfigItem item = new ConfigItem();
            item.key = fields[0].trim();
            item.name = fields[1].trim();
            item.releaseUrl = fields[2].trim();
            item.testUrl = fields[3].trim();
            String saved = prefs == null ? null : prefs.getString(item.key, null);
            item.enabled = saved != null;
            if (saved != null) {
                item.testUrl = saved;
            }
            items.add(item);
        }
        configItems = items;
    }

    public List<ConfigItem> getConfigItems() {
        return configItems;
    }

    public boolean isTestTabConfigEnabled() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(TEST_TAB_CONFIG, false);
    }

    public void setTestTabConfigEnabled(boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(TEST_TAB_CONFIG, enabled).apply();
        }
    }

    /** Forgets the test configuration read. */
    public void release() {
        configItems = new ArrayList<>();
    }
}
