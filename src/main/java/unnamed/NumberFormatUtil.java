package unnamed;

public class NumberFormatUtil {
    public static java.lang.String format(double arg0) { return null; }
    public static java.lang.String format(float arg0) { return null; }
    public static java.lang.String format(java.lang.String arg0) { return null; }
    public static String formatAmount(java.lang.String arg0) { return null; }
    public static java.lang.String formatDouble(double arg0) { return null; }
    public static String formatNumber(double arg0) { return null; }
    public static String formatPercent(double arg0) { return null; }
    public static String formatRate(java.lang.String arg0) { return null; }
    public static java.lang.String normalize(java.lang.String arg0) { return null; }
    public static double parseDouble(java.lang.String arg0) { return 0; }
    public static float parseFloat(java.lang.String arg0) { return 0; }
    public static int parseInt(java.lang.String arg0) { return 0; }
    public static Object parseNumber(java.lang.String arg0) { return null; }
    public static int toDouble(java.lang.String arg0) { return 0; }
    public static float toFloat(java.lang.String arg0) { return 0; }
    public static String toIncomeString(java.lang.Object arg0) { return null; }
    public static int toInt(java.lang.String arg0) { return 0; }
}
