package unnamed;

/** Url and text helpers of the stock app's pages. */
public class MailUtil {

    /** A page's url: a path goes to the stand-in web server, a full address stays. */
    public static String formatUrl(String url) {
        return StringUtils.buildUrl(url);
    }
}
