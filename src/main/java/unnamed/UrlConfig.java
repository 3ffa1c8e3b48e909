package unnamed;

/**
 * The start of the addresses that the app records as the user's steps for its operations pages
 * (MiddlewareProxy.saveBehaviorStr): none of their own, as the page's other steps ("page_moni_refresh").
 */
public class UrlConfig {

    public static final String PREFIX = "";
}
