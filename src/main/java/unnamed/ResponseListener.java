package unnamed;

/** The fund app's listener of an HTTP request (HttpClient.request): the answer's bytes, or an error. */
public interface ResponseListener {

    void onData(byte[] data, String url);

    void onError(Object error, String message);

    /** How much of the answer has come (percent), for listeners that show a download's progress. */
    default void onProgress(int percent, String key) {
    }
}
