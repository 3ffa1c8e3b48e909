package unnamed;

/**
 * The model of a web control (AndroidWebView): what it loads (1: the url, 2: the data, 3: the
 * data on the url as its base) and the web control that loads it when the url changes.
 */
public class WebViewModel extends EqModel {

    private int loadType = 1;
    private String url;
    private String content;
    private String mimeType = "text/html";
    private String encoding = "utf-8";
    private String historyUrl;
    private WebEventListener listener;

    public void setWebListener(WebEventListener listener) {
        this.listener = listener;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getUrl() {
        return url;
    }

    /** Loads the url (type 1): the web control is told. */
    public void setUrl(String url) {
        loadType = 1;
        this.url = url;
        if (listener != null) {
            listener.urlChanged(url);
        }
    }

    /** Loads the content (type 2, or 3 on baseUrl): the web control is told. */
    public void setContent(String content, String baseUrl) {
        loadType = baseUrl == null ? 2 : 3;
        this.content = content;
        this.url = baseUrl;
        this.historyUrl = baseUrl;
        if (listener != null) {
            listener.urlChanged(baseUrl);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getData() {
        return content;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }
}
