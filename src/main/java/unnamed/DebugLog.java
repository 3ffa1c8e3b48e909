package unnamed;

public class DebugLog {
    public static void log(java.lang.String arg0) { }
    public static Object print(java.lang.String arg0) { return null; }
    public static void record(java.lang.String arg0) { }
    public static Object report(java.lang.String arg0) { return null; }
}
