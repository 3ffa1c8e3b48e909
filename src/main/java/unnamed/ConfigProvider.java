package unnamed;

public class ConfigProvider {
    private static String charset;
    private static String config;
    private static String headers;

    public static String a() {
        return null;
    }

    public static String getCharset() {
        return charset;
    }

    public static String getConfig() {
        return config;
    }

    public static String getHeaders() {
        return headers;
    }
}
