package unnamed;

public class RequestCache {
    public static void clear() { }
    public static void clearCache() { }
    public static void init() { }
    public Object load(unnamed.RequestCallback arg0, java.lang.String arg1) { return null; }
    public static void release() { }
}
