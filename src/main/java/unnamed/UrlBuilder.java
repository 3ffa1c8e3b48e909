package unnamed;

import android.text.TextUtils;

/**
 * Builds a page address: the base, the path after it and, when given, the query after "?" (or
 * "&" when the address has a query already).
 */
public class UrlBuilder {

    public static String build(String base, String path, String query) {
        String url = (base == null ? "" : base) + (path == null ? "" : path);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }
}
