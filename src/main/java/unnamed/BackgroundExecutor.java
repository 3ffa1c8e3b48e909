package unnamed;

/** Background work under this name runs on {@link ThreadPoolManager}'s pool. */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        ThreadPoolManager.getExecutor().execute(r);
    }
}
