package unnamed;

public interface CookieUpdateListener {
}
