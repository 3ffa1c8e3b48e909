package start;

import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import unnamed.HttpClient;
import unnamed.RequestSender;
import unnamed.ThreadPoolManager;

/**
 * The tests' host: nothing of a finished test runs in the next one. The tests share one JVM and one
 * main looper, and the app's background work outlives the test that started it: HttpClient's
 * request threads, RequestSender's reader and ThreadPoolManager's pool post their answers to the
 * main looper, where one that came after the next test had begun ran in that test. So before each
 * test sets up its application this closes RequestSender's connection (the next request opens a new
 * one), waits up to five seconds until those threads have ended and the pool is idle, and drops the
 * answers of HttpClient requests still out (cancelAll). What they posted until then Robolectric
 * drops itself: setUpApplicationState empties the main looper's queue (ShadowPausedLooper
 * .resetLoopers) right after its plug-ins have run.
 */
public class SettleBackgroundWork implements TestEnvironmentLifecyclePlugin {
    private static final long WAIT_MS = 5000;
    private static final Set<String> WORKERS = Set.of("HttpClient", "RequestSender-reader");

    @Override
    public void onSetupApplicationState() {
        RequestSender.close();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getExecutor();
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (busy(pool)) {
            if (System.currentTimeMillis() > deadline) {
                System.err.println("SettleBackgroundWork: the last test's background work still runs");
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        HttpClient.cancelAll();
    }

    private static boolean busy(ThreadPoolExecutor pool) {
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (WORKERS.contains(thread.getName())) {
                return true;
            }
        }
        return false;
    }
}
