package unnamed;

public class LoginValidator {
    public static String formatCountdown(int value) {
        return null;
    }

    public static boolean isCodeValid(String text) {
        return false;
    }

    public static boolean isOutstrip(int value) {
        return false;
    }

    public static String isOutstripError(int value) {
        return null;
    }

    public static boolean isOverLimit(int value) {
        return false;
    }

    public static boolean isValidCheckCode(String text) {
        return false;
    }
}
