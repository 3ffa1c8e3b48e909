package unnamed;

import java.util.concurrent.ExecutorService;

/** Thread calls under this name: background work on {@link ThreadPoolManager}, UI work on {@link UiThreadHelper2}. */
public class ThreadUtils {

    public static ExecutorService getExecutor() {
        return ThreadPoolManager.getExecutor();
    }

    public static void postDelayed(Runnable r, int delayMillis) {
        UiThreadHelper2.postDelayed(r, delayMillis);
    }

    public static void runOnUiThread(Runnable r) {
        UiThreadHelper2.runOnUiThread(r);
    }
}
