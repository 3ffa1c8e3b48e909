package unnamed;

import android.app.Activity;
import android.os.SystemClock;

/** Measures how long a page stays in front, written to the log when it pauses. */
public class PageMonitor {

    private static final PageMonitor INSTANCE = new PageMonitor();

    private String page;
    private long resumedAt;

    public static PageMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageResume(Activity activity) {
        page = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onPagePause() {
        if (page != null) {
            Logger.info("PageMonitor", page + " shown " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            page = null;
        }
    }
}
