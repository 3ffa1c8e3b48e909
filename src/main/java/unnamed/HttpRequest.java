package unnamed;

/** A GET of a URL for HttpClient. */
public class HttpRequest {

    private final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The request as HttpClient sends it. */
    public RequestParams create() {
        return new RequestParams(url);
    }
}
