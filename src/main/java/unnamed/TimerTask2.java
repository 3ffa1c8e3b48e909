/*
 * Each request() takes the current content and submits one send to ThreadPoolManager's shared
 * pool. The worker then posts MSG_SUCCESS or MSG_FAILURE to the handler. The three setters all
 * write the same field, so the last call wins.
 */
package unnamed;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * Sends one request (a URL) in the background and reports the outcome to the handler it was
 * made with: message 1 when the server answered it, message 2 when it failed.
 */
public class TimerTask2 {

    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILURE = 2;

    private final Handler handler;
    private String requestContent;
    private Future<?> running;

    public TimerTask2(Handler handler) {
        this.handler = handler;
    }

    public void setRequestContent(String content) {
        this.requestContent = content;
    }

    public void setRequestData(String content) {
        this.requestContent = content;
    }

    public void setRequest(String content) {
        this.requestContent = content;
    }

    /**
     * Copying the content first means later setter calls do not change a send already queued. A
     * second request replaces running, so cancel reaches only the newest send.
     */
    public synchronized void request() {
        final String content = requestContent;
        running = ThreadPoolManager.getExecutor().submit(() -> {
            boolean ok = send(content);
            // A send stopped by cancel(true) posts nothing while its interrupt flag is still set.
            if (handler != null && !Thread.currentThread().isInterrupted()) {
                handler.sendEmptyMessage(ok ? MSG_SUCCESS : MSG_FAILURE);
            }
        });
    }

    public synchronized void cancel() {
        if (running != null) {
            running.cancel(true);
            running = null;
        }
    }

    private static boolean send(String content) {
        // Content not starting with "http" fails at once with no network call; "https" also
        // passes.
        if (content == null || !content.startsWith("http")) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(content).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws for codes of 400 and above, so those reach the catch. Only
            // exactly 200 counts as success; a 201 is drained and reported as failure.
            int code = conn.getResponseCode();
            try (InputStream in = conn.getInputStream()) {
                while (in.read() >= 0) {
                    // drain the answer
                }
            }
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
