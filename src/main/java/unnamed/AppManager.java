package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund app's activities (its BaseActivity registers each one) and its run: start() when it
 * runs as its own app, startInSdk() inside the stock app, stop() when its tab activity ends.
 * The last registered activity is the one in front; destroyAll/exitApp close them all.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();
    private boolean updateDialogShowing;
    private boolean running;
    private boolean inSdk;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** The activity registered last that is still open; null with none. */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public synchronized void destroyAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Closes every activity of the app and ends its run. */
    public void exitApp() {
        destroyAll();
        Activity main = com.evtanix.middleware.MiddlewareProxy.getHexin();
        if (main != null) {
            main.finish();
        }
        stop();
    }

    public synchronized void start() {
        running = true;
        inSdk = false;
    }

    public synchronized void startInSdk() {
        running = true;
        inSdk = true;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isInSdk() {
        return inSdk;
    }

    /** The app's update (its id, a friendly or a forced update). */
    public UpdateManager getUpdateManager() {
        return UpdateManager.getInstance();
    }

    public boolean isUpdateDialogShowing() {
        return updateDialogShowing;
    }

    public void setUpdateDialogShowing(boolean showing) {
        updateDialogShowing = showing;
    }
}
