package unnamed;

/** The fund data server's addresses (see StringUtils): a path's URL, and values joined by "_". */
public class MelretorUtil {
    public static String buildUrl(String path) { return StringUtils.buildUrl(path); }

    public static String format(String base, String v1, String v2, String v3, String v4, String v5, String v6,
            String v7, String v8, String v9, String v10) {
        return StringUtils.joinUrl(base, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }
}
