package unnamed;

/** Background work under this name runs on {@link ThreadPoolManager}'s pool. */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        ThreadPoolManager.getExecutor().execute(r);
    }
}
