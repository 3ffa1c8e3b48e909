package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Logs the pages that are created and destroyed, and keeps the ones that are alive. */
public final class PageLifecycleLogger {

    private static final Set<String> ALIVE = new LinkedHashSet<>();

    private PageLifecycleLogger() {
    }

    public static synchronized void recordCreate(String page) {
        ALIVE.add(page);
        Logger.info("AM_PAGE", "create " + page + ", alive: " + ALIVE);
    }

    public static synchronized void recordDestroy(String page) {
        ALIVE.remove(page);
        Logger.info("AM_PAGE", "destroy " + page + ", alive: " + ALIVE);
    }
}
