package unnamed;

/** Readies the kept answers of the fund data requests (RequestCache) before one is sent. */
public class RequestInitializer {
    public static void init() { RequestCache.init(); }
}
