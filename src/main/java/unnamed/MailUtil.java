package unnamed;

/** Url and text helpers of the stock app's pages. */
public class MailUtil {

    /** Whether text is a mail address: a name, "@", and a domain with a dot (a@b.cn). */
    public static boolean isMailAddress(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A page's url: a path goes to the stand-in web server, a full address stays. */
    public static String formatUrl(String url) {
        return StringUtils.buildUrl(url);
    }
}
