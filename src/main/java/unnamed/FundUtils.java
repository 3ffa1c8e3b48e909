package unnamed;

public class FundUtils {
    public static String buildUrl(java.lang.String arg0) { return null; }
    public static Object getOperator(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static String getSybName(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static boolean isEmpty(java.lang.String arg0) { return false; }
}
