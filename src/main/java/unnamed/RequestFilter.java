package unnamed;

import java.util.Locale;

/** Hosts of third-party trackers that the web pages may not load; each blocked request is logged. */
public final class RequestFilter {

    static final String[] FILTERED_HOSTS = {"doubleclick.net", "google-analytics.com", "cnzz.com"};

    private RequestFilter() {
    }

    public static boolean isFilteredHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ENGLISH);
        for (String filtered : FILTERED_HOSTS) {
            if (h.equals(filtered) || h.endsWith("." + filtered)) {
                return true;
            }
        }
        return false;
    }

    public static void reportRequest(String url, String pageUrl) {
        Logger.info("RequestFilter", "blocked " + url + " on " + pageUrl);
    }
}
