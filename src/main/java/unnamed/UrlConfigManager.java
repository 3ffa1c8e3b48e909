package unnamed;

import com.evtanix.plat.android.HexinApplication;

/**
 * The app's server addresses, held as string resources. Their server part "{server}" is read
 * through the settings evtanix.server.host and evtanix.server.port.http, so that they point at this
 * machine's stand-in HTTP server.
 */
public class UrlConfigManager {

    static final String SERVER_PLACEHOLDER = "{server}";

    private static final UrlConfigManager INSTANCE = new UrlConfigManager();

    public static UrlConfigManager getInstance() {
        return INSTANCE;
    }

    public String getUrl(int resId) {
        return withServer(HexinApplication.getInstance().getString(resId));
    }

    /** The address with its server part "{server}" read from the settings. */
    static String withServer(String url) {
        return url.replace(SERVER_PLACEHOLDER, System.getProperty("evtanix.server.host", "127.0.0.1")
                + ":" + Integer.getInteger("evtanix.server.port.http", 8602));
    }
}
