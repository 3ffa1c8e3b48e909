/*
 * Kept answers sit in one static map shared by every instance, each access synchronized on the
 * class. After release() nothing is kept or found, so every load fetches, until init() makes a new
 * map; clear() only empties it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * The fund app's data requests (MiddleProxy.request): each URL's answer is fetched once over HTTP
 * (HttpClient) and kept; a later load of the same URL is answered from what is kept until clear()
 * (a pull to refresh) empties it. The callback hears the answer's bytes on the main thread.
 */
public class RequestCache {

    private static Map<String, byte[]> answers = new HashMap<String, byte[]>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized void init() {
        if (answers == null) {
            answers = new HashMap<String, byte[]>();
        }
    }

    public static synchronized void clear() {
        if (answers != null) {
            answers.clear();
        }
    }

    public static void clearCache() {
        clear();
    }

    public static synchronized void release() {
        answers = null;
    }

    private static synchronized byte[] kept(String url) {
        return answers == null ? null : answers.get(url);
    }

    private static synchronized void keep(String url, byte[] data) {
        if (answers != null) {
            answers.put(url, data);
        }
    }

    /**
     * A kept answer is delivered at once on the caller's thread with no waiting dialog; two loads
     * of one URL before either answer both fetch.
     */
    public void load(final RequestCallback callback, final String url) {
        byte[] data = kept(url);
        if (data != null) {
            deliver(callback, url, data);
            return;
        }
        callback.showWatingDialog();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] answer = HttpClient.execute(new RequestParams(url));
                    // Kept before the post, so later loads find it; a failed fetch keeps nothing
                    // and is fetched again next time.
                    keep(url, answer);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(callback, url, answer);
                        }
                    });
                } catch (final SocketTimeoutException e) {
                    // SocketTimeoutException is an IOException, so its catch must come first to
                    // reach notifyRequestTimeout.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.notifyRequestTimeout(url);
                        }
                    });
                } catch (IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.notifyRequestFail(url);
                        }
                    });
                }
            }
        }, "RequestCache");
        // As a daemon, the fetch thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static void deliver(RequestCallback callback, String url, byte[] data) {
        // The data reaches the callback before notifyRequestSuccess, always in that order.
        callback.receive(url, data);
        callback.notifyRequestSuccess(url);
    }
}
