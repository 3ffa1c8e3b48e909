package unnamed;

public class NumberFormatter {
    public static void a(double value, int value1, boolean flag, StringBuffer stringBuffer) {
    }

    public static void format(double value, int value1, Object arg, Object arg3) {
    }

    public static String formatNumber(Object arg) {
        return null;
    }
}
