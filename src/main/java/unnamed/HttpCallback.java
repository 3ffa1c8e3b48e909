package unnamed;

import org.apache.http.HttpResponse;

/** The callbacks of an HttpClient request: the answer's bytes, or its error or timeout. */
public interface HttpCallback {

    void onSuccess(byte[] data, String contentType, String url);

    default void onResponse(HttpResponse response) {
    }

    default void onError(Object error, String content) {
    }

    default void onTimeout(Object error, String content) {
    }
}
