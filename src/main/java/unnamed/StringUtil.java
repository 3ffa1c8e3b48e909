package unnamed;

/** Text rules of the quote lists. */
public final class StringUtil {

    private StringUtil() {
    }

    /** A futures contract's code carries letters (IF2312, rb2401); a stock's or an index's is digits. */
    public static boolean isFuturesCode(String code) {
        if (code == null) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            if (Character.isLetter(code.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
