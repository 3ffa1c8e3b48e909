package unnamed;

/** Hears that the cookie of url was updated, and whether it worked. */
public interface CookieUpdateListener {

    void cookieUpdated(boolean result, String cookieUrl);
}
