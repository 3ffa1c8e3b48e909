package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtanix.plat.android.PushService;

/**
 * The push switch of the stock app. Its setting is the one that the push settings page stores
 * (push_setting.dat, open_push, on when unset); start and stop run PushService, which applies the
 * setting with startPush and stopPush.
 */
public class PushManager {

    static final String SETTING_FILE = "push_setting.dat";
    static final String OPEN_PUSH = "open_push";

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private boolean running;
    private boolean pushing;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            pushing = false;
        }
    }


    public synchronized boolean isPushing() {
        return pushing;
    }

    public synchronized boolean isPushEnabled() {
        SharedPreferences setting = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        return setting.getBoolean(OPEN_PUSH, true);
    }

    public synchronized void startPush() {
        pushing = true;
        Logger.info("PushManager", "push started");
    }

    public synchronized void stopPush() {
        pushing = false;
        Logger.info("PushManager", "push stopped");
    }

    /** Starts PushService, which applies the setting. */
    public void start(Context context) {
        init(context);
        context.startService(new Intent(context, PushService.class));
    }

    public void stop() {
        Context appContext;
        synchronized (this) {
            stopPush();
            appContext = context;
        }
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, PushService.class));
        }
    }
}
