package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the app's requests to the quote and trading server and hands each answer to the object
 * whose instance id sent it (InstanceManager), on the main thread.
 *
 * The server is the host of the system property evtanix.server.host (default 127.0.0.1), port
 * evtanix.server.port.middleware (default 8601). One connection, opened at the first request;
 * each line is one JSON object:
 *   request: {"frame": frame id, "page": page id, "instance": instance id, "text": request text}
 *   answer:  {"frame", "page", "instance", "type": "table" | "text" | "ctrl" | "resource", ...}
 * (the fields of each type: DataMessage, StuffTableStruct, ErrorMessage, ResourceMessage).
 */
public class RequestSender {

    private static final String TAG = "RequestSender";
    public static final int DEFAULT_PORT = 8601;

    private static final Object LOCK = new Object();
    private static final List<JSONObject> BUFFER = new ArrayList<>();
    private static Socket socket;
    private static OutputStream out;
    private static Handler mainHandler;

    public static String host() {
        return System.getProperty("evtanix.server.host", "127.0.0.1");
    }

    public static int port() {
        return Integer.getInteger("evtanix.server.port.middleware", DEFAULT_PORT);
    }

    private static JSONObject request(int frameId, int pageId, int instanceId, String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("frame", frameId).put("page", pageId).put("instance", instanceId)
                    .put("text", text == null ? "" : text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** Sends a request now. */
    public static void send(int frameId, int pageId, int instanceId, String text) {
        write(request(frameId, pageId, instanceId, text).toString());
    }

    /** Keeps a request until flush. */
    public static void addToBuffer(int frameId, int pageId, int instanceId, String text) {
        synchronized (BUFFER) {
            BUFFER.add(request(frameId, pageId, instanceId, text));
        }
    }

    /** Sends the kept requests. */
    public static void flush() {
        List<JSONObject> pending;
        synchronized (BUFFER) {
            pending = new ArrayList<>(BUFFER);
            BUFFER.clear();
        }
        for (JSONObject json : pending) {
            write(json.toString());
        }
    }

    public static void removeFromBuffer(int frameId, int pageId, int instanceId) {
        synchronized (BUFFER) {
            for (Iterator<JSONObject> it = BUFFER.iterator(); it.hasNext(); ) {
                JSONObject json = it.next();
                if (json.optInt("frame") == frameId && json.optInt("page") == pageId
                        && json.optInt("instance") == instanceId) {
                    it.remove();
                }
            }
        }
    }

    public static void clearBuffer() {
        synchronized (BUFFER) {
            BUFFER.clear();
        }
    }

    private static void write(String line) {
        synchronized (LOCK) {
            try {
                if (socket == null || socket.isClosed()) {
                    connect();
                }
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "request not sent: " + e);
                close();
            }
        }
    }

    private static void connect() throws IOException {
        final Socket connection = new Socket(host(), port());
        socket = connection;
        out = connection.getOutputStream();
        Thread reader = new Thread(() -> read(connection), "RequestSender-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private static void read(Socket connection) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    final Message2 message = Message2.fromJson(new JSONObject(line));
                    mainHandler().post(() -> deliver(message));
                } catch (JSONException e) {
                    Log.w(TAG, "answer not read: " + e);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "connection closed: " + e);
        }
        synchronized (LOCK) {
            if (socket == connection) {
                close();
            }
        }
    }

    /** Closes the connection; the next request opens a new one. */
    public static void close() {
        synchronized (LOCK) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // Closing anyway.
                }
            }
            socket = null;
            out = null;
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Hands an answer to the object registered under its instance id, if there is one. */
    public static void deliver(Message2 message) {
        Object receiver = InstanceManager.getInstance(message.getInstanceId());
        if (receiver == null) {
            return;
        }
        if (receiver instanceof DataReceiver && message instanceof DataStruct) {
            ((DataReceiver) receiver).receive((DataStruct) message);
        } else if (receiver instanceof DataReceiver2 && message instanceof DataStruct) {
            ((DataReceiver2) receiver).receive((DataStruct) message);
        } else {
            invokeReceive(receiver, message);
        }
    }

    /** Other receivers take the answer through their receive method of the answer's type. */
    private static void invokeReceive(Object receiver, Message2 message) {
        for (Class<?> type = message.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = receiver.getClass().getMethod("receive", type);
                method.invoke(receiver, message);
                return;
            } catch (NoSuchMethodException e) {
                // Try the supertype.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
