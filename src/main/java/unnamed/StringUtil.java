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

    public static boolean isFuture(String code) {
        return isFuturesCode(code);
    }

    /** A Shanghai or Shenzhen A share: six digits, starting 60 or 68 (Shanghai), 00 or 30 (Shenzhen). */
    public static boolean isAStock(String code) {
        return code != null && code.matches("(60|68|00|30)\\d{4}");
    }

    /** The buy and sell entries of a list's menu are for stocks (SelfcodeTable): an A share's code. */
    public static boolean isStockCode(String code) {
        return isAStock(code);
    }

    /** url with the parameter added to its query (InputValidator.appendParam). */
    public static String appendParam(String url, String param) {
        return InputValidator.appendParam(url, param);
    }

    /** value, or def where value is null (MyZhuanQuList: a row without url opens with ""). */
    /** The template with its %s filled by the value (a news list's URL with the stock's code). */
    public static String format(String template, String value) {
        return String.format(template, value);
    }

    public static String valueOrDefault(String value, String def) {
        return value != null ? value : def;
    }
}
