package unnamed;

public class MelretorUtil {
    public static String buildUrl(java.lang.String arg0) { return null; }
    public static String format(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5, java.lang.String arg6, java.lang.String arg7, java.lang.String arg8, java.lang.String arg9, java.lang.String arg10) { return null; }
}
