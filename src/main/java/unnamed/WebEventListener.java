package unnamed;

/** A web control told when its model's url changed, or the session's cookie (AndroidWebView). */
public interface WebEventListener {

    void cookieUpdated(String cookie);

    void urlChanged(String newUrl);
}
