package com.evtanix.plat.android.net.http;

/**
 * Hears the end of an HttpRequestProcessor request: its bytes and encoding, an error or a timeout
 * (each with the request's URL), and its progress.
 */
public interface HttpRequestListener {

    void onSuccess(byte[] data, String url, String encoding);

    void onError(Object error, String url);

    void onTimeout(Object error, String url);

    default void onProgress(String progress) {
    }
}
