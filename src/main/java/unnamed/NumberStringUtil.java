package unnamed;

public class NumberStringUtil {
    public static boolean isEmpty(String text) {
        return false;
    }

    public static boolean isInteger(String text) {
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return false;
    }

    public static boolean isNumber(String text) {
        return false;
    }

    public static boolean isNumeric(String text) {
        return false;
    }

    public static String valueOrDefault(String[] strings, String text) {
        return null;
    }
}
