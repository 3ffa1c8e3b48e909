package unnamed;

public class LogUtils {
    public static void debug(java.lang.String arg0, java.lang.String arg1) { }
}
