package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A GET of a URL: handed to HttpClient (HttpClient.get), or built and run at once
 * (create().setUrl(..)...execute(), which answers the text or null on a failure).
 */
public class HttpRequest {

    private String url;
    private String charset = "UTF-8";
    private long connectTimeout;
    private long readTimeout;

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setCharset(String charset) {
        if (charset != null) {
            this.charset = charset;
        }
        return this;
    }

    public HttpRequest setConnectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpRequest setReadTimeout(long millis) {
        this.readTimeout = millis;
        return this;
    }

    /** Sends the request on this thread: the answer's text, or null where it failed. */
    public String execute() {
        try {
            byte[] data = HttpClient.execute(new RequestParams(url), (int) connectTimeout, (int) readTimeout);
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
