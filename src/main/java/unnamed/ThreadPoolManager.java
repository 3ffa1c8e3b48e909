/*
 * Builds two process-wide executors when the class loads: a cached pool that starts threads on
 * demand and reuses idle ones, and a scheduled pool of two threads. Both get their threads from
 * factory.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's background threads: one pool for work, one for scheduled and repeated work. */
public class ThreadPoolManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(factory("hexin-pool"));
    private static final ScheduledExecutorService SCHEDULED =
            Executors.newScheduledThreadPool(2, factory("hexin-scheduled"));

    /**
     * Each factory has its own counter, so threads are named name-1, name-2 and so on per pool.
     * Daemon threads do not keep the JVM alive on their own.
     */
    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * Returns the same pool as getExecutor.
     */
    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return SCHEDULED;
    }
}
