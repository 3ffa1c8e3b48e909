package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The apps' HTTP requests. Whatever host a URL names, the request goes to this machine's setting:
 * host evtanix.server.host (default 127.0.0.1), port evtanix.server.port.http (default 8602), with
 * the URL's path and query. Requests run on a thread of their
 * own; the callbacks come on the main thread.
 */
public class HttpClient {

    public static final int DEFAULT_PORT = 8602;
    private static final int TIMEOUT_MS = 15000;

    private final Object config;

    public HttpClient(Object config) {
        this.config = config;
    }

    public Object getConfig() {
        return config;
    }

    /** The URL that a request for url goes to (a path alone, such as PostActivity's, is one of the server's). */
    public static URL target(String url) throws IOException {
        URL original = new URL(url.startsWith("/") ? "http://server" + url : url);
        String file = original.getFile().isEmpty() ? "/" : original.getFile();
        // As the device's HTTP stack does, a character that a URL can't hold (a name in a path) goes as its UTF-8 bytes, percent-encoded.
        StringBuilder ascii = new StringBuilder();
        for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
            ascii.append(b > 0x20 && b < 0x7f ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        return new URL("http", System.getProperty("evtanix.server.host", "127.0.0.1"),
                Integer.getInteger("evtanix.server.port.http", DEFAULT_PORT), ascii.toString());
    }

    /** Sends params and returns the answer's bytes; throws on a failure or a status other than 2xx. */
    public static byte[] execute(RequestParams params) throws IOException {
        return execute(params, TIMEOUT_MS, TIMEOUT_MS);
    }

    /** As execute(params), with timeouts in milliseconds (0 or less: the default). */
    public static byte[] execute(RequestParams params, int connectTimeout, int readTimeout) throws IOException {
        boolean post = params.isPost();
        HttpURLConnection connection = (HttpURLConnection) target(post ? params.url : params.getFullUrl())
                .openConnection();
        connection.setConnectTimeout(connectTimeout > 0 ? connectTimeout : TIMEOUT_MS);
        connection.setReadTimeout(readTimeout > 0 ? readTimeout : TIMEOUT_MS);
        if (params.cookie != null) {
            connection.setRequestProperty("Cookie", params.cookie);
        }
        try {
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            long date = connection.getDate();
            if (date > 0) {
                RequestSender.serverDate = new java.util.Date(date);
            }
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + params.url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Raised by cancelAll: the answers of requests sent before it are dropped. */
    private static volatile int generation;

    public static void cancelAll() {
        generation++;
    }

    /**
     * Sends params on a thread of its own; the listener hears the answer on the main thread, unless
     * cancelAll was called in between.
     */
    public static void request(final RequestParams params, final ResponseListener listener, Object context,
                               boolean showDialog) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int sent = generation;
        Thread thread = new Thread(() -> {
            try {
                final byte[] data = execute(params);
                main.post(() -> {
                    if (sent == generation) {
                        listener.onData(data, params.url);
                    }
                });
            } catch (final IOException e) {
                main.post(() -> {
                    if (sent == generation) {
                        listener.onError(e, params.url);
                    }
                });
            }
        }, "HttpClient");
        thread.setDaemon(true);
        thread.start();
    }

    public static void sendRequest(RequestParams params, ResponseListener listener, Object context,
                                   boolean showDialog) {
        request(params, listener, context, showDialog);
    }

    public static void send(RequestParams params, ResponseListener listener, Object context, boolean showDialog) {
        request(params, listener, context, showDialog);
    }

    /** Sends params; the callback hears the answer on the main thread. */
    public void request(final RequestParams params, final HttpCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                final byte[] data = execute(params);
                main.post(() -> callback.onSuccess(data, "application/json", params.url));
            } catch (final SocketTimeoutException e) {
                main.post(() -> callback.onTimeout(e, params.url));
            } catch (final IOException e) {
                main.post(() -> callback.onError(e, params.url));
            }
        }, "HttpClient");
        thread.setDaemon(true);
        thread.start();
    }

    public void get(HttpRequest request, HttpCallback callback) {
        request(new RequestParams(request.getUrl()), callback);
    }
}
