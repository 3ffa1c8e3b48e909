package unnamed;

/** The fund app's listener of an HTTP request (HttpClient.request): the answer's bytes, or an error. */
public interface ResponseListener {

    void onData(byte[] data, String url);

    void onError(Object error, String url);

    /** How far a download has come (percent of the answer), under its key. */
    default void onProgress(int percent, String key) {
    }
}
