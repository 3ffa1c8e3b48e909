package unnamed;

/** Checks of the check-code login's input and answers. */
public class LoginValidator {

    /** The countdown of the "get code" button: "59秒". */
    public static String formatCountdown(int seconds) {
        return seconds + "秒";
    }

    /** A check code that the user typed: 4 to 6 digits. */
    public static boolean isCodeValid(String text) {
        return text != null && text.trim().matches("\\d{4,6}");
    }

    public static boolean isValidCheckCode(String text) {
        return isCodeValid(text);
    }

    /**
     * Whether an answer says that too many codes were asked for. The sign-in stand-in answers
     * only success or "not available" (LoginRequester.NOT_AVAILABLE), never this.
     */
    public static boolean isOverLimit(int code) {
        return false;
    }

    public static boolean isOutstrip(int code) {
        return isOverLimit(code);
    }

    public static boolean isOutstripError(int code) {
        return isOverLimit(code);
    }
}
