package unnamed;

/** A web page's count request (client.html?action=idcount...), sent on to the server (see UrlHelper). */
public class ClientActionHandler {
    public static void handleIdCount(android.support.v4.app.FragmentActivity activity, String url) {
        UrlHelper.requestUrl(activity, url);
    }
}
