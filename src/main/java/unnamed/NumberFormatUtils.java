package unnamed;

public class NumberFormatUtils {
    public static void formatDouble(double value, int value1, boolean flag, StringBuffer stringBuffer) {
    }

    public static String formatPercent(double value) {
        return null;
    }
}
