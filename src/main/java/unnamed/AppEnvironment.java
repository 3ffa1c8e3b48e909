package unnamed;

import android.app.Activity;
import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/** Where the app runs: its Context, and the Activity in front. */
public class AppEnvironment {

    private final Context context;

    public AppEnvironment(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The Activity in front of the app, or null. */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : MiddlewareProxy.getCurrentActivity();
    }

    private static final java.util.List<WebEventListener> WEB_LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A web control that hears of the session's cookie (AndroidWebView). */
    public void register(WebEventListener listener) {
        if (!WEB_LISTENERS.contains(listener)) {
            WEB_LISTENERS.add(listener);
        }
    }

    /** Stops a web control from hearing of the session's cookie (its screen is closed). */
    public void unregister(WebEventListener listener) {
        WEB_LISTENERS.remove(listener);
    }

    /** Drops the requests that wait to be sent (a waiting dialog was cancelled). */
    public void cancelRequest() {
        RequestSender.clearBuffer();
    }
}
