package unnamed;

public class InputValidator {
    private static boolean storageAvailable;

    public static String appendParam(String text, String text1) {
        return null;
    }

    public static String formatWithSign(String text, StringBuffer stringBuffer) {
        return null;
    }

    public static boolean isPhoneNumber(String text) {
        return false;
    }

    public static boolean isStorageAvailable() {
        return storageAvailable;
    }

    public static boolean isValidEmail(String text) {
        return false;
    }

    public static boolean isValidMobile(String text, String text1) {
        return false;
    }

    public static boolean isValidPhone(String text) {
        return false;
    }

    public static boolean isValidPhone(String text, String text1) {
        return false;
    }

    public static String replaceStockCodes(String text, String text1) {
        return null;
    }

    public static String toLegalUrl(String text, String text1) {
        return null;
    }
}
