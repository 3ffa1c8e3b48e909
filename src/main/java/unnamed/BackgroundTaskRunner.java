package unnamed;

/** Background work under this name runs on {@link ThreadPoolManager}'s pool. */
public class BackgroundTaskRunner {

    private static final BackgroundTaskRunner INSTANCE = new BackgroundTaskRunner();

    public static BackgroundTaskRunner getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable r) {
        ThreadPoolManager.getExecutor().execute(r);
    }

    public static void run(Runnable r) {
        ThreadPoolManager.getExecutor().execute(r);
    }
}
