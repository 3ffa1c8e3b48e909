package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the page controls' requests (RequestMessage) to the page that shows them: each listener
 * may handle a request; a note or notice that none handles is shown as a toast. Its methods
 * dispatch, send, sendMessage and sendRequest are one and the same, under the names that the
 * controls call it by.
 */
public class EqRequestDispatcher implements EventBus {

    /** A page that handles its controls' requests; true when handled. */
    public interface RequestHandler {
        boolean handleRequest(RequestMessage message);
    }

    private final List<RequestHandler> handlers = new ArrayList<>();
    private final List<RequestMessage> sent = new ArrayList<>();
    private final Context context;

    public EqRequestDispatcher(Context context) {
        this.context = context;
    }

    public synchronized void addHandler(RequestHandler handler) {
        handlers.add(handler);
    }

    public synchronized void removeHandler(RequestHandler handler) {
        handlers.remove(handler);
    }

    /** The requests dispatched so far, oldest first. */
    public synchronized List<RequestMessage> getSentMessages() {
        return new ArrayList<>(sent);
    }

    public void dispatch(RequestMessage message) {
        List<RequestHandler> current;
        synchronized (this) {
            sent.add(message);
            current = new ArrayList<>(handlers);
        }
        Logger.info("EqRequestDispatcher", "dispatch " + message);
        for (RequestHandler handler : current) {
            if (handler.handleRequest(message)) {
                return;
            }
        }
        final String text = message.getNoticeText();
        if (text != null && context != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public void send(RequestMessage message) {
        dispatch(message);
    }

    public void sendMessage(RequestMessage message) {
        dispatch(message);
    }

    public void sendRequest(RequestMessage message) {
        dispatch(message);
    }

    @Override
    public void post(RequestMessage message) {
        dispatch(message);
    }
}
