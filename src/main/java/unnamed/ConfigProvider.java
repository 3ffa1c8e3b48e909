package unnamed;

/** The settings of the pages' own HTTP requests: UTF-8 text, the default request configuration. */
public class ConfigProvider {

    private static final String CHARSET = "UTF-8";
    private static final String CONFIG = "default";

    public static String getCharset() {
        return CHARSET;
    }

    public static String getConfig() {
        return CONFIG;
    }

    /** No extra headers. */
    public static java.util.Map<String, String> getHeaders() {
        return null;
    }

    public static String getRequestConfig() {
        return CONFIG;
    }
}
