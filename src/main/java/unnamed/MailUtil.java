package unnamed;

/** Url and text helpers of the stock app's pages. */
public class MailUtil {

    /** Whether text is a mail address: a name, "@", and a domain with a dot (a@b.cn). */
    public static boolean isMailAddress(String text) {
        return text != null && InputValidator.EMAIL.matcher(text).matches();
    }

    /** The operator login's name of isMailAddress: its accounts are mail addresses. */
    public static boolean isValid(String text) {
        return isMailAddress(text);
    }

    /** A stock's page: the url with the stock's code in its first %s (F10List). */
    public static String buildStockUrl(String url, String stockCode) {
        return formatUrl(fillPlaceholder(url, stockCode));
    }

    /** The operator login's name of fillPlaceholder. */
    public static String format(String template, String value) {
        return fillPlaceholder(template, value);
    }

    /** A page's url: a path goes to the stand-in web server, a full address stays. */
    public static String formatUrl(String url) {
        return StringUtils.buildUrl(url);
    }

    /** The registration pages' names of isMailAddress. */
    public static boolean isValidEmail(String text) {
        return isMailAddress(text);
    }

    public static boolean isValidMail(String text) {
        return isMailAddress(text);
    }

    /** The template with its first placeholder (%s) filled by value; the others stay for the next. */
    public static String fillPlaceholder(String template, String value) {
        return com.evtanix.util.HexinUtils.formatString(template, value);
    }

    /** A request from its template and the one value that it takes. */
    public static String buildRequest(String template, String value) {
        return fillPlaceholder(template, value);
    }

    /** The template with its first %s filled by value (the SMS registration's name of fillPlaceholder). */
    public static String formatFirst(String template, String value) {
        return fillPlaceholder(template, value);
    }
}
