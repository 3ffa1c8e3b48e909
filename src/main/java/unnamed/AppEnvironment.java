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
}
