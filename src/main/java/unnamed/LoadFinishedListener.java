package unnamed;

/** Hears the Browser finish loading a page: its URL and title. */
public interface LoadFinishedListener {
    void onLoadFinished(String url, String title);
}
