package unnamed;

/** Numbers of the holdings pages: decimals into a buffer, percents and amounts with two decimals. */
public class NumberFormatUtils {

    public static void formatDouble(double value, int decimals, boolean round, StringBuffer buffer) {
        NumberFormatter.format(value, decimals, round, buffer);
    }

    /** A fraction in percent with two decimals: 0.0523 -> "5.23%". */
    public static String formatPercent(double value) {
        StringBuffer b = new StringBuffer();
        NumberFormatter.format(value * 100, 2, true, b);
        return b + "%";
    }

    public static String formatAmount(Object value) {
        return NumberFormatter.formatNumber(value);
    }
}
